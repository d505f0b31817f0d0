/*
 * Shows the nickname and balance of the PagerUser passed in the intent, loads the recharge amounts
 * from the server into a three-column grid, and pays for the chosen amount through Alipay or
 * WeChat. The pay button checks an amount, one channel and the agreement box, then sends the
 * amount to the server to build an order. An Alipay order string is paid on a worker thread and
 * the result is posted to mHandler on the main thread. A WeChat order fills a PayReq for
 * WxpayUtil. A successful payment sends SHOW_REFRSH_BALANCE and closes the screen.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.PayResult;
import com.calvomex.chat.helper.WxpayResultListener;
import com.calvomex.chat.helper.WxpayUtil;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.model.ProductData;
import com.calvomex.chat.server.api.Api_RechargeList;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.ProduceDataResponse;
import com.calvomex.chat.ui.adapter.DialogChoiceAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RecyclerSpace;
import com.calvomex.chat.widget.RippleView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    private List<ProductData> payList;
    private CheckBox zfb_check, wx_check, ok_xieyi;
    private PagerUser pagerUser;
    private TextView account_value;
    private TextView nl_ye_value;
    private WrapRecyclerView wrapRecyclerView;
    private DialogChoiceAdapter payListChoiceAdapter;
    private RelativeLayout alpay, wxpay;
    private TextView must_recharge;
    private TextView xieyi_right;

    /**
     * Puts the PagerUser in as a Serializable extra under "pagerUser", the same key getIntentValue
     * reads back.
     */
    public static void start(Context context, PagerUser pagerTemp) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("pagerUser", pagerTemp);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, pagerUser stays null, and bindView reads its nickname and
            // balance.
            pagerUser = (PagerUser) intent.getSerializableExtra("pagerUser");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_recharge_bag;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView tvTitile = mRootView.findViewById(R.id.tv_title);
        tvTitile.setText("充值");
        ((RippleView) findViewById(R.id.ripple_back)).setOnRippleCompleteListener(this);
        account_value = findViewById(R.id.account_value);
        nl_ye_value = findViewById(R.id.nl_ye_value);
        wrapRecyclerView = findViewById(R.id.pay_list);
        zfb_check = findViewById(R.id.zfb_check);
        wx_check = findViewById(R.id.wx_check);
        ok_xieyi = findViewById(R.id.ok_xieyi);
        alpay = findViewById(R.id.alpay);
        wxpay = findViewById(R.id.wxpay);

        // Tapping either whole payment row checks that channel's box and clears the other, so the
        // row and its checkbox act the same.
        alpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zfb_check.setChecked(true);
                wx_check.setChecked(false);
            }
        });

        wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wx_check.setChecked(true);
                zfb_check.setChecked(false);
            }
        });

        xieyi_right = findViewById(R.id.xieyi_right);
        xieyi_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a fast second tap so the agreement page is not opened twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                H5Activity.start(RechargeActivity.this, "用户充值协议", "https://m.chatapp.example/charge.html");
            }
        });

        must_recharge = findViewById(R.id.must_recharge);
        must_recharge.setOnClickListener(this);

        // Three amounts per row, so seven products fill rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        wrapRecyclerView.setLayoutManager(gridLayoutManager);
        wrapRecyclerView.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));
        // The adapter holds this same list instance, so refreshCallback can addAll into payList
        // and notify without giving the adapter a new list.
        payList = new ArrayList<>();
        payListChoiceAdapter = new DialogChoiceAdapter(this, payList);
        wrapRecyclerView.setAdapter(payListChoiceAdapter);

        // Keeps the two boxes exclusive. Checking Alipay clears WeChat, which fires WeChat's
        // listener with false. That listener's setChecked(false) changes nothing, so
        // CompoundButton does not call back again and the chain stops.
        zfb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zfb_check.setChecked(true);
                    wx_check.setChecked(false);
                } else {
                    zfb_check.setChecked(false);
                }
            }
        });

        wx_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wx_check.setChecked(true);
                    zfb_check.setChecked(false);
                } else {
                    wx_check.setChecked(false);
                }
            }
        });

        account_value.setText(pagerUser.getNickname());
        nl_ye_value.setText(pagerUser.getBalance());

        // Starts loading the amounts. The grid stays empty until refreshCallback runs.
        refresh();
    }

    /**************************************************************   充值方式 **************************************************************/
    private void refresh() {
        Api_RechargeList.ins().rechargeList(TAG, refreshCallback
        );
    }

    /**
     * Parses the body with Gson into ProduceDataResponse and appends its data to payList. Null
     * data leaves the grid as it was. A non-success code only shows errDesc.
     */
    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errCode, String errDesc, int checkCode, boolean isSuccess) {
            if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                Gson gson = new Gson();
                ProduceDataResponse userRespones = gson.fromJson(response, ProduceDataResponse.class);
                if (userRespones.getData() != null) {
                    payList.addAll(userRespones.getData());
                    payListChoiceAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showShort(errDesc);
            }
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.must_recharge) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            // The checks run in order: amount, then channel, then agreement. Only the first one
            // that fails shows its toast, and nothing is sent.
            if (payListChoiceAdapter.getSelPostion() < 0) {
                ToastUtil.showShort("请选择支付金额");
                return;
            }
            if (!zfb_check.isChecked() && !wx_check.isChecked()) {
                ToastUtil.showShort("请选择支付方式");
                return;
            }
            if (!ok_xieyi.isChecked()) {
                ToastUtil.showShort("请查看充值服务条款并勾选");
                return;
            }

            // Alipay wins whenever its box is checked. Otherwise WeChat must be checked, because
            // the check above passed. The amount becomes a string through + "", so a money value
            // of 30 is sent as "30".
            if (zfb_check.isChecked()) {
                alPay(payList.get(payListChoiceAdapter.getSelPostion()).getMoney() + "");
            } else {
                wxPay(payList.get(payListChoiceAdapter.getSelPostion()).getMoney() + "");
            }
        }
    }

    /*支付宝*/
    public void alPay(String money) {
        // On success, the "data" field of the reply is the Alipay order string, which is handed to
        // AliPay. A non-success code, or a JSONException that is only printed, starts no payment.
        Api_RechargeList.ins().buildAliPayOrder(TAG, money, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String responeJson, int errCode, String errDesc, int checkCode, boolean isParseOk) {
                if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(responeJson);
                        String paramsParse = json.get("data").toString();
                        AliPay(paramsParse);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }


    /**
     * Marks messages on mHandler that carry an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The handler is created with the activity as a field initialiser, so it runs on the main
     * thread. This lets the result code show toasts and call finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that payV2 returned, which PayResult splits into status
                    // and result.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status 9000 sends the balance-refresh event. Status 8000 closes the
                        // screen without sending it, and any other status keeps the screen open so
                        // the user can pay again.
                        EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                        ToastUtil.showShort("支付成功");
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // “8000”代表支付结果还在等待确认
                        ToastUtil.showShort("支付结果确认中...");
                        finish();
                    } else {
                        // 其他值就可以判断为支付失败
                        ToastUtil.showShort("支付失败，请重新支付或者选择其他支付方式");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread instead of the main
     * thread. Its true argument asks the SDK to show its loading view.
     */
    public void AliPay(String tempStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                String orderInfo = tempStr;
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sends the result map back to the main thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /*微信支付*/
    public void wxPay(String money) {
        // Each PayReq field comes from a top-level key of the reply. If any key is missing,
        // getString throws a JSONException, which is caught, and payWxin is not called.
        Api_RechargeList.ins().buildWxPayOrder(TAG, money, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject responeJson, int errCode, String errDesc, int checkCode, boolean isParseOk) {
                if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        PayReq req = new PayReq();
                        req.appId = responeJson.getString("appid");
                        req.partnerId = responeJson.getString("partnerid");
                        req.prepayId = responeJson.getString("prepayid");
                        req.nonceStr = responeJson.getString("noncestr");
                        req.timeStamp = responeJson.getString("timestamp");
                        req.packageValue = responeJson.getString("package");
                        req.sign = responeJson.getString("sign");
                        payWxin(req);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }


    public void payWxin(PayReq req) {
        // Only payResult counts as success: it shows a toast, sends the balance-refresh event and
        // finishes. onError, onCancel and notSupport only show a toast and leave the screen open.
        WxpayUtil.weixinPay(req, new WxpayResultListener() {
            @Override
            public void payResult(PayResp response) {
                String prepayId = response.prepayId;
                Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                finish();
            }

            @Override
            public void onError(int errorCode) {
                Toast.makeText(RechargeActivity.this, "支付失败,请重新支付", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(RechargeActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notSupport() {
                Toast.makeText(RechargeActivity.this, "没有安装微信,或版本太低", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Ignores fast repeat taps. Only the ripple_back view is handled, and it goes back as the
        // system back key would.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        int i = rippleView.getId();
        if (i == R.id.ripple_back) {
            onBackPressed();
        }
    }
}
