/*
 * Shows a wallet screen for the user passed to start(). Four earnings figures come from the
 * PagerUser extra, the balance and earnings pair comes from getUserWallet, and a history list
 * filtered by month comes from withdrawList. getIntentValue must set pagerUser before bindView
 * reads it. A month picker and the SHOW_REFRSH_BALANCE event re-run the history and balance
 * requests. tempBalance and tempEarnings carry the last fetched values into the PagerUser handed
 * to the exchange and recharge screens. The commit_tixian button first calls getWithdrawInfo, then
 * opens either an amount dialog that calls applyWithdraw or, on errno 202, a dialog that opens the
 * returned data as a URI.
 */
package com.calvomex.chat.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.HorizontalDividerItemDecoration;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.HistoryData;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.server.api.Api_Wallet;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.HostoryDataResponse;
import com.calvomex.chat.server.response.TixianResponse;
import com.calvomex.chat.ui.adapter.WithoutHostoryAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.utils.StringUtil;
import com.calvomex.chat.widget.RippleView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//我的女神钱包界面
public class MyGirlBagActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    /**
     * Comes from the intent extra and is read in bindView without a null check, so the screen
     * expects to be opened through start() or another intent carrying a "pagerUser" Serializable.
     */
    private PagerUser pagerUser;
    private WrapRecyclerView tx_history;
    private WithoutHostoryAdapter withoutHostoryAdapter;
    /**
     * The adapter holds this same list instance, so refreshCallback changes it in place and never
     * reassigns it.
     */
    private List<HistoryData> historyData;
    private TextView commit_tixian, zong_value, jin_value, zuo_value, ben_value, nl_value, nai_value,time;
    private TimePickerView pvTime;
    /**
     * Both temp values stay null until the first successful getUserWallet reply. A click before
     * that reply copies null into the PagerUser built in onClick.
     */
    private String tempBalance;
    private String tempEarnings;

    /**
     * Puts the user into the "pagerUser" extra that getIntentValue reads back, so the two key
     * strings must match.
     */
    public static void start(Context context, PagerUser pagerUser) {
        Intent starter = new Intent(context, MyGirlBagActivity.class);
        starter.putExtra("pagerUser", pagerUser);
        context.startActivity(starter);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing this leaves pagerUser null.
            pagerUser = (PagerUser) intent.getSerializableExtra("pagerUser");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_mine_girls_bag;
    }

    /**
     * Order matters here: views and the adapter are set up before refresh(...) is called, so the
     * asynchronous history reply always finds a non-null list and adapter. The balance request
     * runs last, after the event listener is registered.
     */
    @Override
    public void bindView(final Bundle savedInstanceState) {
        ((TextView)mRootView.findViewById(R.id.tv_title)).setText("我的钱包");
        ((RippleView) findViewById(R.id.ripple_back)).setOnRippleCompleteListener(this);
        tx_history = (WrapRecyclerView) findViewById(R.id.tx_history);
        tx_history.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.transparent))//设置颜色
                .size((int) getResources().getDimension(R.dimen.d2))//设置高宽
                .build());
        tx_history.setOverScrollMode(View.OVER_SCROLL_NEVER);
        findViewById(R.id.recharge_btn).setOnClickListener(this);
        findViewById(R.id.duihuan).setOnClickListener(this);
        zong_value = (TextView) findViewById(R.id.zong_value);
        jin_value = (TextView) findViewById(R.id.jin_value);
        zuo_value = (TextView) findViewById(R.id.zuo_value);
        ben_value = (TextView) findViewById(R.id.ben_value);
        commit_tixian = (TextView) findViewById(R.id.commit_tixian);
        commit_tixian.setOnClickListener(this);
        time = (TextView) findViewById(R.id.time);
        time.setOnClickListener(this);
        nl_value = (TextView) findViewById(R.id.nl_value);
        nai_value = (TextView) findViewById(R.id.nai_value);
        // Each earnings getter that returns null falls back to "0元". Otherwise the value is shown
        // with 元 appended, so "12.5" is displayed as "12.5元".
        if (pagerUser.getTotalEarnings() != null) {
            zong_value.setText(pagerUser.getTotalEarnings() + "元");
        } else {
            zong_value.setText("0元");
        }
        if (pagerUser.getTodayEarnings() != null) {
            jin_value.setText(pagerUser.getTodayEarnings() + "元");
        } else {
            jin_value.setText("0元");
        }
        if (pagerUser.getYesterdayEarnings() != null) {
            zuo_value.setText(pagerUser.getYesterdayEarnings() + "元");
        } else {
            zuo_value.setText("0元");
        }
        if (pagerUser.getMonthEarnings() != null) {
            ben_value.setText(pagerUser.getMonthEarnings() + "元");
        } else {
            ben_value.setText("0元");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tx_history.setLayoutManager(linearLayoutManager);
        historyData = new ArrayList<>();
        withoutHostoryAdapter = new WithoutHostoryAdapter(this, historyData);
        tx_history.setAdapter(withoutHostoryAdapter);
        // The first load uses the current month in "yyyy-MM" form, and the same string labels the
        // time view, so the label and the list start in step.
        refresh(getTime());
        initTimePicker();
        time.setText(getTime());
        // 4147: 余额更新事件
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_BALANCE, updateBanlanceListListener);
        getBalance();
    }

    /**
     * Asks for the "Gift" wallet of the logged-in user. optString returns an empty string for a
     * missing key, so a missing or empty "balance" or "earnings" is shown as "0", and "0" is also
     * stored for later clicks. On a non-success errno the views and temps keep their previous
     * values.
     */
    public void getBalance() {
        Api_Wallet.ins().getUserWallet("Gift", UserManager.ins().getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int msgType, boolean isCachedData) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    if (!StringUtil.isEmpty(response.optString("balance"))) {
                        nl_value.setText(response.optString("balance"));
                        tempBalance = response.optString("balance");
                    }else {
                        nl_value.setText("0");
                        tempBalance = "0";
                    }
                    if (!StringUtil.isEmpty(response.optString("earnings"))) {
                        nai_value.setText(response.optString("earnings"));
                        tempEarnings = response.optString("earnings");
                    }else {
                        nai_value.setText("0");
                        tempEarnings = "0";
                    }
                }
                return false;
            }
        });
    }

    /**
     * The month must be a "yyyy-MM" string. The reply goes to refreshCallback, which replaces the
     * whole list rather than appending.
     */
    private void refresh(String month) {
        Api_Wallet.ins().withdrawList(TAG, month, refreshCallback);
    }

    /**
     * Formats the current time with the device's default time zone and locale. A new
     * SimpleDateFormat is made on each call, so no formatter is shared between threads.
     */
    public static String getTime() {
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM");
        Date date=new Date(System.currentTimeMillis());
        return format.format(date);
    }

    private String getTimes(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * Builds a year-and-month picker: setType turns on only the first two columns. The selectable
     * range runs from the start of 1900 to the end of 2099, and Calendar months are zero-based, so
     * 0 and 11 are the first and last months. The initial selection is the current moment.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2099, 11, 31);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // One formatted value feeds both the label and the request, so the visible month
                // always matches the list being loaded.
                time.setText(getTimes(date));
                refresh(getTimes(date));
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * Any SHOW_REFRSH_BALANCE event re-fetches only the balance and earnings. The history list is
     * not reloaded.
     */
    EventListener updateBanlanceListListener = ((eventId, data1, data2, data3) -> {
        if (eventId == EventTag.SHOW_REFRSH_BALANCE) {
            getBalance();
        }
    });

    /**
     * A fresh PagerUser is built on every click, even for the time view, from the cached wallet
     * values and the login user's nickname. The caller's pagerUser field is not passed on.
     */
    @Override
    public void onClick(View view) {
        PagerUser pagerUser=new PagerUser();
        pagerUser.setBalance(tempBalance);
        pagerUser.setEarnings(tempEarnings);
        pagerUser.setNickname(UserManager.ins().getLoginUser().getNickname());
        switch (view.getId()) {
            case R.id.duihuan:
                // Each branch checks ClickUtil before acting, so a quick second tap is dropped
                // instead of opening the same screen or request twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                ExchangeActivity.start(MyGirlBagActivity.this,pagerUser);
                break;
            case R.id.commit_tixian:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                Tixian_commit();
                break;
            case R.id.recharge_btn:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                RechargeActivity.start(this,pagerUser);
                // Also records the "girl_recharge_center" analytics event each time the recharge
                // screen is opened.
                MobclickAgent.onEvent(MyGirlBagActivity.this, "girl_recharge_center");
                break;
            case R.id.time:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The picker is rebuilt before each show, so it opens on the current month each
                // time rather than on the last chosen one.
                initTimePicker();
                pvTime.show();
                break;
        }
    }

    /**
     * On success the JSON is parsed with Gson. A null data list leaves the previous entries on
     * screen. Any non-success errno shows the server's errmsg as a toast.
     */
    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errno, String errmsg, int msgType, boolean isCachedData) {
            if (errno == HttpResponseCode.HTTP_SUCCESS) {
                HostoryDataResponse hostoryDataResponse = new Gson().fromJson(response, HostoryDataResponse.class);
                if (hostoryDataResponse.getData() != null) {
                    // Clearing and then adding into the existing list keeps the adapter's
                    // reference valid, and notifyDataSetChanged redraws every row.
                    historyData.clear();
                    historyData.addAll(hostoryDataResponse.getData());
                    withoutHostoryAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showShort(errmsg);
            }
            return false;
        }
    };

    private void Tixian_commit() {
        Api_Wallet.ins().getWithdrawInfo(TAG, getCountCallback);
    }

    /**
     * Routes the withdraw-info reply three ways: success with data opens the amount dialog, errno
     * 202 opens the URI dialog, and anything else shows errmsg as a toast. A success reply without
     * data does nothing.
     */
    StringResponseCallback getCountCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errno, String errmsg, int msgType, boolean isCachedData) {
            if (errno == HttpResponseCode.HTTP_SUCCESS && response != null) {
                TixianResponse response1 = new Gson().fromJson(response, TixianResponse.class);
                if (response1 != null && response1.getData() != null) {
                    // The record id is passed through so that the later applyWithdraw call refers
                    // to the same record the dialog shows.
                    showRechargeMoney(response1.getData().getId(),response1.getData().getUsableEarnings(), response1.getData().getAccount(),response1.getData().getRealName(),response1.getData().getBranch());
                }
            } else if (errno == 202) {
                // The "data" field is turned into a string and shown as a link target. If the JSON
                // fails to parse or has no "data" key, get() throws JSONException, only the stack
                // trace is printed, and no dialog appears.
                try {
                    JSONObject object = new JSONObject(response.toString());
                    String data = object.get("data").toString();
                    showRecharge(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(errmsg);
            }
            return false;
        }
    };

    /**
     * Only shows a toast for the result. Neither the balance nor the history is reloaded here.
     */
    JsonResponseCallback moneyCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int msgType, boolean isCachedData) {
            if (errno == HttpResponseCode.HTTP_SUCCESS) {
                ToastUtil.showShort("申请提现成功");
            } else {
                ToastUtil.showShort(errmsg);
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in bindView.
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_BALANCE, updateBanlanceListListener);
    }


    /**
     * Shows a centered 265 by 310 dp dialog with the usable amount, a masked account, a masked
     * name and the branch. The amount typed in is sent together with the record id.
     */
    private void showRechargeMoney(String id,String usableEarnings, String account,String realName,String branch) {

        View chooseWindowView = getLayoutInflater().inflate(R.layout.recharge_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        // AlertDialog can block the soft keyboard for content set after creation. Clearing this
        // flag lets the input_mark EditText bring up the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(chooseWindowView);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dp2px(this, 265);
            params.height = DensityUtils.dp2px(this, 310);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
        TextView tv_money=(TextView) chooseWindowView.findViewById(R.id.tv_money);
        tv_money.setText(usableEarnings);
        TextView bank_value=(TextView) chooseWindowView.findViewById(R.id.bank_value);
        // Accounts longer than 10 characters keep their first 6 and last 4 characters. For
        // example, "1234567890123456" becomes "123456 **** 3456". Accounts of 10 characters or
        // fewer are shown in full.
        if (account.length()>10){
            bank_value.setText(account.substring(0,6)+" **** "+account.substring(account.length()-4));
        }else {
            bank_value.setText(account);
        }
        TextView account_value=(TextView)chooseWindowView.findViewById(R.id.account_value);
        // Only the first character followed by "*" is shown, so a name of any length becomes two
        // characters. An empty or null name leaves the layout's default text.
        if (!TextUtils.isEmpty(realName)){
            account_value.setText(realName.substring(0,1)+"*");
        }
        TextView bank_address_value=(TextView)chooseWindowView.findViewById(R.id.bank_address_value);
        bank_address_value.setText(branch);
        final EditText input_mark=(EditText) chooseWindowView.findViewById(R.id.input_mark);
        ImageView tv_card_close = (ImageView) chooseWindowView.findViewById(R.id.tv_card_close);
        tv_card_close.setOnClickListener(v -> dialog.dismiss());
        // The input is trimmed and then checked only for emptiness. Empty input shows a toast and
        // leaves the dialog open. Any other text is sent as typed after the dialog closes.
        chooseWindowView.findViewById(R.id.commit_msg).setOnClickListener(v -> {
            String tixian_money = input_mark.getText().toString().trim();
            if (tixian_money.isEmpty()) {
                ToastUtil.showShort("请输入提现金额");
                return;
            }
            dialog.dismiss();
            Tixian_Money(id,tixian_money);
        });
    }

    /**
     * Sends the amount string and the record id. The reply is handled by moneyCallback.
     */
    private void Tixian_Money(String id, String tixian_money) {
        Api_Wallet.ins().applyWithdraw(TAG, tixian_money, id, moneyCallback);
    }

    /**
     * Shows a centered 265 by 175 dp dialog. Confirming closes it and hands the data string to an
     * ACTION_VIEW intent, so whichever app handles that URI opens it.
     */
    private void showRecharge(String data) {

        View chooseWindowView = getLayoutInflater().inflate(R.layout.safe_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(chooseWindowView);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dp2px(this, 265);
            params.height = DensityUtils.dp2px(this, 175);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
        ImageView tv_card_close = (ImageView) chooseWindowView.findViewById(R.id.tv_card_close);
        tv_card_close.setOnClickListener(v -> dialog.dismiss());
        TextView commit_msg = (TextView) chooseWindowView.findViewById(R.id.commit_msg);
        commit_msg.setOnClickListener(v -> {
            dialog.dismiss();
            Uri uri = Uri.parse(data);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        });
    }


    /**
     * Runs after the ripple animation ends, so going back waits for the effect. Taps within
     * ClickUtil's double-click window are ignored.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
