/*
 * Shows a grid of charm-value exchange amounts and exchanges the chosen one. start passes a
 * PagerUser whose nickname and earnings fill the header. bindView builds a three-column grid
 * backed by payList, which the ExchangeChoiceAdapter also holds, then refresh fetches the amount
 * list and appends it. The confirm button takes the adapter's selected position, looks that amount
 * up in payList and sends it to Api_Wallet.exchange. On success the screen closes, a balance
 * refresh event is sent and a toast is shown.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.model.ProductData;
import com.calvomex.chat.server.api.Api_Wallet;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.BalanceResponse;
import com.calvomex.chat.server.response.ProduceDataResponse;
import com.calvomex.chat.ui.adapter.ExchangeChoiceAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RecyclerSpace;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private PagerUser pagerUser;
    private TextView account_value, nl_ye_value;
    private WrapRecyclerView wrapRecyclerView;
    private ExchangeChoiceAdapter exchangeChoiceAdapter;
    private TextView must_duihua;
    /**
     * The same list instance is handed to the adapter. Adding to it and then calling
     * notifyDataSetChanged updates the grid; assigning a new list here would not reach the
     * adapter.
     */
    private List<ProductData> payList;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils instance = StatusBarUtils.with(this);
        instance.init();
        instance.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_exchange;
    }

    /**
     * 启动 ExchangeActivity
     *
     * @param context 上下文
     */
    public static void start(final Context context, PagerUser pagerUser) {
        Intent intent = new Intent(context, ExchangeActivity.class);
        intent.putExtra("pagerUser", pagerUser);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            // bindView reads the nickname and earnings from this object, so callers are expected
            // to launch through start with a PagerUser.
            pagerUser = (PagerUser) intent.getSerializableExtra("pagerUser");
        }
    }

    @Override
    public void bindView(Bundle bundle) {
        TextView title = (TextView) mRootView.findViewById(R.id.tv_title);
        title.setText("魅力值兑换");
        RippleView ripple_back = findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);
        account_value = findViewById(R.id.account_value);
        nl_ye_value = findViewById(R.id.nl_ye_value);
        wrapRecyclerView = findViewById(R.id.pay_list);
        must_duihua = findViewById(R.id.must_duihua);
        must_duihua.setOnClickListener(this);
        // Three columns, scrolling vertically and not reversed.
        GridLayoutManager mgr = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        wrapRecyclerView.setLayoutManager(mgr);
        // Spacing between cells comes from the d10 dimension, converted to whole pixels.
        wrapRecyclerView.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));
        payList = new ArrayList<>();
        exchangeChoiceAdapter = new ExchangeChoiceAdapter(this, payList);
        wrapRecyclerView.setAdapter(exchangeChoiceAdapter);
        account_value.setText(pagerUser.getNickname());
        nl_ye_value.setText(pagerUser.getEarnings());
        // Called after the adapter is attached, so the callback's notifyDataSetChanged reaches the
        // grid.
        refresh();
    }

    private void refresh() {
        Api_Wallet.ins().conversionAmountList(TAG, refreshCallback);
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int code, String msg, int event, boolean sameAsNew) {
            if (code == HttpResponseCode.HTTP_SUCCESS) {
                ProduceDataResponse balanceResponse = new Gson().fromJson(result, ProduceDataResponse.class);
                if (balanceResponse.getData() != null) {
                    // Results are appended, not replaced. Each call to refresh adds its items
                    // after the ones already there.
                    payList.addAll(balanceResponse.getData());
                    exchangeChoiceAdapter.notifyDataSetChanged();
                }

            } else {
                // For any non-success code, the server message is shown and the list stays as it
                // was.
                ToastUtil.showShort(msg);
            }
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.must_duihua:
                // Ignores rapid repeat taps, so one press sends at most one exchange request.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // A negative selected position means no amount has been picked yet.
                if (exchangeChoiceAdapter.getSelPostion() < 0) {
                    ToastUtil.showShort("请选择兑换数量");
                    return;
                }
                // The amount is turned into a string by concatenation; for example, an amount of
                // 100 is sent as "100".
                ExchangeMoney("" + payList.get(exchangeChoiceAdapter.getSelPostion()).getAmount());
                break;
        }
    }

    public void ExchangeMoney(String money) {
        Api_Wallet.ins().exchange(TAG, money, new StringResponseCallback() {

            @Override
            public boolean onStringResponse(String s, int code, String msg, int way, boolean isCached) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    finish();
                    BalanceResponse balanceResponse = new Gson().fromJson(s, BalanceResponse.class);
                    // Sent after finish so that screens showing the balance can reload it.
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                    ToastUtil.showShort("兑换成功");
                } else if (code == 104) {
                    ToastUtil.showShort(msg);
                }
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The back ripple is debounced in the same way as the confirm button.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
        }

    }
}
