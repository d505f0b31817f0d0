/*
 * Runs a one-to-one video call screen. It reads the call parameters from the intent, asks for
 * microphone, camera and storage permissions, sets up the RTC engine with the saved beauty levels,
 * and plays a looping ringtone until the call is answered or ended. The caller (tempMark
 * "video_faqi") joins the channel as soon as the engine is ready, while the callee
 * ("video_jieshou") joins only after jieTing's replyCall succeeds. Server notices arriving in
 * onReceived advance the call, switch the remote view, open top-up dialogs or show warnings. The
 * static flag and the boyState and girlState fields are shared by the swap click, setCammera and
 * the 6002 notice, and together they decide which container holds which renderer. Top-up payments
 * go out through the Alipay PayTask or WxpayUtil, and their results come back through mHandler or
 * a WxpayResultListener.
 */
package com.calvomex.chat.video;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.dialog.BeautyDialog;
import com.calvomex.chat.helper.PayResult;
import com.calvomex.chat.helper.WxpayResultListener;
import com.calvomex.chat.helper.WxpayUtil;
import com.calvomex.chat.manager.ImManager;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.model.ProductData;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.api.Api_Business;
import com.calvomex.chat.server.api.Api_RechargeList;
import com.calvomex.chat.server.api.Api_Wallet;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.ObjectResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.MessageNoticeResponse;
import com.calvomex.chat.server.response.ProduceDataResponse;
import com.calvomex.chat.ui.activity.NoMoneyFinishActivity;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.ui.activity.RechargeActivity;
import com.calvomex.chat.ui.adapter.DialogChoiceAdapter;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.ui.dialog.TipWarnDialog;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.utils.StringUtil;
import com.calvomex.chat.widget.RecyclerSpace;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.analytics.MobclickAgent;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three listener roles: its own onClick for every button and the small video container, the
 * message receiver that bindView registers with ImManager under this class, and the target of
 * BeautyDialog's level changes.
 */
public class VideoChatViewActivity extends BaseActivity implements View.OnClickListener,ImManager.OnMessageReceivedListener, BeautyDialog.IOnBeautyParamsChangeListener {
    private static final String TAG = VideoChatViewActivity.class.getSimpleName();

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored there.
     */
    private static final int PERMISSION_REQ_ID = 22;
    /**
     * The order matters: bindView checks indexes 0, 1 and 2, and the permission result handler
     * reads grantResults in this same order.
     */
    private static final String[] REQUESTED_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA ,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 0 means remote video is in the large container and local video in the small one. 1 means the
     * two are swapped. Static, so each call starts it again from 0 in bindView.
     */
    public static int flag=0;//0代表点击切换女生 1代表点击切换男生
    /**
     * RTC uid of the remote user, recorded in onFirstRemoteVideoDecoded and used by the swap code
     * and the 6002 handler when they rebind remote video. bindView resets it to 0, so a swap
     * before the first remote frame decodes binds uid 0.
     */
    public static int tempUid = 0;

    /**
     * Every extra key set here must match a key read in getIntentValue. The "id" extra becomes
     * orderId, which is both the channel name and the order passed to replyCall and finishCall.
     * tempMark must be set, because bindView and initEngineAndJoinChannel call equals on it.
     */
    public static void start(Context context,String uid,String avatar,String name,String id,String token,String price,String otherUid,String tempMark) {
        Intent intent = new Intent(context, VideoChatViewActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("avatar", avatar);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("token",token);
        intent.putExtra("price",price);
        intent.putExtra("otherUid",otherUid);
        intent.putExtra("tempMark",tempMark);


        context.startActivity(intent);
    }
    /**
     * Local user account string; joinChannel passes it to joinChannelWithUserAccount.
     */
    private String uid;
    private String name;
    private String avatar;
    /**
     * Filled from the "id" extra. joinChannel uses it as the channel name, and replyCall and
     * finishCall use it as the order key.
     */
    private String orderId;
    private String token;
    /**
     * Shown with a per-minute suffix in both price labels: price_txt1 before the call is answered
     * and price_txt2 after.
     */
    private String tempPrice;
    /**
     * Sent with each camera state change in operateCamera.
     */
    private String tempOtherId;
    private String tempMark;
    /**
     * Stays false until the call is answered. The back-press confirm dialog reads it to choose
     * between quXiao or juJie and guanDuan.
     */
    private boolean isTakeCall = false;
    /**
     * Last camera state sent by setCammera, "0" or "1". Its server callback reads this field to
     * decide whether to detach or attach the local view.
     */
    private String state="1";
    /**
     * Stays true until recharge_pay_btn is tapped. rechargeShowDialog starts its countdown only
     * while this is true, so a dialog reopened with an empty duration never parses that duration.
     */
    private boolean isFirst=true;
    /**
     * Countdown for the top-up dialog, created in rechargeShowDialog and cancelled in onDestroy.
     */
    private CountDownTimer timer;
    private TipDialog tipDialog;
    private TextView tv_time;
    private TextView price_txt1;
    private TextView close_cammera;
    private TextView meiyan;
    private AlertDialog alertDialog;
    private FrameLayout recharge_pay_btn;
    /**
     * Gathers the products from every 6005 notice through addAll and is never cleared. The
     * recharge button passes it back into the dialog.
     */
    private List<ProductData> productData;
    private View user_info_container;
    private TextView price_txt2;
    private ImManager mImManager;
    /**
     * Call-duration ticker. While it is non-null the ticker is running, and showTimeCount returns
     * early.
     */
    private Runnable mTimeRunnable;
    /**
     * Seconds counted since the call was answered. It is incremented on the time thread and read
     * on the UI thread inside the posted label update.
     */
    private int mTimeCount;
    private TextView time_txt;

    /**
     * Background looper for the ticks, so the one-second delays are not queued on the main thread;
     * label updates are sent back with runOnUiThread.
     */
    private HandlerThread mTimeHandlerThread;
    private Handler mTimeHandler;
    /**
     * beautyType values that onBeautyParamsChange switches on; BEAUTYPARAM_MOPI and
     * BEAUTYPARAM_HONGRUN below follow the same scheme.
     */
    public static final int BEAUTYPARAM_WHITE = 1;
    public static final int BEAUTYPARAM_MOPI = 2;
    public static final int BEAUTYPARAM_HONGRUN = 3;

    /**
     * First argument of every BeautyOptions built here, and handed to BeautyDialog when it opens.
     */
    public static int mBeautyStyle=1;

    /**
     * Static, so levels loaded in initializeEngine or changed through the dialog carry over to
     * later instances. Each change is also saved through UserManager.
     */
    public  static float mMeibai = 50;
    public  static float mMopi = 50;
    public  static float mHongrun = 50;
    /**
     * Assigned only when rechargeShowDialog inflates its view; the countdown's onTick writes the
     * remaining time into it.
     */
    private TextView tv_money_mark;
    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            this.uid = intent.getStringExtra("uid");
            this.name = intent.getStringExtra("name");
            this.avatar = intent.getStringExtra("avatar");
            this.orderId = intent.getStringExtra("id");
            this.token = intent.getStringExtra("token");
            this.tempPrice = intent.getStringExtra("price");
            this.tempOtherId = intent.getStringExtra("otherUid");
            this.tempMark = intent.getStringExtra("tempMark");


        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        // Both flags are window flags, so they apply only while this activity's window exists and
        // are not cleared anywhere else.
        super.onBeforeSetContentLayout();
        // 点亮屏幕并保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // These statics outlive the previous call screen, so they are reset here and each call
        // starts with remote video in the large container.
        flag = 0;
        tempUid = 0;
        mImManager = ImManager.ins();
        // The listener is keyed by this class; onDestroy removes it with the same getClass key.
        mImManager.setOnMessageReceivedListener(getClass(), this);

        mLocalContainer = findViewById(R.id.local_video_view_container);
        mLocalContainer.setOnClickListener(this);
        mLocalContainer2 = findViewById(R.id.local_video_view_container2);
        mRemoteContainer = findViewById(R.id.remote_video_view_container);
        user_info_container = findViewById(R.id.user_info_container);
        gd_txt = findViewById(R.id.gd_txt);
        jt_txt = findViewById(R.id.jt_txt);
        qx_txt = findViewById(R.id.qx_txt);
        zh_txt = findViewById(R.id.zh_txt);
        jj_txt = findViewById(R.id.jj_txt);
        tv_time = findViewById(R.id.tv_time);
        close_cammera = findViewById(R.id.close_cammera);
        meiyan = findViewById(R.id.meiyan);
        price_txt1 = findViewById(R.id.price1);
        price_txt2 = findViewById(R.id.price2);
        time_txt = findViewById(R.id.time_txt);
        recharge_pay_btn=findViewById(R.id.recharge_pay_btn);
        recharge_pay_btn.setOnClickListener(this);
        // Created empty here so a 6005 notice can addAll into it.
        productData=new ArrayList<>();
        //监听
        EventManager.ins().registListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);
        EventManager.ins().registListener(EventTag.SHOW_LOGIN_OUT, LoginOutListener);
        // The && chain stops at the first missing permission. checkSelfPermission then requests
        // all three at once, and engine setup waits for onRequestPermissionsResult.
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID) &&
                checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID)) {
            initEngineAndJoinChannel();
        }

        gd_txt.setOnClickListener(this);
        jt_txt.setOnClickListener(this);
        qx_txt.setOnClickListener(this);
        zh_txt.setOnClickListener(this);
        jj_txt.setOnClickListener(this);
        close_cammera.setOnClickListener(this);
        meiyan.setOnClickListener(this);



        ImageView avatar_img = findViewById(R.id.avatar_img);
        TextView nickView = findViewById(R.id.nick_text);
        TextView wait_for =  findViewById(R.id.wait_for);

        Glide.with(this).load(avatar).into(avatar_img);
        nickView.setText(name);
        price_txt1.setText(tempPrice+"金币/分钟");
        price_txt2.setText(tempPrice+"金币/分钟");



        // The thread must be started before getLooper returns a usable looper. onDestroy quits it
        // after stopping the ticker.
        mTimeHandlerThread = new HandlerThread("time-count-thread" );
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());
        // The caller keeps only qx_txt among the call buttons, and the callee keeps jt_txt and
        // jj_txt. Any other tempMark value leaves every control visible and the default wait text
        // unchanged.
        if(tempMark.equals("video_faqi")){
            gd_txt.setVisibility(View.GONE);
            jt_txt.setVisibility(View.GONE);
            zh_txt.setVisibility(View.GONE);
            jj_txt.setVisibility(View.GONE);
            close_cammera.setVisibility(View.GONE);
            meiyan.setVisibility(View.GONE);
            price_txt2.setVisibility(View.INVISIBLE);
            wait_for.setText("正在对待对方接受邀请...");
        }else if (tempMark.equals("video_jieshou")){
            zh_txt.setVisibility(View.GONE);
            qx_txt.setVisibility(View.GONE);
            gd_txt.setVisibility(View.GONE);
            close_cammera.setVisibility(View.GONE);
            meiyan.setVisibility(View.GONE);
            price_txt2.setVisibility(View.INVISIBLE);
            wait_for.setText("邀请你进行视频通话...");
        }

        // Rings on both sides. stopAlarm runs on answer, rejection, cancel, hang-up and in
        // onDestroy.
        startAlarm();//开启铃声播放
    }
    //监听被在别的地方登录时
    EventListener againLoginListener = (eventId, arg1, arg2, data) -> {
        if (eventId == EventTag.SHOW_LOGIN_AGAIN) {
            AgainLogin();
        }
    };

    //监听账户是否被封禁
    EventListener LoginOutListener= (eventId, arg1, arg2, data) -> {
        if (eventId == EventTag.SHOW_LOGIN_OUT) {
            ClosePlay();
        }
    };
    /**
     * Shared by ClosePlay and AgainLogin, so whichever runs last sets the title and the exit
     * action.
     */
    private TipDialog tipDialogNotice;
    private TipWarnDialog tipWarnDialog;
    /**
     * Shows a dialog that cannot be cancelled. Its exit button dismisses it, sends the server
     * logout without waiting for the reply, finishes this screen, logs out locally, and finishes
     * activities back to and including PhoneLoginActivity.
     */
    public void ClosePlay() {
        if (tipDialogNotice == null) {
            tipDialogNotice = new TipDialog(this);
        }
        tipDialogNotice.setCanceledOnTouchOutside(false);
        tipDialogNotice.setPromptTitle("您的账号已被封禁");
        tipDialogNotice.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                // Drops a second tap that arrives too soon after the first, so the logout sequence
                // runs only once per burst of taps.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                dialog.dismiss();
                LoginOutSevice();
                finish();
                UserManager.ins().logout(VideoChatViewActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialogNotice.show();
        tipDialogNotice.setCancelable(false);
    }
    /**
     * Same exit flow as ClosePlay, with a title saying the account has signed in elsewhere.
     */
    public void AgainLogin() {
        if (tipDialogNotice == null) {
            tipDialogNotice = new TipDialog(this);
        }
        tipDialogNotice.setCanceledOnTouchOutside(false);
        tipDialogNotice.setPromptTitle("您的帐号已在其它地方登录");
        tipDialogNotice.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                dialog.dismiss();
                LoginOutSevice();
                finish();
                UserManager.ins().logout(VideoChatViewActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialogNotice.show();
        tipDialogNotice.setCancelable(false);
    }
    /**
     * Fire-and-forget server logout: the callback ignores the response and returns false.
     */
    private void LoginOutSevice(){
        Api_Auth.ins().LoginOut(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int id, String errorMsg, int rawCode, boolean validateSign) {
                return false;
            }
        });
    }


    private MediaPlayer mMediaPlayer;

    /**
     * MediaPlayer.create returns null when it cannot open the URI. In that case a bare player is
     * used instead, and exceptions from prepare are caught and only printed.
     */
    private void startAlarm() {
        //播放铃声
        mMediaPlayer = MediaPlayer.create(this,
                getSystemDefultRingtoneUri());
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        // Looping keeps the ringtone playing until stopAlarm stops it.
        mMediaPlayer.setLooping(true);
        try {
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    /**
     * This can run several times per call (reply, hangup, onDestroy); the player is released on
     * the first call and later calls do nothing.
     */
    private void stopAlarm() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    /**得到设置的系统默认铃声的Uri*/
    private Uri getSystemDefultRingtoneUri() {

        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Runs from bindView when all three permissions are already held, or from the permission
     * result once they are granted. The engine must exist before enableVideo and setupLocalVideo
     * run. Only the caller joins here; the callee joins in jieTing after the server accepts the
     * reply.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine(); //step 1
        setupVideoConfig(); //step 2
        setupLocalVideo();//step 3
        if(tempMark.equals("video_faqi")){
            startCall();//打开本地视频开始通讯
        }

    }


    private RtcEngine mRtcEngine;// Tutorial Step 1
    /**
     * Engine callbacks arrive on the SDK's own thread, so any view change is posted with
     * runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {


        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteVideo(uid); //step 5
                    tempUid=uid;
                 }
            });
        }

        @Override
        public void onUserEnableLocalVideo(int uid, boolean enabled) {
            super.onUserEnableLocalVideo(uid, enabled);
        }

        @Override
        public void onUserOffline(final int uid, final int reason) { // Tutorial Step 7
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeRemoteVideo();
                    if(reason==1){//对方已退出
                        finish();
                    }
                }
            });
        }

    };

    /**
     * Any failure is rethrown as a RuntimeException carrying the stack trace, so the screen never
     * goes on with a null engine.
     */
    private void initializeEngine() {
        try {
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
            // Saved levels are loaded into the statics before the first beauty options are set, so
            // the beauty dialog later opens with these values.
            mMeibai =UserManager.ins().getMeibai();
            mMopi = UserManager.ins().getMopi();
            mHongrun = UserManager.ins().getHongrun();
            // Stored levels are on the dialog's 0 to 100 scale, divided by 100 as in
            // onBeautyParamsChange and rounded to one decimal.
            mRtcEngine.setBeautyEffectOptions(true, new BeautyOptions(mBeautyStyle,
                    Float.parseFloat(strOnePointOfFloat(mMeibai/100f)),
                    Float.parseFloat(strOnePointOfFloat(mMopi/100f)),
                    Float.parseFloat(strOnePointOfFloat(mHongrun/100f))));

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Video must be enabled before the local canvas is set up. The encoder is fixed at 640x360 and
     * 15 fps with 0 passed as the bitrate argument, and portrait is locked whatever the device
     * rotation.
     */
    private void setupVideoConfig() {
        mRtcEngine.enableVideo();
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    private FrameLayout mLocalContainer;// Tutorial Step 3
    private FrameLayout mLocalContainer2;// Tutorial Step 3
    /**
     * Current local renderer. The swap code replaces it, and setCammera adds it to or removes it
     * from whichever container flag points at.
     */
    private SurfaceView mLocalView;

    /**
     * setZOrderMediaOverlay lets the local surface draw above the remote surface in the large
     * container. Local video binds with uid 0.
     */
    private void setupLocalVideo() {
        mLocalView = RtcEngine.CreateRendererView(getBaseContext());
        mLocalView.setZOrderMediaOverlay(true);
        mLocalContainer.addView(mLocalView);
        mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    /**
     * Joins with the token, orderId as the channel and uid as the account. startCall calls it for
     * the caller, and jieTing's success calls it for the callee.
     */
    private void joinChannel() { // Tutorial Step 4
        mRtcEngine.joinChannelWithUserAccount(token, orderId, uid);
    }

    private FrameLayout mRemoteContainer;
    /**
     * Current remote renderer. Depending on flag it sits in mRemoteContainer or mLocalContainer.
     */
    private SurfaceView mRemoteView;

    /**
     * Returns early when a child of the large container is already tagged with this uid, so
     * repeated decode callbacks for the same user never stack renderers. The tag is stored as a
     * boxed Integer; children whose tag is not an Integer are skipped.
     */
    private void setupRemoteVideo(int uid) { // Tutorial Step 5
        int count = mRemoteContainer.getChildCount();
        View view = null;
        for (int i = 0; i < count; i++) {
            View v = mRemoteContainer.getChildAt(i);
            if (v.getTag() instanceof Integer && ((int) v.getTag()) == uid) {
                view = v;
            }
        }

        if (view != null) {
            return;
        }
        mRemoteView = RtcEngine.CreateRendererView(getBaseContext());
        mRemoteContainer.addView(mRemoteView);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        mRemoteView.setTag(uid);
    }

    /**
     * The null check covers onDestroy running before the engine exists, for example after a denied
     * permission finishes the screen.
     */
    private void leaveChannel() { // Tutorial Step 7
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    /*********************计时器***********************/
    private void showTimeCount() {
        if (mTimeRunnable != null) {
            return;
        }
        mTimeCount = 0;
        tv_time.setText(getShowTime(0));
        if (mTimeRunnable == null) {
            mTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    mTimeCount++;
                    if (tv_time != null) {
                        runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              tv_time.setText(getShowTime(mTimeCount));
                                          }
                                      }
                        );

                    }
                    // Self-repost that keeps the chain going until stopTimeCount removes it.
                    mTimeHandler.postDelayed(mTimeRunnable, 1000);
                }
            };
        }
        // The first tick comes one second after the label shows 00:00, so it moves to 00:01.
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    /**
     * stop show time  count
     */
    private void stopTimeCount() {
        // Callbacks are removed using the current runnable before it is cleared. Clearing it lets
        // a later showTimeCount start again from zero.
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
        }
        mTimeRunnable = null;
    }

    /**
     * 秒转化成 分:秒 显示
     */
    private String getShowTime(int second) {
        // Minutes are not wrapped into hours: 125 gives "02:05" and 3600 gives "60:00".
        return String.format("%02d:%02d", second / 60, second % 60);
    }



    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; only the dialog's button
        // ends the call.
        showConfirmDialog("确定要关闭通话吗？");
    }
    
    /**
     * The dialog instance is reused across back presses. isTakeCall is set by a 6001 notice with
     * state 1 (caller) or by jieTing's success (callee).
     */
    private void showConfirmDialog(String message) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(message);
        tipDialog.setButton1("", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();
                // After dismissing, the action depends on tempMark and isTakeCall. A tempMark
                // other than the two known values only closes the dialog.
                if (tempMark.equals("video_faqi")) {//点击的是取消
                    if(!isTakeCall){
                        quXiao();//挂断
                    }else{
                        guanDuan();
                    }
                } else if (tempMark.equals("video_jieshou")) {//点击的是取消
                    if(!isTakeCall){
                        juJie();//挂断
                    }else{
                        guanDuan();
                    }
                }
            }
        });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }


    @Override
    protected void onDestroy() {
        //取消监听
        EventManager.ins().removeListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);
        EventManager.ins().removeListener(EventTag.SHOW_LOGIN_OUT, LoginOutListener);
        stopAlarm();//关闭铃声
        leaveChannel();
        mImManager.removeMessageReceivedListener(getClass());
        // The engine is destroyed only after leaveChannel has run on it.
        RtcEngine.destroy();
        mRtcEngine = null;
        if(timer!=null){
            timer.cancel();
        }
        stopTimeCount();
        if(null!=mTimeHandlerThread){
            mTimeHandlerThread.quit();
        }
        super.onDestroy();
    }

    private TextView jt_txt;
    private TextView jj_txt;
    private TextView qx_txt;
    private TextView gd_txt;
    private TextView zh_txt;

    /**
     * Local video is already bound at this point, so all that remains is joining the channel.
     */
    private void startCall() { // Tutorial Step 2
        // The local view was set up in initEngineAndJoinChannel.
        joinChannel();
    }

    /**
     * Detaches both renderers from their default containers and then leaves the channel. Used by
     * guanDuan and by the 6001 state 5 notice.
     */
    private void endCall() {// Tutorial Step 6
        removeLocalVideo();
        removeRemoteVideo();
        leaveChannel();
    }

    /**
     * Each remove helper clears its field even when the view had no parent in that container.
     */
    private void removeRemoteVideo() {//从大窗移除远端视频
        if (mRemoteView != null) {
            mRemoteContainer.removeView(mRemoteView);
        }
        mRemoteView = null;
    }

    private void removeLocalVideo() {//从小窗移除本地视频
        if (mLocalView != null) {
            mLocalContainer.removeView(mLocalView);
        }
        mLocalView = null;
    }

    /**
     * Used when flag is 1, because then the local renderer sits in the large (remote) container.
     */
    private void removeBigLocalVideo() {//从大窗移除本地视频
        if (mLocalView != null) {
            mRemoteContainer.removeView(mLocalView);
        }
        mLocalView = null;
    }

    /**
     * Also for flag 1, when the remote renderer sits in the small (local) container.
     */
    private void removeSmallLocalVideo() {//从小窗移除远端视频
        if (mRemoteView != null) {
            mLocalContainer.removeView(mRemoteView);
        }
        mRemoteView = null;
    }

    /**
     * Shares its name with the Activity method but adds the request. When the permission is
     * missing, it asks for all three at once and returns false.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this screen's own request code is handled.
        if (requestCode == PERMISSION_REQ_ID) {
            // Indexes 0 to 2 are read in REQUESTED_PERMISSIONS order. A result array with fewer
            // than three entries, or any single denial, closes the screen.
            if (grantResults.length < 3 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                showLongToast("Need permissions " + Manifest.permission.RECORD_AUDIO + "/" + Manifest.permission.CAMERA + "/" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
                finish();
                return;
            }
            // Here we continue only if all permissions are granted.
            // The permissions can also be granted in the system settings manually.
            initEngineAndJoinChannel();
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; it uses the application
     * context.
     */
    private void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_cammera:
              if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Passes the selected state from before the tap; setCammera flips it and reports
                // the new state to the server.
                setCammera(close_cammera,close_cammera.isSelected());
                break;
            case R.id.qx_txt:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                quXiao();
                break;
            case R.id.jj_txt://拒绝
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                juJie();
                break;
            case R.id.jt_txt://接听
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                jieTing();
                break;
            case R.id.gd_txt:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                guanDuan();
                break;
            case R.id.meiyan:
                // The dialog opens with the current static levels; each change comes back through
                // onBeautyParamsChange.
                BeautyDialog dialog= new BeautyDialog(VideoChatViewActivity.this,mBeautyStyle,mMeibai,mMopi,mHongrun);
                dialog.setBeautyParamsChangeListener(this);
                dialog.show();
                break;
            case R.id.zh_txt:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Toggles between the device's cameras.
                mRtcEngine.switchCamera();
                break;
            // Swaps the two videos. With flag 0 the remote video moves to the small container and
            // the local video to the large one; with flag 1 it is the reverse. Both engine
            // bindings are cleared first so the engine stops rendering into surfaces that are
            // about to be removed.
            case R.id.local_video_view_container://点击小图切换
                if (flag==0){
                    mRtcEngine.setupLocalVideo(null);//解绑本地
                    mRtcEngine.setupRemoteVideo(null);//接触绑定远端
                    removeLocalVideo();//移除小视频和大视频
                    removeRemoteVideo();
                    //重新绑定

                    mRemoteView = RtcEngine.CreateRendererView(getBaseContext());
                    mLocalContainer.addView(mRemoteView);
                    mRemoteView.setZOrderOnTop(true);
                    mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, tempUid));
                    mRemoteView.setTag(tempUid);

                    // For sex 1 the choice follows boyState, this user's own camera state from
                    // setCammera. Otherwise it follows girlState, the other side's camera state
                    // from the 6002 notice.
                    if(UserManager.ins().getLoginUser().getSex()==1){//男
                        // With "0" the new local renderer is bound but never attached (removeView
                        // of a fresh view changes nothing), so the preview stays hidden until
                        // setCammera attaches it. "1" and "2" take the same attaching path. Any
                        // other value leaves mLocalView null.
                        if (boyState.equals("0")){
                            //不显示本地小视频
                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mRemoteContainer.removeView(mLocalView);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }else if(boyState.equals("1")){
                            //显示本地小视频
                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mRemoteContainer.addView(mLocalView);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }else if(boyState.equals("2")){
                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mRemoteContainer.addView(mLocalView);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }
                    }else{
                        // With the other side's camera off, a new remote renderer is bound but not
                        // attached, and the placeholder container mLocalContainer2 is shown. The
                        // local renderer fills the large container.
                        if (girlState.equals("0")){//女生的摄像头是关闭的时候
                            //不显示本地小视频
                            mRemoteContainer.setVisibility(View.VISIBLE);
                            mRemoteView = RtcEngine.CreateRendererView(getBaseContext());
                            mLocalContainer.removeView(mRemoteView);
                            mLocalContainer2.setVisibility(View.VISIBLE);
                            mRemoteView.setZOrderOnTop(true);
                            mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, tempUid));
                            mRemoteView.setTag(uid);



                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mRemoteContainer.addView(mLocalView);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }else if(girlState.equals("1")){//女生的摄像头是开启的时候
                            mLocalContainer.removeView(mRemoteView);
                            mRemoteView = RtcEngine.CreateRendererView(getBaseContext());
                            mLocalContainer.addView(mRemoteView);
                            mRemoteView.setZOrderOnTop(true);
                            mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, tempUid));
                            mRemoteView.setTag(tempUid);

                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mRemoteContainer.addView(mLocalView);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }else if(girlState.equals("2")){
                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mRemoteContainer.addView(mLocalView);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }
                    }
                    // Records that remote video now sits in the small container, which later
                    // swaps, setCammera and 6002 notices depend on.
                    flag=1;
                }else{
                    // Reverse swap: remote video goes back to the large container and local video
                    // back to the small one.
                    mRtcEngine.setupLocalVideo(null);//解绑本地
                    mRtcEngine.setupRemoteVideo(null);//接触绑定远端
                    //移除本地小视频


                    removeSmallLocalVideo();
                    removeBigLocalVideo();
                    mRemoteView = RtcEngine.CreateRendererView(getBaseContext());
                    mRemoteContainer.addView(mRemoteView);
                    mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, tempUid));
                    mRemoteView.setTag(tempUid);

                    if(UserManager.ins().getLoginUser().getSex()==1){//男
                        // Same "0" rule as the forward swap: the local renderer is bound but not
                        // attached while the own camera is reported off.
                        if (boyState.equals("0")){
                            //不显示本地大视频
                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mLocalContainer.removeView(mLocalView);
                            // setZOrderOnTop keeps the small local surface drawn above the remote
                            // surface underneath.
                            mLocalView.setZOrderOnTop(true);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }else if(boyState.equals("1")){
                            //显示本地大视频
                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mLocalContainer.addView(mLocalView);
                            mLocalView.setZOrderOnTop(true);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }else if(boyState.equals("2")){
                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mLocalContainer.addView(mLocalView);
                            mLocalView.setZOrderOnTop(true);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }
                    }else{
                        // The remote renderer created here is bound to tempUid but not attached to
                        // any container.
                        if (girlState.equals("0")){//女生的摄像头是关闭的时候
                            mRemoteView = RtcEngine.CreateRendererView(getBaseContext());
                            mRemoteContainer.removeView(mRemoteView);
                            mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, tempUid));
                            mRemoteView.setTag(uid);
                            //不显示本地小视频
                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mLocalContainer.addView(mLocalView);
                            mLocalView.setZOrderOnTop(true);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }else if(girlState.equals("1")){//女生的摄像头是开启的时候
                            mRemoteView = RtcEngine.CreateRendererView(getBaseContext());
                            mRemoteContainer.addView(mRemoteView);
                            mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, tempUid));
                            mRemoteView.setTag(tempUid);
                            ///显示本地大视频
                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mLocalContainer.addView(mLocalView);
                            mLocalView.setZOrderOnTop(true);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }else if(girlState.equals("2")){
                            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
                            mLocalContainer.addView(mLocalView);
                            mLocalView.setZOrderOnTop(true);
                            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                        }
                    }
                  flag=0;
                }
                break;
            // isFirst becomes false before the dialog opens, so no new countdown starts and the
            // empty duration is never parsed. The button stays hidden until the dialog's ok button
            // shows it again.
            case R.id.recharge_pay_btn:
                if(productData!=null){
                    isFirst=false;
                    rechargeShowDialog(productData,"");
                    recharge_pay_btn.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * isClose is the selected state before the tap. For example, false makes the button selected,
     * sets state "0" and sends "0" with tempOtherId. On success, "0" sets boyState to "0" and
     * detaches the local view from the container chosen by flag, showing the placeholder when flag
     * is 0; "1" attaches it again. The label and selection change before the request is sent and
     * are left as they are when the server returns an error.
     */
    public void setCammera(TextView close_cammera,boolean isClose) {
        close_cammera.setSelected(!isClose);
        if (isClose == false) {
            close_cammera.setText("摄像头关闭");
            state="0";
        } else {
            close_cammera.setText("摄像头开启");
            state="1";
        }
        Api_Business.ins().operateCamera(TAG, tempOtherId,state, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int id, String errorMsg, int rawCode, boolean validateSign) {
                if (id == HttpResponseCode.HTTP_SUCCESS) {
                    // state is read from the field when the reply arrives, not captured when the
                    // request was sent.
                    if(state.equals("0")){
                        boyState="0";
                        if(flag==1){//此时状态更改的是大图
                            mRemoteContainer.removeView(mLocalView);
                            ToastUtil.showShort("摄像头已关闭");
                        }else if(flag==0){//此时更改的是小图
                            mLocalContainer.removeView(mLocalView);
                            mLocalContainer2.setVisibility(View.VISIBLE);
                            ToastUtil.showShort("摄像头已关闭");
                        }

                    }else{
                        boyState="1";
                        if(flag==1){//此时状态更改的是大图
                            mRemoteContainer.addView(mLocalView);
                            ToastUtil.showShort("摄像头已经开启");
                        }else if(flag==0){//此时更改的是小图
                            mLocalContainer.addView(mLocalView);
                            mLocalContainer2.setVisibility(View.GONE);
                            ToastUtil.showShort("摄像头已经开启");
                        }

                    }
                }else{
                    ToastUtil.showShort(errorMsg);
                }
                return false;
            }
        });
     }


    /**
     * "2" means the state has not changed yet. boyState is written by setCammera and girlState by
     * 6002 notices; the swap code reads both.
     */
    private String boyState="2";//2代表状态还没切换过
    private String girlState="2";
    /**
     * 拒绝
     */
    public void juJie() {
        Api_Business.ins().replyCall(TAG, UserManager.ins().getUserId(), orderId, "-1", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int id, String errorMsg, int rawCode, boolean validateSign) {
                if (id == HttpResponseCode.HTTP_SUCCESS) {
                    stopAlarm();//关闭铃声
                    // 退出视频对话界面
                    if (ActivityUtils.isActivityExistsInStack(VideoChatViewActivity.class)) {
                        ActivityUtils.finishActivity(VideoChatViewActivity.class);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 接听
     */
    public void jieTing() {
        Api_Business.ins().replyCall(TAG, UserManager.ins().getUserId(), orderId, "1", new ObjectResponseCallback() {
            @Override
            public boolean onObjectResponse(Object response, int id, String errorMsg, int rawCode, boolean validateSign) {
                if (id == HttpResponseCode.HTTP_SUCCESS) {
                    isTakeCall = true;
                    showTimeCount();
                    stopAlarm();//关闭铃声
                    //阿哥拉接听
                    joinChannel();
                    gd_txt.setVisibility(View.VISIBLE);
                    zh_txt.setVisibility(View.VISIBLE);
                    if(UserManager.ins().getLoginUser().getSex()==1){
                        close_cammera.setVisibility(View.VISIBLE);
                    }else if(UserManager.ins().getLoginUser().getSex()==0){
                        meiyan.setVisibility(View.VISIBLE);
                    }

                    jt_txt.setVisibility(View.GONE);
                    jj_txt.setVisibility(View.GONE);
                    price_txt2.setVisibility(View.VISIBLE);
                    price_txt1.setVisibility(View.GONE);
                    user_info_container.setVisibility(View.GONE);
                }else if(id == 107){
                    Api_Wallet.ins().getUserWallet("Gift",UserManager.ins().getUserId(),new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int id, String errorMsg, int rawCode, boolean validateSign) {
                            if (id == HttpResponseCode.HTTP_SUCCESS) {
                                String balance=response.optString("balance");
                                if(!StringUtil.isEmpty(balance)){
                                    PagerUser user =new PagerUser();
                                    user.setBalance(response.optString("balance"));
                                    user.setNickname(UserManager.ins().getLoginUser().getNickname());
                                    RechargeActivity.start(VideoChatViewActivity.this,user);
                                    MobclickAgent.onEvent(VideoChatViewActivity.this,"video_jt_nomoney");
                                }
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * 取消通话
     */
    public void quXiao() {
        Api_Business.ins().replyCall(TAG, UserManager.ins().getUserId(), orderId, "3", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int id, String errorMsg, int rawCode, boolean validateSign) {
                if (id == HttpResponseCode.HTTP_SUCCESS) {
                    stopAlarm();//关闭铃声
                    // 退出视频对话界面
                    if (ActivityUtils.isActivityExistsInStack(VideoChatViewActivity.class)) {
                        ActivityUtils.finishActivity(VideoChatViewActivity.class);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 挂断
     */
    public void guanDuan() {
        Api_Business.ins().finishCall(TAG, orderId, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int id, String errorMsg, int rawCode, boolean validateSign) {
                if (id == HttpResponseCode.HTTP_SUCCESS) {
                    stopAlarm();
                    endCall();
                    finish();//挂断
                }
                return false;
            }
        });
    }

    @Override
    public void onReceived(int type, String data) {
        // Users with sex 1 get the product list, which is appended to productData, plus a dialog
        // counting down the given duration. Everyone else gets a short notice dialog.
        if (type==6005){//续费充值
            if(UserManager.ins().getLoginUser().getSex()==1){
                ProduceDataResponse produceDataResponse=new Gson().fromJson(data,ProduceDataResponse.class);
                productData.addAll(produceDataResponse.getData());
                rechargeShowDialog(produceDataResponse.getData(),produceDataResponse.getDuration());
            }else{
                rechargeShowGirlDialog();
            }
         }


        if (type == 6002) {//对方摄像头状态
            MessageNoticeResponse messageNoticeResponse= new Gson().fromJson(data,MessageNoticeResponse.class);
            // Notices whose fromUid equals the logged-in user's id are skipped, so only the other
            // side's camera changes act here.
            if (!messageNoticeResponse.getFromUid().equals(UserManager.ins().getLoginUser().getId())){//我给女方发的摄像头状态回复
                if(messageNoticeResponse.getState()==1){//女生打开
                    girlState="1";
                    mRemoteContainer.setVisibility(View.VISIBLE);
                    ToastUtil.showShort("对方摄像头已打开");
                    if(flag==0){//此时点击的是女方 小视频，所以不修改
                        // The parent check stops addView from being handed a view that already has
                        // a parent, which Android rejects with an exception.
                        if (mRemoteView != null && mRemoteView.getParent() == null) {
                            mRemoteContainer.addView(mRemoteView);
                        }
                    }else if(flag==1){//此时点击的是男生大视频，所以修改为女方
                            // With flag 1 the remote video belongs in the small container, so a
                            // fresh renderer is created there and bound to tempUid.
                            removeRemoteVideo();

                        mRemoteView = RtcEngine.CreateRendererView(getBaseContext());
                        mLocalContainer.addView(mRemoteView);
                        mRemoteView.setZOrderOnTop(true);
                        mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, tempUid));
                        mRemoteView.setTag(uid);
                    }
                }else{//女生关闭
                    girlState="0";
                    ToastUtil.showShort("对方摄像头已关闭");
                    // The remote renderer is detached from whichever container flag points at; its
                    // engine binding is left in place.
                    if(flag==0){//接受状态切换为白屏，此时点击的是女生大图
                         mRemoteContainer.removeView(mRemoteView);
                    }else if(flag==1){//此时点击的是男生大图,所以也修改摄像头为关闭
                         mLocalContainer.removeView(mRemoteView);
                    }
                }
            }
        }

        // The warning dialog is reused, and a one-shot Timer dismisses it after 5000 ms and then
        // cancels itself.
        if (type == 7001) {//女生收到的通话警告
            MessageNoticeResponse response = new Gson().fromJson(data, MessageNoticeResponse.class);
            if (tipWarnDialog == null) {
                tipWarnDialog = new TipWarnDialog(this);
            }
            tipWarnDialog.setCanceledOnTouchOutside(false);
            tipWarnDialog.setPromptTitle(response.getMessage());
            tipWarnDialog.show();
            tipWarnDialog.setCancelable(false);
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    tipWarnDialog.dismiss();
                    t.cancel();
                }
            }, 5000);
        }

        // Notices without a user, or whose type is not 6, are dropped. State 1 marks the caller's
        // call as answered and shows the in-call controls. States 2, 3, 4, 5 and -1 finish the
        // screen, and any other state does nothing.
        if (type == 6001) {//通话状态通知
            MessageNoticeResponse response = new Gson().fromJson(data, MessageNoticeResponse.class);
            if (response.getUser() == null) {
                return;
            }
            if (response.getType()==6) {
                if (response.getState() == 1) {
                    isTakeCall=true;
                    showTimeCount();
                    if(UserManager.ins().getLoginUser().getSex()==1){//男
                        close_cammera.setVisibility(View.VISIBLE);
                    }else if(UserManager.ins().getLoginUser().getSex()==0){//女
                        meiyan.setVisibility(View.VISIBLE);
                    }
                    stopAlarm();//关闭铃声
                    gd_txt.setVisibility(View.VISIBLE);
                    zh_txt.setVisibility(View.VISIBLE);
                    qx_txt.setVisibility(View.GONE);
                    price_txt2.setVisibility(View.VISIBLE);
                    price_txt1.setVisibility(View.GONE);
                    user_info_container.setVisibility(View.GONE);
                } else if (response.getState() == 2) {//2:拒绝
                    finish();
                } else if (response.getState() == 4) {//4:余额不足
                    if(UserManager.ins().getLoginUser().getSex()==1){//男
                        // The id passed on is the other party's. If this user is fromUid, toUid is
                        // passed; otherwise fromUid is passed.
                        if(UserManager.ins().getUserId().equals(response.getFromUid())){//当前用户A收到的通知
                            NoMoneyFinishActivity.start(this,response.getToUid(),avatar,name,"video");
                        }else{
                            NoMoneyFinishActivity.start(this,response.getFromUid(),avatar,name,"video");
                        }
                        finish();
                    }else{
                        finish();
                    }
                } else if (response.getState() == 5) {//5:用户行为被封禁
                    // Besides finishing, state 5 removes both renderers, leaves the channel and
                    // sends a SHOW_REFRESH_MONEY event.
                    endCall();//移除大小视频
                    finish();
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY, 0, 0, null);
                } else if (response.getState() == 3) {//3:取消
                    finish();
                } else if (response.getState() == -1) {
                    finish();
                }
            }
        }
    }

    /**
     * durationTime is in seconds; "30" gives a 30000 ms countdown that ticks every second and
     * dismisses the dialog when it ends. The product is computed in int before widening to long,
     * so it stays exact only up to 2147483 seconds. CountDownTimer delivers its first onTick
     * through a handler after this method returns, by which time tv_money_mark has been assigned.
     */
    private void rechargeShowDialog(List<ProductData> productData,String durationTime) {
        if(isFirst){
            long te=Integer.parseInt(durationTime)*1000;
            timer = new CountDownTimer(te, 1000) {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    tv_money_mark.setText(UserManager.ins().getTimeShow(millisUntilFinished/1000));
                    time_txt.setText(millisUntilFinished/1000+getString(R.string.txt_bind_resend2));
                }
                @Override
                public void onFinish() {
                    alertDialog.dismiss();
                }
            }.start();
        }

        View v = getLayoutInflater().inflate(R.layout.chat_show_recharge_take_phone, null);
        // Kept in a field so the countdown and both payment results dismiss the most recent top-up
        // dialog.
        alertDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window d = alertDialog.getWindow();
        // The window is sized to 255x320 dp and centred once the dialog is shown; setContentView
        // on the window replaces the dialog's content.
        d.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (d != null) {
            d.setContentView(v);  // 先刷新
            WindowManager.LayoutParams p = d.getAttributes(); // 修改参数
            p.width = DensityUtils.dp2px(this,255);
            p.height = DensityUtils.dp2px(this,320);
            d.setGravity(Gravity.CENTER);
            d.setAttributes(p);  // 更新参数
        }
        // The two check views act as a radio pair: boy_check_view selected leads to alPay and
        // girl_check_view to wxPay. The al_pay and wx_pay labels select the same pair.
        ImageView boy_check_view=v.findViewById(R.id.boy_check_view);
        boy_check_view.setSelected(true);
        ImageView girl_check_view=v.findViewById(R.id.girl_check_view);
        girl_check_view.setSelected(false);
        boy_check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(true);
                girl_check_view.setSelected(false);
            }
        });
        girl_check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(false);
                girl_check_view.setSelected(true);
            }
        });
        TextView al_pay = (TextView) v.findViewById(R.id.al_pay);
        al_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(true);
                girl_check_view.setSelected(false);

            }
        });
        TextView wx_pay = (TextView) v.findViewById(R.id.wx_pay);
        wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(false);
                girl_check_view.setSelected(true);
            }
        });

        tv_money_mark = v.findViewById(R.id.tv_money_mark);
        WrapRecyclerView recyclerView = v.findViewById(R.id.pay_list);
        recyclerView.setHasFixedSize(true);
        // Three products per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        recyclerView.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));
        final DialogChoiceAdapter dialogChoiceAdapter = new DialogChoiceAdapter(this, productData);
        recyclerView.setAdapter(dialogChoiceAdapter);
        // 设置监听事件
        dialogChoiceAdapter.setOnItemClickListener((product, position) -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (dialogChoiceAdapter.getSelPostion() < 0) {
                ToastUtil.showShort("请选择支付金额");
                return;
            }
            if (boy_check_view.isSelected()){
                alPay(""+product.getMoney());
            }else{
                wxPay(""+product.getMoney());
            }
            alertDialog.dismiss();
        });
        // Closes the dialog. For sex 1 it also reveals recharge_pay_btn so the product list can be
        // opened again.
        TextView btn_ok = (TextView) v.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if(UserManager.ins().getLoginUser().getSex()==1){
                   recharge_pay_btn.setVisibility(View.VISIBLE);
                }
                alertDialog.dismiss();
            }
        });

    }
    /**
     * Notice dialog for users who are not sex 1. It is held only in a local variable and closes
     * from its own button.
     */
    private void rechargeShowGirlDialog() {
        View v = getLayoutInflater().inflate(R.layout.chat_show_recharge_girl_msg, null);
        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window d = mDialog.getWindow();
        d.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (d != null) {
            d.setContentView(v);  // 先刷新
            WindowManager.LayoutParams p = d.getAttributes(); // 修改参数
            p.width = DensityUtils.dp2px(this,246);
            p.height = DensityUtils.dp2px(this,170);
            d.setGravity(Gravity.CENTER);
            d.setAttributes(p);  // 更新参数
        }

        TextView btn_ok = (TextView) v.findViewById(R.id.btn_ok);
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
     * Asks the server for a payment order string, reads its "data" field and hands it to AliPay. A
     * JSON error is only printed, and no payment starts.
     */
    public void alPay(String tempStr) {
        Api_RechargeList.ins().buildAliPayOrderDialog(TAG, tempStr, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int id, String errorMsg, int rawCode, boolean validateSign) {
                if (id == HttpResponseCode.HTTP_SUCCESS) {
                        {
                            try {
                                //支付订单
                                JSONObject object = new JSONObject(response);
                                String resultPrice = object.get("data").toString();
                                AliPay(resultPrice);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                }
                return false;
            }
        });
    }
    /**
     * payV2 blocks until the payment UI returns, so it runs on a new thread and posts its result
     * map to mHandler.
     */
    public void AliPay(final String tempStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VideoChatViewActivity.this);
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

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with the no-argument constructor while the activity is being built, so it binds to
     * the main thread's looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    @SuppressWarnings("unused")
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    // "9000" sends the balance refresh event and closes the top-up dialog. "8000"
                    // shows a pending toast and finishes the call screen. Any other status shows a
                    // failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //发送事件
                        EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                        ToastUtil.showShort("支付成功");
                        alertDialog.dismiss();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.showShort("支付结果确认中...");
                        finish();

                    } else {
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
     * Builds the PayReq from seven fields of the server response. If any field is missing,
     * getString throws a JSONException, which is printed, and no payment starts.
     */
    public void wxPay(String txt_money_number) {
        Api_RechargeList.ins().buildWxPayOrderDialog(TAG, txt_money_number, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int id, String errorMsg, int rawCode, boolean validateSign) {
                if (id == HttpResponseCode.HTTP_SUCCESS) {
                        try {
                            PayReq request = new PayReq();
                            //调用微信支付appId
                            request.appId = response.getString("appid");
                            request.partnerId = response.getString("partnerid");
                            request.prepayId = response.getString("prepayid");
                            request.nonceStr = response.getString("noncestr");
                            request.timeStamp = response.getString("timestamp");
                            request.packageValue = response.getString("package");
                            request.sign = response.getString("sign");
                            //调用支付工具类，调起微信支付

                            payWxin(request);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
                return false;
            }
        });
    }

    /**
     * On success it sends the balance refresh event and closes the top-up dialog. Error, cancel
     * and unsupported cases only show a toast.
     */
    public void payWxin(PayReq payReq) {
        WxpayUtil.weixinPay(payReq, new WxpayResultListener() {
            @Override
            public void payResult(PayResp result) {
                String payResult = result.prepayId;
                Toast.makeText(VideoChatViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                alertDialog.dismiss();
            }

            @Override
            public void onError(int errorCode) {
                Toast.makeText(VideoChatViewActivity.this, "支付失败,请重新支付", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(VideoChatViewActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notSupport() {
                //没有安装微信
                Toast.makeText(VideoChatViewActivity.this, "没有安装微信,或版本太低", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBeautyParamsChange(BeautyDialog.BeautyParams beautyParams, int beautyType) {
        switch (beautyType) {
            case BEAUTYPARAM_WHITE:
                mMeibai = beautyParams.mWhiteLevel;
                RtcEngine rtcEngine2 =mRtcEngine;
                if(rtcEngine2!=null){
                    rtcEngine2.setBeautyEffectOptions(true, new BeautyOptions(mBeautyStyle,
                            Float.parseFloat(strOnePointOfFloat(mMeibai/100f)),
                            Float.parseFloat(strOnePointOfFloat(mMopi/100f)),
                            Float.parseFloat(strOnePointOfFloat(mHongrun/100f))
                    ));
                }
                UserManager.ins().saveMeibai(mMeibai);
                break;
            case BEAUTYPARAM_MOPI:
                mMopi = beautyParams.mBeautyLevel;
                RtcEngine rtcEngine =mRtcEngine;
                if(rtcEngine!=null){
                    rtcEngine.setBeautyEffectOptions(true, new BeautyOptions(mBeautyStyle,
                            Float.parseFloat(strOnePointOfFloat(mMeibai/100f)),
                            Float.parseFloat(strOnePointOfFloat(mMopi/100f)),
                            Float.parseFloat(strOnePointOfFloat(mHongrun/100f))
                    ));
                }
                UserManager.ins().saveMopi(mMopi);
                break;
            case BEAUTYPARAM_HONGRUN:
                mHongrun = beautyParams.mRuddyLevel;
                RtcEngine rtcEngine1 =mRtcEngine;
                if(rtcEngine1!=null){
                    rtcEngine1.setBeautyEffectOptions(true, new BeautyOptions(mBeautyStyle,
                            Float.parseFloat(strOnePointOfFloat(mMeibai/100f)),
                            Float.parseFloat(strOnePointOfFloat(mMopi/100f)),
                            Float.parseFloat(strOnePointOfFloat(mHongrun/100f))
                    ));
                }
                UserManager.ins().saveHongrun(mHongrun);
                break;

            default:
                return;

        }
    }

    /**
     * The float goes through String.valueOf and then Double, so the double matches the float's
     * shortest decimal form; 0.75f gives 0.75, then "0.8". Locale.US keeps '.' as the separator,
     * so Float.parseFloat can read the result back.
     */
    public static String strOnePointOfFloat(float f) {
        String i = String.format(Locale.US, "%.1f", Double.valueOf(String.valueOf(f)));
        return i;
    }
    @Override
    public int getContentLayout() {
        return R.layout.activity_video_chat_view;
    }
}
