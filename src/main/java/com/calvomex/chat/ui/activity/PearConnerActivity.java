/*
 * Runs a matching screen that fetches one page of matched users and fills two horizontally
 * auto-scrolling lists from the result. Tapping a user, or letting the match animation pick one at
 * random, asks the server to open a video call and starts the call screen when the server returns
 * a call id. If the server answers 107, the product list in that response feeds a recharge dialog
 * that hands off to Alipay or WeChat payment. Both adapters read the shared mContacts list, which
 * the match callback refills in place, while mContacts2 holds a separate copy used only for random
 * picks.
 */
package com.calvomex.chat.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.customlistener.OnItemClickListener;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.PayResult;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.helper.WxpayResultListener;
import com.calvomex.chat.helper.WxpayUtil;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.MatchData;
import com.calvomex.chat.model.ProductData;
import com.calvomex.chat.server.api.Api_Business;
import com.calvomex.chat.server.api.Api_RechargeList;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.ApplyCallResponse;
import com.calvomex.chat.server.response.MatchRespnse;
import com.calvomex.chat.server.response.ProduceDataResponse;
import com.calvomex.chat.ui.adapter.AutoPollAdapter;
import com.calvomex.chat.ui.adapter.AutoPollRightAdapter;
import com.calvomex.chat.ui.adapter.DialogChoiceAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.video.VideoChatViewActivity;
import com.calvomex.chat.view.AutoPollLeftRecyclerView;
import com.calvomex.chat.view.AutoPollRightRecyclerView;
import com.calvomex.chat.widget.RecyclerSpace;
import com.calvomex.chat.widget.RippleView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for three things: the back ripple, clicks on the huan_meizi and p_meizi
 * views, and generic item clicks. The generic item click is left empty because both lists install
 * their own adapter listeners in bindView.
 */
public class PearConnerActivity extends BaseActivity implements OnItemClickListener, RippleView.OnRippleCompleteListener, View.OnClickListener {
    /**
     * Message code that the payment thread in AliPay posts to mHandler2; the handler only acts on
     * this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RelativeLayout huan_meizi;
    private RelativeLayout p_meizi_layout;
    private FrameLayout pair_connect_layout;
    private AutoPollRightRecyclerView recyclerview_right;
    private AutoPollLeftRecyclerView recyclerview_left;
    private ImageView peidui;
    /**
     * Backing list for both adapters. refreshCallback clears and refills this same instance, so
     * the adapters see new data without being recreated.
     */
    private List<MatchData> mContacts = new ArrayList<>();
    /**
     * Holds a copy of the same match result. getRandomNum shuffles it in place, so picking a
     * random user never reorders what the lists display.
     */
    private List<MatchData> mContacts2 = new ArrayList<>();
    private AutoPollRightAdapter autoPollRightAdapter;
    private AutoPollAdapter scroAdapter;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager linearLayoutManager2;
    /**
     * Page number sent to matchUser. The huan_meizi tap increments it, then requests that page.
     */
    private int currentPage = 1;
    /**
     * Pixel offset passed as both x and y to scrollBy on the left list after each refill.
     */
    private int scroll_num = 6;

    /**
     * Starts the screen with no extras; the first page is requested from bindView.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PearConnerActivity.class);
        context.startActivity(starter);
    }
    @Override
    public int getContentLayout() {
        return R.layout.activity_recy;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(true, this);
    }
    @Override
    public void bindView(Bundle savedInstanceState) {
        RippleView ripple_back = findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);

        recyclerview_left=findViewById(R.id.recyclerview_left);
        recyclerview_right=findViewById(R.id.recyclerview_right);

        pair_connect_layout=findViewById(R.id.pair_connect_layout);
        huan_meizi=findViewById(R.id.huan_meizi);
        huan_meizi.setOnClickListener(this);
        p_meizi_layout=findViewById(R.id.p_meizi_layout);
        peidui=findViewById(R.id.p_meizi);
        peidui.setOnClickListener(this);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager2 = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerview_left.setLayoutManager(linearLayoutManager);
        recyclerview_right.setLayoutManager(linearLayoutManager2);

        scroAdapter = new AutoPollAdapter(this, mContacts);
        autoPollRightAdapter=new AutoPollRightAdapter(this, mContacts);
        recyclerview_left.setAdapter(scroAdapter);
        recyclerview_right.setAdapter(autoPollRightAdapter);
        scroAdapter.setOnItemClickListener(new AutoPollAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MatchData contact) {
                // Calls right away when the storage, camera and microphone permission groups are
                // all granted. Otherwise PermissionHelper requests them and runs takeVideo from
                // its callback.
                if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA", "android.permission-group.MICROPHONE")) {
                    takeVideo(contact);
                } else {
                    PermissionHelper.ins().requestTakeVideo(() -> {
                        takeVideo(contact);
                    });
                }
            }
        });
        autoPollRightAdapter.setOnItemClickListener(new AutoPollRightAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MatchData contact) {
                if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA", "android.permission-group.MICROPHONE")) {
                    takeVideo(contact);
                } else {
                    PermissionHelper.ins().requestTakeVideo(() -> {
                        takeVideo(contact);
                    });
                }
            }
        });

        // The first request uses currentPage 1; later pages come only from the huan_meizi tap.
        refresh();
    }

    /**
     * Requests the current page of matches. The answer arrives in refreshCallback, which also
     * hides any loading dialog shown by onClick.
     */
    private void refresh() {
        Api_Business.ins().matchUser(TAG, currentPage, refreshCallback);
    }

    /**
     * Handles the match response. On success with a non-null result it refills both lists and
     * shows the match controls. When the result is null, the lists keep their previous contents.
     * Code 104 switches to pair_connect_layout and hides the lists and buttons.
     */
    StringResponseCallback refreshCallback=new StringResponseCallback(){
        @Override
        public boolean onStringResponse(String response, int id, String errorMsg, int requestId, boolean fromCache) {
            if (id==HttpResponseCode.HTTP_SUCCESS){
                MatchRespnse matchRespnse = new Gson().fromJson(response, MatchRespnse.class);
                if (matchRespnse.getData().getResult() != null) {
                    p_meizi_layout.setVisibility(View.VISIBLE);
                    huan_meizi.setVisibility(View.VISIBLE);
                    // Each list is cleared before addAll so that a new page replaces the old one
                    // instead of being appended to it.
                    mContacts.clear();
                    mContacts.addAll(matchRespnse.getData().getResult());
                    mContacts2.clear();
                    mContacts2.addAll(matchRespnse.getData().getResult());
                    scroAdapter.notifyItemRangeInserted(0, mContacts.size());
                    // Positions the left list at an index equal to the item count (10 users gives
                    // position 10), then nudges it by scroll_num pixels.
                    recyclerview_left.scrollToPosition(mContacts.size());
                    recyclerview_left.scrollBy(scroll_num, scroll_num);
                    autoPollRightAdapter.notifyItemRangeInserted(0,mContacts2.size());
                    // Positions the right list 600 items past the item count; 10 users gives
                    // position 610.
                    recyclerview_right.scrollToPosition(mContacts2.size()+600);
                }
            }else if (id==104){
                pair_connect_layout.setVisibility(View.VISIBLE);
                huan_meizi.setVisibility(View.GONE);
                peidui.setVisibility(View.GONE);
                recyclerview_left.setVisibility(View.GONE);
                recyclerview_right.setVisibility(View.GONE);
            }

            // Waits 1500 ms on a separate thread before hiding the loading dialog. This runs after
            // every response, whatever its code.
            new Thread(){
                @Override
                public void run() {
                    SystemClock.sleep(1500);
                    hideLoadingDialog();
                }
            }.start();

            // Both adapters get a full refresh on every response, including error codes, so the
            // views always redraw from the current mContacts.
            scroAdapter.notifyDataSetChanged();
            autoPollRightAdapter.notifyDataSetChanged();
            return false;
        }
    };

    @Override
    public void onComplete(RippleView view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.ripple_back) {
            onBackPressed();
        }
    }

    /**
     * Kept as a field so the TimerTask created in showAnchorAddLevelDialog can stop the animation
     * that dialog started.
     */
    AnimationDrawable anchor_level_add;
    /**
     * Created lazily on the first match and reused for later ones; onDestroy cancels it.
     */
    private Timer matchTimer;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.huan_meizi:
                // Moves to the next page and requests it. Nothing in this class decrements or
                // resets currentPage, so each tap asks for a higher page.
                showLoadingDialog();
                currentPage++;
                refresh();
                break;
            case R.id.p_meizi:
                // Shows the matching animation and starts both lists rolling. The timer task
                // scheduled by the dialog stops both rolls 3 s later.
                showAnchorAddLevelDialog();
                recyclerview_left.startRoll();
                recyclerview_right.startRoll();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(recyclerview_left != null){
            recyclerview_left.stopRoll();
        }
        if(recyclerview_right != null){
            recyclerview_right.stopRoll();
        }
        if (matchTimer != null) {
            matchTimer.cancel();
        }
    }

    /**
     * Shows a full-width dialog at the top of the screen and plays the anchor_level_add frame
     * animation in it. After 3000 ms a one-shot timer task stops the animation and the rolls,
     * dismisses the dialog and places a call to a randomly chosen user from mContacts2.
     */
    private void showAnchorAddLevelDialog() {
        View lol_layout = getLayoutInflater().inflate(R.layout.live_anchor_add_level_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(lol_layout);
            WindowManager.LayoutParams params = window.getAttributes();

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.TOP);
            window.setAttributes(params);
        }
        RelativeLayout anim_layout = lol_layout.findViewById(R.id.anim_layout);
        anim_layout.setBackgroundResource(R.drawable.anchor_level_add);

        anchor_level_add = (AnimationDrawable) anim_layout.getBackground();
        anchor_level_add.start();

        // java.util.Timer runs this task on the timer's own thread, not the UI thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                anchor_level_add.stop();
                recyclerview_left.stopRoll();
                recyclerview_right.stopRoll();
                mDialog.dismiss();
                if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA", "android.permission-group.MICROPHONE")) {
                    // getRandomNum shuffles mContacts2 in place, and takeVideo calls its first
                    // entry; [A,B,C] shuffled to [C,A,B] calls C. The dialog is passed along so
                    // the call callback can dismiss it.
                    takeVideo(mDialog,getRandomNum(mContacts2,1));
                } else {
                    PermissionHelper.ins().requestTakeVideo(() -> {
                        takeVideo(mDialog,getRandomNum(mContacts2,1));
                    });
                }
            }
        };
        if (matchTimer == null) {
            matchTimer = new Timer();
        }
        // One-shot delay of 3000 ms that matches the length of the matching animation window.
        matchTimer.schedule(timerTask, 3000);

    }

    /**
     * Asks the server to open a call to the tapped user; the uid string is parsed to a long for
     * the request. On success with a non-null call id it starts VideoChatViewActivity with the
     * logged-in user's nuid, the contact's avatar and name, and the call id, token and price. Code
     * 104 toasts the server message, and code 107 parses the same response as a product list and
     * opens the recharge dialog.
     */
    private void takeVideo(MatchData contact) {
        Api_Business.ins().applyCall(TAG, "1", Long.parseLong(contact.getUid()), "1", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int id, String errorMsg, int requestId, boolean fromCache) {
                if (id==HttpResponseCode.HTTP_SUCCESS){
                    ApplyCallResponse callResponse=new Gson().fromJson(response, ApplyCallResponse.class);
                    if (callResponse.getData().getId()!=null){
                        VideoChatViewActivity.start(PearConnerActivity.this, UserManager.ins().getLoginUser().getNuid(),
                                contact.getHeadImage(),contact.getNickname(),callResponse.getData().getId(),
                                callResponse.getData().getToken(), callResponse.getData().getPrice(),contact.getUid(),"video_faqi");
                    }
                }else if (id==104){
                    ToastUtil.showShort(errorMsg);
                }else if (id==107){//没有金额
                    //查充值列表
                    ProduceDataResponse produceDataResponse=new Gson().fromJson(response, ProduceDataResponse.class);
                    rechargeShowDialog(produceDataResponse.getData());

                }
                return false;
            }
        });
    }
    /**
     * Same call flow as the single-contact version, but it targets the first element of the given
     * list and returns without a request when the list is empty. On 104 it shows a fixed "no
     * match, try again" message instead of the server text.
     */
    private void takeVideo(AlertDialog mDialog,List<MatchData> contact2 ){
        if (contact2.isEmpty()) {
            return;
        }
        Api_Business.ins().applyCall(TAG, "1", Long.parseLong(contact2.get(0).getUid()), "1", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int id, String errorMsg, int requestId, boolean fromCache) {
                if (id==HttpResponseCode.HTTP_SUCCESS){
                    // Dismisses the match dialog again on success and on 107 before another screen
                    // or dialog appears.
                    mDialog.dismiss();
                    ApplyCallResponse callResponse=new Gson().fromJson(response, ApplyCallResponse.class);
                    if (callResponse.getData().getId()!=null){
                        VideoChatViewActivity.start(PearConnerActivity.this, UserManager.ins().getLoginUser().getNuid(),
                                contact2.get(0).getHeadImage(),contact2.get(0).getNickname(),callResponse.getData().getId(),
                                callResponse.getData().getToken(), callResponse.getData().getPrice(),contact2.get(0).getUid(),"video_faqi");
                    }
                }else if (id==104){
                    ToastUtil.showShort("没有配对成功，请继续尝试，再接再厉");
                }else if (id==107){//没有金额
                    //查充值列表
                    ProduceDataResponse produceDataResponse=new Gson().fromJson(response,ProduceDataResponse.class);
                    rechargeShowDialog(produceDataResponse.getData());
                    mDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Builds a fixed 255×320 dp recharge dialog that does not close on an outside tap. The boy and
     * girl check views act as the payment-method toggle: boy selected means Alipay and girl
     * selected means WeChat, and boy is the default. The al_pay and wx_pay labels set the same
     * toggle. Tapping a product in the three-column grid pays that product's amount and closes the
     * dialog, while btn_ok only closes it.
     */
    private void rechargeShowDialog(List<ProductData> dataList) {
        View lol_layout = getLayoutInflater().inflate(R.layout.chat_show_gift_recharge, null);
        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(lol_layout);
            WindowManager.LayoutParams params = window.getAttributes();

            params.width = DensityUtils.dp2px(this, 255);
            params.height = DensityUtils.dp2px(this, 320);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }


        ImageView boy_check_view = lol_layout.findViewById(R.id.boy_check_view);
        // Preselects the first toggle so that a product tap always has a payment method, which
        // defaults to Alipay.
        boy_check_view.setSelected(true);
        ImageView girl_check_view = lol_layout.findViewById(R.id.girl_check_view);
        girl_check_view.setSelected(false);
        boy_check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boy_check_view.setSelected(true);
                girl_check_view.setSelected(false);
            }
        });
        girl_check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boy_check_view.setSelected(false);
                girl_check_view.setSelected(true);
            }
        });

        TextView al_pay=lol_layout.findViewById(R.id.al_pay);
        al_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boy_check_view.setSelected(true);
                girl_check_view.setSelected(false);

            }
        });
        TextView wx_pay=lol_layout.findViewById(R.id.wx_pay);
        wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boy_check_view.setSelected(false);
                girl_check_view.setSelected(true);
            }
        });

        WrapRecyclerView recycler = lol_layout.findViewById(R.id.pay_list);
        recycler.setHasFixedSize(true);//固定item 布局优化
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        recycler.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));

        DialogChoiceAdapter dialogChoiceAdapter = new DialogChoiceAdapter(PearConnerActivity.this, dataList);
        recycler.setAdapter(dialogChoiceAdapter);
        dialogChoiceAdapter.setOnItemClickListener(new DialogChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductData item, int position) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }

                // The adapter's selection index stays negative until an item has been selected,
                // and this guard stops payment until then.
                if (dialogChoiceAdapter.getSelPostion() < 0) {
                    ToastUtil.showShort("请选择支付金额");
                    return;
                }

                // The money value of the tapped item, turned into a string, is what alPay and
                // wxPay send as their orderid argument.
                if (boy_check_view.isSelected()){
                    alPay(item.getMoney()+"");
                }else {
                    wxPay(item.getMoney()+"");
                }
                mDialog.dismiss();
            }
        });

        TextView btn_ok = lol_layout.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
            }
        });
    }
    /**
     * Asks the server to build an Alipay order. On success the "data" field of the JSON body,
     * converted to a string, is passed to AliPay as the order string. A parse failure is only
     * printed, so no payment starts.
     */
    public void alPay(String orderid){
        Api_RechargeList.ins().buildAliPayOrderDialog(TAG, orderid, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int id, String errorMsg, int requestId, boolean fromCache) {
                if (id == HttpResponseCode.HTTP_SUCCESS) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String orderString = jsonObject.get("data").toString();
                        AliPay(orderString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }
    /**
     * Runs PayTask.payV2 on a new thread because that call blocks until the payment UI returns.
     * The result map is posted to mHandler2 under SDK_PAY_FLAG so it is handled on the handler's
     * thread.
     */
    public void AliPay(String tempStr){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PearConnerActivity.this);
                Map<String, String> result = alipay.payV2(tempStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler2.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler2 = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String,String>)msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success, broadcasts a balance-refresh event so other screens can
                        // update, then closes this screen.
                        EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                        ToastUtil.showShort("支付成功");
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showShort("支付结果确认中...");
                            finish();
                        } else {
                            // Any status other than 9000 or 8000 only shows a toast, and the
                            // activity stays open so the user can retry.
                            ToastUtil.showShort("支付失败，请重新支付或者选择其他支付方式");
                        }
                    }
                    break;

                default:
                    break;
            }
        };
    };
    /**
     * Asks the server to build a WeChat order and copies its appid, partnerid, prepayid, noncestr,
     * timestamp, package and sign fields into a PayReq. If any key is missing, a JSONException
     * skips the payment and is only printed.
     */
    public void wxPay(String orderid){
        Api_RechargeList.ins().buildWxPayOrderDialog(TAG, orderid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int id, String errorMsg, int requestId, boolean fromCache) {
                if (id == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        PayReq req = new PayReq();
                        req.appId = response.getString("appid");
                        req.partnerId = response.getString("partnerid");
                        req.prepayId = response.getString("prepayid");
                        req.nonceStr = response.getString("noncestr");
                        req.timeStamp = response.getString("timestamp");
                        req.packageValue = response.getString("package");
                        req.sign = response.getString("sign");
                        payWxin(req);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }
    /**
     * Passes the request to WxpayUtil and reacts through its listener. Only payResult sends the
     * balance-refresh event and finishes the activity; cancel, unsupported client and error each
     * just show a toast.
     */
    public void payWxin(PayReq req){
        WxpayUtil.weixinPay(req, new WxpayResultListener() {
            @Override
            public void payResult(PayResp result) {
                String orderid = result.prepayId;
                Toast.makeText(PearConnerActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                finish();
            }
            @Override
            public void onCancel() {
                Toast.makeText(PearConnerActivity.this,"支付取消",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void notSupport() {
                Toast.makeText(PearConnerActivity.this,"没有安装微信,或版本太低",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(int error) {
                Toast.makeText(PearConnerActivity.this,"支付失败,请重新支付",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Shuffles the given list in place and returns that same list rather than a copy. Callers take
     * element 0 as the random pick, so the order in mContacts2 changes on every call.
     */
    public List getRandomNum(List<MatchData> lists, int num) {
        Collections.shuffle(lists);
        return lists;
    }

}
