/*
 * Shows the screen a user sees after a call ends, with the other user's blurred avatar, plain
 * avatar and nickname, plus a button to call again and a button to leave. The call button checks
 * permissions and then asks the server for a video or a voice call, depending on the mark extra.
 * On success the matching call screen starts, and on code 107 a recharge dialog lists products.
 * Choosing a product asks the server to build an Alipay or WeChat Pay order, which is then paid
 * through that SDK. The four intent values read in getIntentValue are shared by bindView, onClick
 * and both call methods.
 */
package com.calvomex.chat.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.audio.VoiceChatViewActivity;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.PayResult;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.helper.WxpayResultListener;
import com.calvomex.chat.helper.WxpayUtil;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.ProductData;
import com.calvomex.chat.server.api.Api_Business;
import com.calvomex.chat.server.api.Api_RechargeList;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.ApplyCallResponse;
import com.calvomex.chat.server.response.ProduceDataResponse;
import com.calvomex.chat.ui.adapter.DialogChoiceAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.video.VideoChatViewActivity;
import com.calvomex.chat.widget.RecyclerSpace;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class NoMoneyFinishActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relative_layout;
    private ImageView avatar_img;
    private TextView nick_text;
    private ImageView main_img;
    private TextView btn_ok;
    private TextView no_take;
    /**
     * Copied from the launch intent in getIntentValue. tempMark picks the video or voice path in
     * onClick, and tempUid is parsed as a long when applying for a call.
     */
    private String tempAvatar;
    private String tempname;
    private String tempUid;
    private String tempMark;


    /**
     * Puts the peer's uid, avatar URL, nickname and call mode into extras under the same keys
     * getIntentValue reads back, so the keys on both sides must stay in step.
     */
    public static void start(Context context, String uid,String avatar,String name,String mark) {
        Intent intent = new Intent(context, NoMoneyFinishActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("avatar", avatar);
        intent.putExtra("name", name);
        intent.putExtra("mark", mark);
        context.startActivity(intent);

    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();

        Intent intent = getIntent();
        // With no intent, all four fields stay null and bindView loads a null avatar and sets a
        // null nickname.
        if (null != intent) {
            tempUid = intent.getStringExtra("uid");
            tempAvatar = intent.getStringExtra("avatar");
            tempname = intent.getStringExtra("name");
            tempMark = intent.getStringExtra("mark");

        }

    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Runs before the content layout is set, so the screen switch and status bar setup take
        // effect before the views are inflated.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        //状态栏
        StatusBarUtils tempUtils = StatusBarUtils.with(this);
        tempUtils.init();
        tempUtils.setStatusTextColor(true, this);

    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_live_finish;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {



        // The views come from activity_live_finish, and the ids must exist in that layout or
        // findViewById returns null.
        avatar_img=(ImageView) findViewById(R.id.avatar_img);
        nick_text=(TextView)findViewById(R.id.nick_text);
        main_img=(ImageView)findViewById(R.id.main_img);
        btn_ok=(TextView)findViewById(R.id.btn_ok);
        no_take=(TextView)findViewById(R.id.no_take);

        btn_ok.setOnClickListener(this);
        no_take.setOnClickListener(this);

        // The same avatar URL is loaded twice: once blurred with radius 25 as the large background
        // image, and once unchanged into the small avatar view.
        Glide.with(this).load(tempAvatar).apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                .into(main_img);

        Glide.with(this).load(tempAvatar).into(avatar_img);

        nick_text.setText(tempname);

    }

    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the previous one is dropped, so one press cannot send
        // two call requests or finish twice.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_ok:
                //点击呼叫按钮

                if(tempMark.equals("video")) {
                    // Any tempMark other than "video" takes the voice branch. Video needs the
                    // storage, camera and microphone groups; if they are not all granted,
                    // takeVideo is handed to the permission helper as its callback instead of
                    // being run now.
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA",
                            "android.permission-group.MICROPHONE")) {
                        takeVideo();
                    } else {
                        PermissionHelper.ins().requestTakeVideo(() -> {
                            takeVideo();
                        });
                    }

                }else{
                    // The voice path only needs the microphone group, and takeVoice is handed to
                    // the helper the same way when it is not yet granted.
                    if (PermissionUtils.isGranted("android.permission-group.MICROPHONE")) {
                        takeVoice();
                    } else {
                        PermissionHelper.ins().requestAudio(() -> {
                            takeVoice();
                        });
                    }
                }

                break;

            case R.id.no_take:
                // Closes the screen, then posts SHOW_REFRESH_MONEY through the event manager with
                // zero arguments and no payload.
                finish();
                EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY, 0, 0, null);
                break;
        }
    }

    /**
     * Asks the server to build an Alipay order for the given amount text. On HTTP success, the
     * "data" field of the JSON reply, turned into a string, is the order string passed to AliPay.
     * A JSON error is only printed, and any other code does nothing.
     */
    public void alPay(String title) {
        Api_RechargeList.ins().buildAliPayOrderDialog(TAG, title, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int code, String msg, int status, boolean result) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        Object temp = jsonObject.get("data");
                        String data = temp.toString();
                        AliPay(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                return false;
            }
        });

    }


    private void takeVoice() {
        // Applies for a call with type "2", where takeVideo sends "1". Long.parseLong throws
        // NumberFormatException when tempUid is null or not a number.
        Api_Business.ins().applyCall(TAG, 2 + "", Long.parseLong(tempUid), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int code, String msg, int status, boolean result) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    Gson gson = new Gson();
                    String applyCallResponse1 = response;
                    ApplyCallResponse applyCallResponse = gson.fromJson(applyCallResponse1, ApplyCallResponse.class);
                    // Even after the server accepts, microphone permission is requested again
                    // through the helper. The voice screen then starts with the login user's nuid,
                    // the peer's avatar and name, and the server's call id, token and price.
                    PermissionHelper.ins().requestMicro(() -> {
                        VoiceChatViewActivity.start(NoMoneyFinishActivity.this, UserManager.ins().getLoginUser().getNuid(), tempAvatar, tempname,
                                applyCallResponse.getData().getId(), applyCallResponse.getData().getToken(),
                                applyCallResponse.getData().getPrice(), "voice_faqi");
                    });

                } else if (code == 104) {
                    // Code 104 only shows the server's message as a toast.
                    ToastUtil.showShort(msg);
                }else if (code == 107) {
                    // A code 107 reply is parsed as a product list, and that list fills the
                    // recharge dialog.
                    Gson gson = new Gson();
                    String applyCallResponse = response;
                    ProduceDataResponse produceDataResponse  = gson.fromJson(applyCallResponse, ProduceDataResponse.class);
                    rechargeShowDialog(produceDataResponse.getData());
                }

                return false;
            }
        });

    }

    private void takeVideo() {
        Api_Business.ins().applyCall(TAG, 1 + "", Long.parseLong(tempUid), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int code, String msg, int status, boolean result) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    Gson gson = new Gson();
                    String applyCallResponse = response;
                    ApplyCallResponse applyCallResponse1 = gson.fromJson(applyCallResponse, ApplyCallResponse.class);
                    // The video screen opens only when the server returned a call id. Unlike the
                    // voice path, it also passes tempUid and does not request permission again.
                    if (applyCallResponse1.getData().getId() != null) {
                        VideoChatViewActivity.start(NoMoneyFinishActivity.this,
                                UserManager.ins().getLoginUser().getNuid(), tempAvatar, tempname,
                                applyCallResponse1.getData().getId(), applyCallResponse1.getData().getToken(),
                                applyCallResponse1.getData().getPrice(), tempUid, "video_faqi");
                    }


                } else if (code == 104) {
                    // The 104 and 107 codes are handled the same way as in takeVoice.
                    ToastUtil.showShort(msg);
                }else if (code == 107) {
                    Gson gson = new Gson();
                    String applyCallResponse = response;
                    ProduceDataResponse produceDataResponse  = gson.fromJson(applyCallResponse, ProduceDataResponse.class);
                    rechargeShowDialog(produceDataResponse.getData());
                }

                return false;
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
     * goes back through mHandler with what set to SDK_PAY_FLAG, because finish and toasts must run
     * on the main thread.
     */
    public void AliPay(String tempStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(NoMoneyFinishActivity.this);
                Map<String, String> result = alipay.payV2(tempStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message code that marks an Alipay result for mHandler. AliPay is the only sender, and
     * handleMessage ignores any other code.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, which
     * is the main thread where the pay result is handled.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw result map so the status and result strings can be read by
                    // name.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Success and the pending status "8000" close this screen. Failure only shows a
                    // toast and leaves the screen open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showShort("支付成功");
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showShort("支付结果确认中...");
                        finish();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showShort("支付失败，请重新支付或者选择其他支付方式");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Asks the server to build a WeChat Pay order. On HTTP success, the seven string fields of the
     * JSON reply are copied into a PayReq under the field names the WeChat SDK expects. A missing
     * key throws JSONException, which is printed, and no payment starts.
     */
    public void wxPay(String title) {
        Api_RechargeList.ins().buildWxPayOrderDialog(TAG, title, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int status, boolean result) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        PayReq appParams = new PayReq();
                        appParams.appId = response.getString("appid");
                        appParams.partnerId = response.getString("partnerid");
                        appParams.prepayId = response.getString("prepayid");
                        appParams.nonceStr = response.getString("noncestr");
                        appParams.timeStamp = response.getString("timestamp");
                        appParams.packageValue = response.getString("package");
                        appParams.sign = response.getString("sign");
                        payWxin(appParams);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                return false;
            }
        });

    }

    public void payWxin(PayReq request) {
        // Every WeChat Pay outcome only shows a toast. Unlike an Alipay success, a WeChat success
        // does not finish this screen.
        WxpayUtil.weixinPay(request, new WxpayResultListener() {
            @Override
            public void payResult(PayResp resp) {
                String info = resp.prepayId;
                Toast toast = Toast.makeText(NoMoneyFinishActivity.this, "支付成功", Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onError(int errCode) {
                Toast toast = Toast.makeText(NoMoneyFinishActivity.this, "支付失败,请重新支付", Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onCancel() {
                Toast toast = Toast.makeText(NoMoneyFinishActivity.this, "支付取消", Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void notSupport() {
                Toast toast = Toast.makeText(NoMoneyFinishActivity.this, "没有安装微信,或版本太低", Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * 充值
     *
     * @param mProductDataList
     */
    private void rechargeShowDialog(List<ProductData> mProductDataList) {
        // The dialog body is inflated with no parent and placed into the dialog window below, so
        // layout parameters from its root are not applied from a parent.
        View tempView = getLayoutInflater().inflate(R.layout.chat_show_recharge, null);


        // The dialog is shown before its window is set up, so the window's content view is
        // replaced after show has built the default AlertDialog content. Touches outside do not
        // close it.
        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        //后面需要清除属性，填充到布局
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // When a window exists, it gets the custom view, is sized to 255 by 320 dp, and is
        // centered.
        if (window != null) {
            window.setContentView(tempView);
            WindowManager.LayoutParams params = window.getAttributes();
            // DensityUtils turns dp into pixels for the current screen density, so the dialog
            // keeps the same physical size on different screens.
            params.width = DensityUtils.dp2px(this, 255);
            params.height = DensityUtils.dp2px(this, 320);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

        // The two check images work as a radio pair. boy_check_view selected means Alipay and
        // girl_check_view means WeChat Pay, as the product click below reads. Alipay starts
        // selected.
        ImageView boy_check_view = (ImageView) tempView.findViewById(R.id.boy_check_view);
        boy_check_view.setSelected(true);
        ImageView girl_check_view = (ImageView) tempView.findViewById(R.id.girl_check_view);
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

        // Tapping the Alipay or WeChat label selects the matching check image, just like tapping
        // the image itself.
        TextView al_pay = (TextView) tempView.findViewById(R.id.al_pay);
        al_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //al
                boy_check_view.setSelected(true);
                girl_check_view.setSelected(false);
            }
        });

        TextView wx_pay = (TextView) tempView.findViewById(R.id.wx_pay);
        wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //wx
                boy_check_view.setSelected(false);
                girl_check_view.setSelected(true);
            }
        });

        //充值金额列表recyclerView
        WrapRecyclerView wrapRecyclerView = (WrapRecyclerView) tempView.findViewById(R.id.pay_list);
        wrapRecyclerView.setHasFixedSize(true);
        // Products are laid out three to a row, spaced by the d10 dimension.
        GridLayoutManager gdManager = new GridLayoutManager(this, 3);
        wrapRecyclerView.setLayoutManager(gdManager);
        wrapRecyclerView.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));//item间距的设置
        DialogChoiceAdapter dialogChoiceAdapter = new DialogChoiceAdapter(this, mProductDataList);
        wrapRecyclerView.setAdapter(dialogChoiceAdapter);

        // Tapping a product pays at once with the chosen method and closes the dialog, using the
        // product's money as text, for example 30 becomes "30". When the adapter reports no
        // selected position (below zero), only a toast asks for an amount and the dialog stays
        // open.
        dialogChoiceAdapter.setOnItemClickListener(new DialogChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductData product, int pos) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (dialogChoiceAdapter.getSelPostion() < 0) {
                    ToastUtil.showShort("请选择支付金额");
                } else {
                    if (boy_check_view.isSelected()) {
                        alPay(product.getMoney()+"");
                    } else {
                        wxPay(product.getMoney()+"");
                    }
                    mDialog.dismiss();
                }

            }
        });


        // The dialog's own btn_ok only closes the dialog without paying, and fast repeat taps are
        // ignored.
        TextView btntemp = (TextView) tempView.findViewById(R.id.btn_ok);
        btntemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
            }
        });

    }
}
