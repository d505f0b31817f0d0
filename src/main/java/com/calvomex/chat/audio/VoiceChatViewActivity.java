/*
 * Runs one voice-call screen for both sides of a call, with the tempMark extra choosing between
 * "voice_faqi" and "voice_jieshou". It loops the device ringtone and creates the RTC engine once
 * microphone permission is granted. It then joins the channel named by the order id, either at
 * once for "voice_faqi" or, for the other side, after the server accepts the jieTing reply. Server
 * replies and IM messages of type 6001 either move the screen into the connected state, which
 * starts a seconds counter on a background HandlerThread, or close it. Type 6005 messages open a
 * recharge dialog with a countdown that pays through Alipay or WeChat Pay, and onDestroy releases
 * the ringtone, channel, engine, listeners, timers and thread.
 */
package com.calvomex.chat.audio;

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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with ImManager as the message listener keyed by its own class, so onReceived
 * gets IM pushes while the screen is alive; onDestroy removes that registration by the same class
 * key.
 */
public class VoiceChatViewActivity extends BaseActivity implements View.OnClickListener, ImManager.OnMessageReceivedListener {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    private static final String LOG_TAG = VoiceChatViewActivity.class.getSimpleName();
    private String uid;
    private String token;
    /**
     * Filled from the "id" extra; it is both the RTC channel name and the order sent with every
     * replyCall and finishCall request.
     */
    private String orderId;
    private RtcEngine mRtcEngine;
    private ImManager mImManager;
    /**
     * Becomes true once the call is connected, either by a successful jieTing reply or by a 6001
     * message with state 1; it decides what the back-press confirmation does and which
     * speaker-route call setMt makes.
     */
    private boolean isTakeCall = false;

    private TextView jy_txt;
    private TextView mt_txt;
    private TextView gd_txt;

    private TextView jt_txt;
    private TextView qx_txt;
    private TextView jj_txt;
    private TextView wait_for;

    private String name;
    private String avatar;
    private ImageView img_avatar;
    private TextView nick_text;

    /**
     * Packs the call parameters into extras under the keys getIntentValue reads back. tempMark
     * should be "voice_faqi" or "voice_jieshou"; any other value hides no buttons in bindView and
     * never joins the channel.
     */
    public static void start(Context context, String uid, String avatar, String name, String id, String token, String price, String tempMark) {
        Intent intent = new Intent(context, VoiceChatViewActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("id", id);
        intent.putExtra("token", token);
        intent.putExtra("price", price);
        intent.putExtra("tempMark", tempMark);

        context.startActivity(intent);
    }

    /**
     * Per-minute price text, shown in both price labels with a unit suffix appended.
     */
    private String tempPrice;

    /**
     * With "voice_faqi" the screen joins the channel at once and keeps the setSongs, setMt and
     * quXiao buttons; with "voice_jieshou" it shows only the jieTing and juJie buttons and joins
     * after jieTing succeeds.
     */
    private String tempMark;

    /**
     * Reads back the extras written by start, with "id" stored as orderId; if there is no intent,
     * every field stays null.
     */
    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getStringExtra("uid");
            name = intent.getStringExtra("name");
            avatar = intent.getStringExtra("avatar");
            orderId = intent.getStringExtra("id");
            token = intent.getStringExtra("token");
            tempPrice = intent.getStringExtra("price");
            tempMark = intent.getStringExtra("tempMark");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Turns the screen on and keeps it on, so the call screen appears even when the display
        // was off and does not time out during the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Both login-state events are unregistered in onDestroy; they lead to AgainLogin and
        // ClosePlay, which log out and return to PhoneLoginActivity.
        EventManager.ins().registListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);
        EventManager.ins().registListener(EventTag.SHOW_LOGIN_OUT, LoginOutListener);
        mImManager = ImManager.ins();
        mImManager.setOnMessageReceivedListener(getClass(), this);
        // If the permission is missing, a request is started and the engine is created later in
        // onRequestPermissionsResult; until then mRtcEngine stays null, which setSongs, setMt and
        // leaveChannel check for.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO,
                PERMISSION_REQ_ID_RECORD_AUDIO)) {
            initAgoraEngineAndJoinChannel();
        }
        jy_txt = (TextView) findViewById(R.id.jy_txt);
        mt_txt = (TextView) findViewById(R.id.mt_txt);
        gd_txt = (TextView) findViewById(R.id.gd_txt);

        jt_txt = (TextView) findViewById(R.id.jt_txt);
        qx_txt = (TextView) findViewById(R.id.qx_txt);
        jj_txt = (TextView) findViewById(R.id.jj_txt);

        tv_time = (TextView) findViewById(R.id.tv_time);
        price_txt1 = (TextView) findViewById(R.id.price1);
        price_txt2 = (TextView) findViewById(R.id.price2);
        time_txt = (TextView) findViewById(R.id.time_txt);
        recharge_pay_btn = (FrameLayout) findViewById(R.id.recharge_pay_btn);
        recharge_pay_btn.setOnClickListener(this);
        // Starts empty; 6005 messages append to it, and the recharge button reopens the dialog
        // with its contents.
        productData = new ArrayList<>();

        jy_txt.setOnClickListener(this);
        mt_txt.setOnClickListener(this);
        gd_txt.setOnClickListener(this);
        jt_txt.setOnClickListener(this);
        qx_txt.setOnClickListener(this);
        jj_txt.setOnClickListener(this);

        img_avatar = (ImageView) findViewById(R.id.avatar_img);
        nick_text = (TextView) findViewById(R.id.nick_text);
        wait_for = (TextView) findViewById(R.id.wait_for);
        Glide.with(this).load(avatar).into(img_avatar);
        nick_text.setText(name);
        price_txt1.setText(tempPrice + "金币/分钟");
        price_txt2.setText(tempPrice + "金币/分钟");


        // The seconds counter runs on its own looper so its 1000 ms reposting stays off the main
        // thread; onDestroy quits this thread.
        mTimeHandlerThread = new HandlerThread("time-count-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());

        // Both layouts keep the second price label hidden until the call connects, when it
        // replaces the first one.
        if (tempMark.equals("voice_faqi")) {
            jj_txt.setVisibility(View.GONE);
            gd_txt.setVisibility(View.GONE);
            jt_txt.setVisibility(View.GONE);
            price_txt2.setVisibility(View.INVISIBLE);
            wait_for.setText("正在对待对方接受邀请...");
        } else if (tempMark.equals("voice_jieshou")) {
            qx_txt.setVisibility(View.GONE);
            jy_txt.setVisibility(View.GONE);
            mt_txt.setVisibility(View.GONE);
            gd_txt.setVisibility(View.GONE);
            price_txt2.setVisibility(View.INVISIBLE);

            wait_for.setText("邀请你进行语音通话...");
        }
        // The ringtone loops on both sides until stopAlarm runs on connect, cancel, reject,
        // hang-up or destroy.
        startAlarm();
    }

    /**
     * Shows a non-cancelable dialog whose button dismisses it, sends the logout request without
     * waiting for the reply, finishes this screen, clears the local login and finishes activities
     * back to PhoneLoginActivity. It shares tipDialogNotice with AgainLogin, so whichever event
     * arrives last sets the title and button.
     */
    public void ClosePlay() {
        if (tipDialogNotice == null) {
            tipDialogNotice = new TipDialog(this);
        }
        tipDialogNotice.setCanceledOnTouchOutside(false);
        tipDialogNotice.setPromptTitle("您的账号已被封禁");
        tipDialogNotice.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                // The fast-double-click guard keeps a second tap from running the logout sequence
                // twice.
                if (ClickUtil.isFastDoubleClick())
                    return;
                dialog.dismiss();
                LoginOutSevice();
                finish();
                UserManager.ins().logout(VoiceChatViewActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialogNotice.show();
        tipDialogNotice.setCancelable(false);
    }

    /**
     * Runs the same exit sequence as ClosePlay, using the same dialog instance with a different
     * title.
     */
    public void AgainLogin() {
        if (tipDialogNotice == null) {
            tipDialogNotice = new TipDialog(this);
        }
        tipDialogNotice.setCanceledOnTouchOutside(false);
        tipDialogNotice.setPromptTitle("您的帐号已在其它地方登录");
        tipDialogNotice.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                if (ClickUtil.isFastDoubleClick())
                    return;
                dialog.dismiss();
                LoginOutSevice();
                finish();
                UserManager.ins().logout(VoiceChatViewActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialogNotice.show();
        tipDialogNotice.setCancelable(false);
    }

    /**
     * Sends the logout request without waiting for it; the callback ignores status and body and
     * returns false.
     */
    private void LoginOutSevice() {
        Api_Auth.ins().LoginOut(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int statusCode, String errMsg, int requestType, boolean fromCache) {

                return false;
            }
        });
    }


    /**
     * Non-null means the counter is running, which is how showTimeCount avoids starting a second
     * chain.
     */
    private Runnable mTimeRunnable;
    private TextView tv_time;
    /**
     * Seconds since the call connected; it is incremented on the counter thread and read on the UI
     * thread for display.
     */
    private int mTimeCount;

    private Handler mTimeHandler;
    private HandlerThread mTimeHandlerThread;
    /**
     * Null once stopAlarm has released it, so stopAlarm can be called more than once.
     */
    private MediaPlayer mMediaPlayer;

    private void startAlarm() {
        // MediaPlayer.create returns an already prepared player, or null when the ringtone cannot
        // be opened, in which case a bare player is used instead.
        mMediaPlayer = MediaPlayer.create(this, getSystemDefultRingtoneUri()); //创建一个准备去播放音频资源。
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.setLooping(true); //设置是否循环播放
        // Exceptions from prepare are only printed; start() is still called afterwards.
        try {
            mMediaPlayer.prepare(); //开始播放前的准备工作。
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        mMediaPlayer.start();  //开始播放
    }

    /**
     * Stops and releases the player and drops the reference; the connect, cancel, reject, hang-up
     * and onDestroy paths all call it.
     */
    private void stopAlarm() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.stop();  //停止播放
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    /**
     * Reads the user's default ringtone setting, which may be null when none is set; in that case
     * create returns null.
     */
    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Creates the engine on both sides but joins only for "voice_faqi"; the other side joins from
     * jieTing after the server accepts its reply.
     */
    private void initAgoraEngineAndJoinChannel() {
        initializeAgoraEngine();
        if (tempMark.equals("voice_faqi")) {
            joinChannel();
        }

    }

    /**
     * Each call-control button ignores taps that ClickUtil reports as fast double clicks; the
     * recharge button has no such guard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jy_txt:
                if (ClickUtil.isFastDoubleClick())
                    return;
                setSongs(jy_txt, !jy_txt.isSelected());
                break;
            case R.id.mt_txt:
                if (ClickUtil.isFastDoubleClick())
                    return;
                setMt(mt_txt, !mt_txt.isSelected());
                break;
            case R.id.gd_txt:
                if (ClickUtil.isFastDoubleClick())
                    return;
                guanDuan();
                break;
            case R.id.jt_txt:
                if (ClickUtil.isFastDoubleClick())
                    return;
                jieTing();
                break;
            case R.id.qx_txt:
                if (ClickUtil.isFastDoubleClick())
                    return;
                quXiao();
                break;
            case R.id.jj_txt:
                if (ClickUtil.isFastDoubleClick())
                    return;
                juJie();
                break;
            case R.id.recharge_pay_btn:
                if (productData != null) {
                    // Setting isFirst to false before reopening the dialog keeps
                    // rechargeShowDialog from restarting the countdown, which is why the empty
                    // duration string is never parsed here.
                    isFirst = false;
                    rechargeShowDialog(productData, "");
                    // The button hides itself until the dialog's ok button shows it again.
                    recharge_pay_btn.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Selected means the local microphone stream is muted. The engine is null until the microphone
     * permission is granted.
     */
    public void setSongs(TextView tv, boolean isSelect) {
        tv.setSelected(isSelect);
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(isSelect);
        }
    }

    /**
     * Selection toggles the speakerphone. Before isTakeCall is set, only the default route is
     * changed; after that, the active route is switched. With no engine, just the button's
     * selected state changes.
     */
    public void setMt(TextView tv, boolean isSelect) {
        tv.setSelected(isSelect);
        if (mRtcEngine == null) {
            return;
        }
        if (isTakeCall) {
            mRtcEngine.setEnableSpeakerphone(isSelect);
        } else {
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(isSelect);
        }
    }

    /**
     * Starts the call-duration counter from 00:00. The runnable reposts itself every 1000 ms on
     * mTimeHandler and pushes the text to the UI thread, so the display advances once a second
     * until stopTimeCount removes it. A second call while it is running returns early, so a
     * repeated connect signal cannot double the rate.
     */
    private void showTimeCount() {
        if (mTimeRunnable != null) {
            return;
        }
        mTimeCount = 0;
        tv_time.setText(getShowTime(mTimeCount));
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
                        });

                    }
                    // Reposting from inside run is what makes the task periodic; removing
                    // mTimeRunnable from the handler breaks the chain.
                    mTimeHandler.postDelayed(mTimeRunnable, 1000);
                }
            };
        }
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    /**
     * Formats seconds as minutes and seconds, each zero-padded to two digits: 125 gives 2 and 5,
     * shown as "02:05". Minutes are not capped at an hour, so 6000 seconds shows "100:00".
     */
    private String getShowTime(int count) {
        int min = count / 60;
        int se = count % 60;
        return String.format("%02d:%02d", min, se);
    }

    /**
     * Removes any pending tick and clears the runnable, so a later showTimeCount starts over from
     * zero.
     */
    private void stopTimeCount() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
        }
        mTimeRunnable = null;
    }

    /**
     * Sends reply "1" for this order. On success it marks the call connected, starts the counter,
     * stops the ringtone, joins the channel and switches to the in-call layout. Joining needs
     * mRtcEngine to exist, so microphone permission must already have been granted. Status 107
     * fetches the wallet instead; any other status changes nothing.
     */
    public void jieTing() {
        Api_Business.ins().replyCall(TAG, UserManager.ins().getUserId(), orderId, "1", new ObjectResponseCallback() {
            @Override
            public boolean onObjectResponse(Object arg0, int statusCode, String errMsg, int requestType, boolean fromCache) {
                if (statusCode == HttpResponseCode.HTTP_SUCCESS) {
                    isTakeCall = true;
                    showTimeCount();
                    stopAlarm();
                    joinChannel();
                    jy_txt.setVisibility(View.VISIBLE);
                    mt_txt.setVisibility(View.VISIBLE);
                    gd_txt.setVisibility(View.VISIBLE);
                    jt_txt.setVisibility(View.GONE);
                    qx_txt.setVisibility(View.GONE);
                    jj_txt.setVisibility(View.GONE);
                    price_txt2.setVisibility(View.VISIBLE);
                    price_txt1.setVisibility(View.GONE);
                    wait_for.setVisibility(View.GONE);

                } else if (statusCode == 107) {
                    //余额不足
                    Api_Wallet.ins().getUserWallet("Gift", UserManager.ins().getUserId(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int statusCode, String errMsg, int requestType, boolean fromCache) {
                            // RechargeActivity opens only when the wallet call succeeds and
                            // returns a non-empty balance; PagerUser carries that balance and the
                            // logged-in user's nickname.
                            if (statusCode == HttpResponseCode.HTTP_SUCCESS && !StringUtil.isEmpty(response.optString("balance"))) {
                                PagerUser iDoContent = new PagerUser();
                                iDoContent.setBalance(response.optString("balance"));
                                iDoContent.setNickname(UserManager.ins().getLoginUser().getNickname());
                                RechargeActivity.start(VoiceChatViewActivity.this, iDoContent);
                                // Records an analytics event for an answer attempt that was
                                // refused on balance.
                                MobclickAgent.onEvent(VoiceChatViewActivity.this, "voice_jt_nomoney");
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
     * Sends reply "-1". Only a success status stops the ringtone and closes the screen, so on
     * failure the call screen stays as it was.
     */
    public void juJie() {
        Api_Business.ins().replyCall(TAG, UserManager.ins().getUserId(), orderId, "-1", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int statusCode, String errMsg, int requestType, boolean fromCache) {
                if (statusCode == HttpResponseCode.HTTP_SUCCESS) {
                    stopAlarm();
                    finish();

                }
                return false;
            }
        });
    }

    /**
     * Sends reply "3", with the same success-only stop and finish as juJie.
     */
    public void quXiao() {
        Api_Business.ins().replyCall(TAG, UserManager.ins().getUserId(), orderId, "3", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int statusCode, String errMsg, int requestType, boolean fromCache) {
                if (statusCode == HttpResponseCode.HTTP_SUCCESS) {
                    stopAlarm();
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Ends the order through finishCall. On success it stops the ringtone, leaves the channel and
     * finishes; on failure nothing is left or closed.
     */
    public void guanDuan() {
        Api_Business.ins().finishCall(TAG, orderId, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int statusCode, String errMsg, int requestType, boolean fromCache) {
                if (statusCode == HttpResponseCode.HTTP_SUCCESS) {
                    stopAlarm();
                    leaveChannel();
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Back never closes the screen directly; it goes through the confirmation dialog, which asks
     * the server first.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog("确定要关闭通话吗？");
    }


    /**
     * Confirming picks the server call from both role and state. Before connection, "voice_faqi"
     * runs quXiao and "voice_jieshou" runs juJie; after connection, either side runs guanDuan. The
     * screen closes only when that call succeeds, and the dialog is created once and reused.
     */
    private void showConfirmDialog(String content) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle(content);
        tipDialog.setButton1("", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();
                if (tempMark.equals("voice_faqi")) {
                    if (!isTakeCall) {
                        quXiao();
                    } else {
                        guanDuan();
                    }
                } else if (tempMark.equals("voice_jieshou")) {
                    if (!isTakeCall) {
                        juJie();
                    } else {
                        guanDuan();
                    }
                }

            }
        });

        // The second button only dismisses, leaving the call unchanged.
        tipDialog.setButton2("", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * Tears down the event listeners, ringtone, channel and the engine singleton via
     * RtcEngine.destroy, then the IM listener, the recharge countdown, the seconds counter and its
     * thread. mRtcEngine is nulled right after destroy so later null checks skip it.
     */
    @Override
    protected void onDestroy() {
        EventManager.ins().removeListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);
        EventManager.ins().removeListener(EventTag.SHOW_LOGIN_OUT, LoginOutListener);
        stopAlarm();
        leaveChannel();
        RtcEngine.destroy();
        mRtcEngine = null;
        mImManager.removeMessageReceivedListener(getClass());
        if (timer != null) {
            timer.cancel();
        }
        stopTimeCount();
        if (mTimeHandlerThread != null) {
            mTimeHandlerThread.quit();
        }
        super.onDestroy();
    }

    /**
     * Takes the app id from string resources, and mRtcEventHandler receives the engine callbacks.
     * Any creation or setup failure is logged and rethrown as a RuntimeException, so the screen
     * crashes instead of continuing with a null engine.
     */
    private void initializeAgoraEngine() {
        try {
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
            // RtcEngine features
            mRtcEngine.setChannelProfile(0);
            mRtcEngine.setAudioProfile(0, 0);
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Joins with the server-issued token, the order id as channel name and uid as the user
     * account; mRtcEngine must already exist.
     */
    private void joinChannel() {
        mRtcEngine.joinChannelWithUserAccount(token, orderId, uid);
    }


    private void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it starts the system request
     * and returns false, and the answer arrives in onRequestPermissionsResult with the same
     * request code.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        Log.i(LOG_TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            return false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Logs -1 when the result arrays are empty, which happens when the request is interrupted.
        Log.i(LOG_TAG, "onRequestPermissionsResult " + (grantResults.length > 0 ? grantResults[0] : -1) + " " + requestCode);

        switch (requestCode) {
            case PERMISSION_REQ_ID_RECORD_AUDIO: {
                // Denial or an empty result closes the screen, because the engine is never created
                // without the microphone.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAgoraEngineAndJoinChannel();
                } else {
                    showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; the toast uses the application
     * context.
     */
    public final void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Callbacks that touch the activity post to runOnUiThread. onUserOffline closes the screen
     * only for reason 1; other reasons, and the other two callbacks, change nothing.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onUserOffline(final int uid, final int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (reason == 1) {
                        finish();
                    }
                }
            });
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };
    /**
     * The listeners are fields so the same instances can be passed to registListener and
     * removeListener; each checks its tag before showing its dialog.
     */
    EventListener againLoginListener = (eventType, arg1, arg2, obj) -> {
        if (eventType == EventTag.SHOW_LOGIN_AGAIN) {
            AgainLogin();

        }
    };
    EventListener LoginOutListener = (eventType, arg1, arg2, obj) -> {
        if (eventType == EventTag.SHOW_LOGIN_OUT) {
            ClosePlay();
        }
    };

    /**
     * Three message types are handled: 6005 opens a recharge dialog, 7001 shows a timed warning
     * and 6001 drives the call state; other types do nothing.
     */
    @Override
    public void onReceived(int type, String data) {
        if (type == 6005) {
            // Users whose sex value is 1 get the payment dialog with this batch of products and
            // its duration in seconds. The batch is also appended to productData, which grows with
            // every 6005 message and is what the recharge button reopens. Other users get a
            // message dialog with only an ok button.
            if (UserManager.ins().getLoginUser().getSex() == 1) {
                ProduceDataResponse PDR = new Gson().fromJson(data, ProduceDataResponse.class);
                productData.addAll(PDR.getData());
                rechargeShowDialog(PDR.getData(), PDR.getDuration());
            } else {
                rechargeShowGirlDialog();
            }

        }
        if (type == 7001) {
            MessageNoticeResponse MNR = new Gson().fromJson(data, MessageNoticeResponse.class);
            if (tipWarnDialog == null) {
                tipWarnDialog = new TipWarnDialog(this);
            }
            tipWarnDialog.setCanceledOnTouchOutside(false);
            tipWarnDialog.setPromptTitle(MNR.getMessage());
            tipWarnDialog.show();
            tipWarnDialog.setCancelable(false);
            // A one-shot Timer dismisses the non-cancelable warning after 5000 ms and then cancels
            // itself so its thread ends; the dialog field is reused for the next warning.
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    tipWarnDialog.dismiss();
                    t.cancel();
                }
            }, 5000);
        }

        switch (type) {
            case 6001:
                MessageNoticeResponse response = new Gson().fromJson(data, MessageNoticeResponse.class);
                // Messages without a user object are dropped, and only type 5 messages are acted
                // on.
                if (response.getUser() == null) {
                    return;
                }

                // State 1 switches to the in-call layout like jieTing's success path, but it does
                // not call joinChannel and leaves jj_txt as it is.
                if (response.getType() == 5) {
                    if (response.getState() == 1) { // 对方接听通话
                        isTakeCall = true;
                        stopAlarm();
                        showTimeCount();
                        jy_txt.setVisibility(View.VISIBLE);
                        mt_txt.setVisibility(View.VISIBLE);
                        gd_txt.setVisibility(View.VISIBLE);
                        jt_txt.setVisibility(View.GONE);
                        qx_txt.setVisibility(View.GONE);
                        wait_for.setVisibility(View.GONE);
                        price_txt2.setVisibility(View.VISIBLE);
                        price_txt1.setVisibility(View.GONE);
                    } else if (response.getState() == 2) {
                        finish();
                    } else if (response.getState() == 4) {// 余额不足
                        if (UserManager.ins().getLoginUser().getSex() == 1) {
                            // The other party is whichever of fromUid and toUid is not the
                            // logged-in user; that id is passed along with this screen's avatar
                            // and name.
                            if (UserManager.ins().getUserId().equals(response.getFromUid())) {
                                NoMoneyFinishActivity.start(VoiceChatViewActivity.this, response.getToUid(), avatar, name, "voice");
                            } else {
                                NoMoneyFinishActivity.start(VoiceChatViewActivity.this, response.getFromUid(), avatar, name, "voice");
                            }

                            finish();
                        } else {
                            finish();
                        }
                    } else if (response.getState() == 5) {
                        finish();
                    } else if (response.getState() == 3) {

                        finish();
                    } else if (response.getState() == -1) {
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hidden until a sex-1 user presses the recharge dialog's ok button; tapping it reopens the
     * dialog without restarting the countdown.
     */
    private FrameLayout recharge_pay_btn;
    /**
     * Label inside the most recently built recharge dialog; each countdown tick writes the
     * remaining time to it.
     */
    private TextView tv_money_mark;
    private TextView price_txt1;
    private TextView price_txt2;
    private TextView time_txt;
    /**
     * Replaced, after cancelling the old one, whenever a 6005 message starts a new countdown;
     * onDestroy cancels it.
     */
    private CountDownTimer timer;
    private List<ProductData> productData;
    private TipWarnDialog tipWarnDialog;
    private TipDialog tipDialogNotice;
    private TipDialog tipDialog;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Most recent recharge dialog. The countdown's end and both payment success paths dismiss
     * whichever dialog this currently points to.
     */
    private AlertDialog alertDialog;

    /**
     * True until the recharge button is used; rechargeShowDialog restarts the countdown only while
     * it is true.
     */
    private boolean isFirst = true;

    /**
     * Builds the payment dialog with a three-column product grid, a pair of payment-method toggles
     * and an ok button. duration is parsed only when isFirst is true, as whole seconds: "30" gives
     * a 30000 ms countdown ticking every 1000 ms, each tick showing the remaining whole seconds,
     * and at zero the current dialog is dismissed.
     */
    private void rechargeShowDialog(List<ProductData> productData, String duration) {

        if (isFirst) {
            // 定时计时器(用来控制计费时长)
            if (timer != null) {
                timer.cancel();
            }
            // A duration that is not an integer makes Integer.parseInt throw
            // NumberFormatException.
            timer = new CountDownTimer(Integer.parseInt(duration) * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    tv_money_mark.setText(UserManager.ins().getTimeShow(l / 1000));
                    time_txt.setText((l / 1000) + getString(R.string.txt_bind_resend2));
                }

                @Override
                public void onFinish() {
                    alertDialog.dismiss();
                }
            }.start();
        }

        View view = (View) getLayoutInflater().inflate(R.layout.chat_show_recharge_take_phone, null);

        // The dialog is shown before its window content is replaced with the inflated layout, then
        // sized to 255 by 320 dp and centred.
        alertDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dp2px(this, 255);
            layoutParams.height = DensityUtils.dp2px(this, 320);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }

        // The two check views act as a pair: selecting one deselects the other, and boy_check_view
        // starts selected.
        ImageView boy_check_view = view.findViewById(R.id.boy_check_view);
        boy_check_view.setSelected(true);
        ImageView girl_check_view = view.findViewById(R.id.girl_check_view);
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
        tv_money_mark = view.findViewById(R.id.tv_money_mark);
        WrapRecyclerView mDialogRv = view.findViewById(R.id.pay_list);
        mDialogRv.setHasFixedSize(true);
        mDialogRv.setLayoutManager(new GridLayoutManager(this, 3));
        mDialogRv.addItemDecoration(new RecyclerSpace((int) this.getResources().getDimension(R.dimen.d10)));
        DialogChoiceAdapter dialogChoiceAdapter = new DialogChoiceAdapter(this, productData);
        mDialogRv.setAdapter(dialogChoiceAdapter);
        // Tapping a product pays at once with its money value, using Alipay when boy_check_view is
        // selected and WeChat Pay otherwise. The dialog then closes before the payment result
        // arrives. A negative selected position stops with a toast instead.
        dialogChoiceAdapter.setOnItemClickListener(new DialogChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductData data, int position) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (dialogChoiceAdapter.getSelPostion() < 0) {
                    ToastUtil.showShort("请选择支付金额");
                    return;
                }
                if (boy_check_view.isSelected()) {
                    alPay(data.getMoney() + "");
                } else {
                    wxPay(data.getMoney() + "");
                }

                alertDialog.dismiss();
            }
        });
        TextView ok_txt = (TextView) view.findViewById(R.id.btn_ok);
        ok_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick())
                    return;
                // Closing the dialog reveals the recharge button only for sex-1 users, so they can
                // reopen it later.
                if (UserManager.ins().getLoginUser().getSex() == 1) {
                    recharge_pay_btn.setVisibility(View.VISIBLE);
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows a 246 by 170 dp message dialog with only an ok button; it has no products, countdown
     * or payment.
     */
    private void rechargeShowGirlDialog() {
        View view = (View) getLayoutInflater().inflate(R.layout.chat_show_recharge_girl_msg, null);

        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dp2px(this, 246);
            layoutParams.height = DensityUtils.dp2px(this, 170);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
        TextView ok_txt = (TextView) view.findViewById(R.id.btn_ok);
        ok_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick())
                    return;
                mDialog.dismiss();
            }
        });

    }

    /**
     * Asks the server to build an Alipay order for the price and passes the "data" field of the
     * JSON reply to AliPay as the order string. Malformed JSON is printed and no payment starts.
     */
    public void alPay(String price) {
        Api_RechargeList.ins().buildAliPayOrderDialog(TAG, price, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int statusCode, String errMsg, int requestType, boolean fromCache) {
                if (statusCode == HttpResponseCode.HTTP_SUCCESS) {
                    JSONObject data;
                    try {
                        data = new JSONObject(response);
                        Object t = data.get("data");
                        AliPay(t.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }
        });
    }

    /**
     * payV2 blocks until the payment UI returns, so it runs on a new thread, and the result map is
     * sent back to mHandler with what set to SDK_PAY_FLAG.
     */
    public void AliPay(final String tempStr) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VoiceChatViewActivity.this);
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
     * Created with the activity on the main thread, so handleMessage runs there and can touch
     * dialogs and toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**	对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。*/
                    payResult.getResult();
                    // Only 9000 broadcasts SHOW_REFRSH_BALANCE and dismisses the current recharge
                    // dialog. 8000 shows a toast and finishes the whole call screen; any other
                    // status only shows a failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                        ToastUtil.showShort("支付成功");
                        alertDialog.dismiss();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showShort("支付结果确认中...");
                            finish();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtil.showShort("支付失败，请重新支付或者选择其他支付方式");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a WeChat PayReq from the server's prepay fields. Each field is read with getString,
     * so a single missing key throws JSONException, which is printed and stops the payment.
     */
    public void wxPay(String price) {
        Api_RechargeList.ins().buildWxPayOrderDialog(TAG, price, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int statusCode, String errMsg, int requestType, boolean fromCache) {
                JSONObject data = response;
                if (statusCode == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        PayReq request = new PayReq();
                        request.appId = data.getString("appid");
                        request.partnerId = data.getString("partnerid");
                        request.prepayId = data.getString("prepayid");
                        request.nonceStr = data.getString("noncestr");
                        request.timeStamp = data.getString("timestamp");
                        request.packageValue = data.getString("package");
                        request.sign = data.getString("sign");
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
     * Only payResult counts as success: it shows a toast, broadcasts SHOW_REFRSH_BALANCE and
     * dismisses the current recharge dialog. Error, cancel and not-supported only show toasts.
     */
    public void payWxin(PayReq request) {
        WxpayUtil.weixinPay(request, new WxpayResultListener() {

            @Override
            public void payResult(PayResp authResult) {
                String resultInfo = authResult.prepayId;
                Toast.makeText(VoiceChatViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                alertDialog.dismiss();
            }

            @Override
            public void onError(int error_code) {
                Toast.makeText(VoiceChatViewActivity.this, "支付失败,请重新支付", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(VoiceChatViewActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notSupport() {
                Toast.makeText(VoiceChatViewActivity.this, "没有安装微信,或版本太低", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Layout resource for this screen, returned to the base class.
     */
    @Override
    public int getContentLayout() {
        return R.layout.answer_take_phone;
    }
}
