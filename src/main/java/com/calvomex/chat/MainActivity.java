/*
 * Runs the app's main screen: a four-page ViewPager tied to a bottom navigation bar, plus the code
 * that reacts to pushes and app events. bindView registers an IM listener and six EventManager
 * listeners, starts the version check, unread count and sign-in requests, then uses the launch
 * extra markintent to forward to a chat, system-message or call screen. Incoming IM content with
 * cmd 6001 feeds a main-thread Handler queue that shows one in-app notification at a time,
 * refreshes the third tab's badge and may open an incoming call screen. One TipDialog is shared by
 * the three warning dialogs, and onDestroy unregisters what bindView registered.
 */
package com.calvomex.chat;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.adapter.FragmentViewPagerAdapter;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.manager.AppManager;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.audio.VoiceChatViewActivity;
import com.calvomex.chat.chat.notification.Notification;
import com.calvomex.chat.chat.notification.interfaces.OnDismissListener;
import com.calvomex.chat.chat.notification.interfaces.OnNotificationClickListener;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.NoUpdateManager;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.helper.UpdateManager;
import com.calvomex.chat.manager.ImManager;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.Messages;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.api.Api_Chat;
import com.calvomex.chat.server.api.Api_Index;
import com.calvomex.chat.server.api.Api_SignIn;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.MessageNoticeResponse;
import com.calvomex.chat.server.response.MessageTempResponse;
import com.calvomex.chat.server.response.SignDataRespnse;
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.ui.activity.NoMoneyFinishActivity;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.ui.activity.SystemMsgDetailActivity;
import com.calvomex.chat.ui.adapter.DialogSignAdapter;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.ui.fragment.DynamicFragment;
import com.calvomex.chat.ui.fragment.HomeFragment;
import com.calvomex.chat.ui.fragment.MessageNewFragment;
import com.calvomex.chat.ui.fragment.MineFragment;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.video.VideoChatViewActivity;
import com.calvomex.chat.widget.RecyclerSpace;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面,由ViewPager和底部导航栏组成
 */
public class MainActivity extends BaseActivity implements ImManager.OnMessageReceivedListener {


    private BottomNavigationView bnView;
    private ViewPager viewPager;
    /**
     * IM singleton this activity subscribes to in bindView; kept so onDestroy can remove the same
     * listener by class key.
     */
    private ImManager mImManager;
    /**
     * Page order here fixes the indices 0 to 3 used by the navigation listener and the page-change
     * listener, and puts MessageNewFragment at index 2, the tab whose badge displayItemNum
     * updates.
     */
    private List<Fragment> mMainFragmentList;
    /**
     * Created lazily and shared by ClosePlay, AudioVideoWarn and AgainLogin; each call rewrites
     * the title and the single button, so the most recent caller's text and action win.
     */
    private TipDialog tipDialog;
    /**
     * What codes for the handler built in handleChatMessage: ENQUEUE appends a CMessage to the
     * queue, LOOP advances the display cycle.
     */
    private static final int MESSAGE_ENQUEUE_CHAT = 1;
    private static final int MESSAGE_CHAT_LOOP = 2;
    /**
     * Bound to the main looper, so handleMessage and every change it makes to chatMessageStack run
     * on the UI thread.
     */
    private Handler handler;
    /**
     * True between onPause and onResume; while set, onReceived does not queue in-app
     * notifications, though it still updates the badge and may open call screens.
     */
    private boolean isPause;
    /**
     * FIFO queue of pending in-app notifications; the head is the one on screen or about to be,
     * and it leaves the queue only when clicked, dismissed or found showing for at least 2500 ms.
     */
    LinkedList<CMessage> chatMessageStack = new LinkedList<>();

    /**
     * These launch extras are filled by getIntentValue and read by bindView to forward a
     * notification tap; uid and systime default to 0 when the extra is absent.
     */
    private long uid;
    private long systime;
    private String nuid;
    private String name;
    private String avatar;
    private String relationLevel;
    private String tempReleation;
    private String tempRealName;
    private String tempMark;
    private String markintent;
    private Messages mMessages;
    private String orderId;//订单id
    private String token;
    private String tempPrice;
    private String takeMark;
    private String tempOtherId;
    private String fromuid;


    /**
     * Packs every argument under its own extra key for getIntentValue; type and realName travel as
     * strings, so they must be read with getStringExtra, and markTime is stored under the key
     * markintent, which is the value bindView branches on.
     */
    public static void start(Context context, long uid, String nuid, String name, String
            avatar, String relationLevel, int type, int realName, String
                                     mark, String markTime, Messages messages, String id, String token,String price, String XTmark,String toUid,String fromuid,long systime) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nuid", nuid);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("relationLevel", relationLevel);
        intent.putExtra("releation", type + "");
        intent.putExtra("realname", realName + "");
        intent.putExtra("mark", mark);
        intent.putExtra("markintent", markTime);
        intent.putExtra("message", messages);
        intent.putExtra("id", id);
        intent.putExtra("token", token);
        intent.putExtra("price", price);
        intent.putExtra("tempMark", XTmark);
        intent.putExtra("otherUid", toUid);
        intent.putExtra("fromuid", fromuid);
        intent.putExtra("systime", systime);
        context.startActivity(intent);
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);

    }


    /**
     * Reads back the extras written by the long start overload, so the keys here must match it
     * exactly. A launch from either short overload leaves every string null, and a null markintent
     * matches no branch in bindView, so nothing is forwarded.
     */
    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getLongExtra("uid",0);
            nuid = intent.getStringExtra("nuid");
            name = intent.getStringExtra("name");
            avatar = intent.getStringExtra("avatar");
            relationLevel = intent.getStringExtra("relationLevel");
            tempReleation = intent.getStringExtra("releation");
            tempRealName = intent.getStringExtra("realname");
            tempMark = intent.getStringExtra("mark");
            markintent = intent.getStringExtra("markintent");
            // Serializable extra written by putExtra in start; null when the activity was started
            // without it.
            mMessages = (Messages) intent.getSerializableExtra("message");
            orderId = intent.getStringExtra("id");
            token = intent.getStringExtra("token");
            tempPrice = intent.getStringExtra("price");
            takeMark = intent.getStringExtra("tempMark");
            tempOtherId = intent.getStringExtra("otherUid");
            fromuid = intent.getStringExtra("fromuid");
            systime = intent.getLongExtra("systime", 0);
        }
    }



    /**
     * CLEAR_TOP reuses an existing MainActivity in the task and finishes everything above it,
     * while NEW_TASK lets a non-Activity context start it.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Called again in onResume, so this setting is reapplied each time the screen comes back.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);

        StatusBarUtils util = StatusBarUtils.with(this);     // 初始化工具类
        util.init();                                              // 初始化状态栏
        util.setStatusTextColor(true,this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // The handler must exist before the IM listener is registered, because onReceived reaches
        // enqMessage, which drops content while handler is null.
        handleChatMessage();
        mImManager = ImManager.ins();
        // Registered under this class as key; onDestroy removes it with the same key.
        mImManager.setOnMessageReceivedListener(getClass(),this);
        // Each of these six registrations has a matching removeListener in onDestroy; adding one
        // here without removing it there would keep this activity reachable from EventManager.
        EventManager.ins().registListener(EventTag.SHOW_LOGIN_AGAIN,againLoginListener);
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, SystemMsgListener);
        EventManager.ins().registListener(EventTag.TAKE_SHOW_YUYIN, takeYuYinPhoneListener);
        EventManager.ins().registListener(EventTag.TAKE_SHOW_SHIPIN, takeShiPinPhoneListener);
        EventManager.ins().registListener(EventTag.SHOW_VIDEO_AUDIO_MSG, VideoAudioListener);
        EventManager.ins().registListener(EventTag.SHOW_LOGIN_OUT, LoginOutListener);
        bnView = (BottomNavigationView) findViewById(R.id.bottom_nav_view);
        viewPager = (ViewPager) findViewById(R.id.content_view_pager);
        // A null tint list keeps the menu icons in their own colours instead of tinting them with
        // the item colour.
        bnView.setItemIconTintList(null);
        initViewPager();

        // The login screen opens on top, but the rest of bindView still runs, including the three
        // network requests below.
        if (!UserManager.ins().isLogin()) {
            PhoneLoginActivity.start(this);
        }
        //检测软件更新
        checkVersion();

        //获取所有未读消息
        getAllNoReadNum();

        //每日签到
        getSignData();

        // markintent picks where a notification tap lands: lttz opens the chat, xttz the system
        // message, yytz a voice call and sptz a video call; any other value, including null, stays
        // on the main screen.
        if("lttz".equals(markintent)){//进入聊天页面
            Intent intent = new Intent();
            intent.setClass(this, ChatActivity.class);
            intent.putExtra("uid",uid);
            intent.putExtra("name",name);
            intent.putExtra("avatar",avatar);
            intent.putExtra("relationLevel",relationLevel);
            intent.putExtra("releation",tempReleation);
            intent.putExtra("realname",tempRealName);
            // The forwarded intent sets fixed mark and markintent values instead of passing on the
            // ones this activity received.
            intent.putExtra("mark","Msmsg");
            intent.putExtra("markintent","lxtz");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if("xttz".equals(markintent)){//系统通知
            Intent intent = new Intent();
            intent.setClass(this,SystemMsgDetailActivity.class);
            intent.putExtra("message",mMessages);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if("yytz".equals(markintent)){//语音通话
            // A call placed by the logged-in user is ignored: fromuid is compared with the login
            // user's id and bindView returns before opening anything.
            if(fromuid.equals(UserManager.ins().getLoginUser().getId())) {
                return;
            }else {
                // Only calls less than 60000 ms old are answered; e.g. systime 10 s ago passes, 90
                // s ago fails and nothing opens. systime defaults to 0, so a launch without it
                // always fails this test.
                if ((System.currentTimeMillis() - systime) < 60000) {
                    // With the microphone group granted the voice screen opens at once; otherwise
                    // the same intent is built inside the callback handed to
                    // PermissionHelper.requestAudio.
                    if (PermissionUtils.isGranted("android.permission-group.MICROPHONE")) {
                        Intent intent = new Intent();
                        intent.setClass(this, VoiceChatViewActivity.class);
                        // The voice screen receives nuid under the key uid, not the numeric uid
                        // extra used for the chat branch.
                        intent.putExtra("uid",nuid);
                        intent.putExtra("name",name);
                        intent.putExtra("avatar",avatar);
                        intent.putExtra("id",orderId);
                        intent.putExtra("token",token);
                        intent.putExtra("price",tempPrice);
                        intent.putExtra("tempMark",takeMark);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        PermissionHelper.ins().requestAudio(
                                () -> {
                                    Intent intent = new Intent();
                                    intent.setClass(this, VoiceChatViewActivity.class);
                                    intent.putExtra("uid",nuid);
                                    intent.putExtra("name",name);
                                    intent.putExtra("avatar",avatar);
                                    intent.putExtra("id",orderId);
                                    intent.putExtra("token",token);
                                    intent.putExtra("price",tempPrice);
                                    intent.putExtra("tempMark",takeMark);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                        );
                    }
                }
            }
        }else if("sptz".equals(markintent)){//视频通话
            if(fromuid.equals(UserManager.ins().getLoginUser().getId())) {
                return;
            }else {
                if ((System.currentTimeMillis() - systime) < 60000) {
                    // blankj's isGranted is true only when every listed group is granted, so the
                    // video screen opens directly only with storage, camera and microphone all
                    // allowed.
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA",
                            "android.permission-group.MICROPHONE")) {
                        Intent intent = new Intent();
                        intent.setClass(this, VideoChatViewActivity.class);
                        intent.putExtra("uid", nuid);
                        intent.putExtra("avatar",avatar);
                        intent.putExtra("name",name);
                        intent.putExtra("id",orderId);
                        intent.putExtra("token",token);
                        intent.putExtra("price",tempPrice);
                        // Only the video branch passes otherUid on to the call screen.
                        intent.putExtra("otherUid",tempOtherId);
                        intent.putExtra("tempMark",takeMark);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        PermissionHelper.ins().requestTakeVideo(
                                () -> {
                                    Intent intent = new Intent();
                                    intent.setClass(this, VideoChatViewActivity.class);
                                    intent.putExtra("uid", nuid);
                                    intent.putExtra("avatar",avatar);
                                    intent.putExtra("name",name);
                                    intent.putExtra("id",orderId);
                                    intent.putExtra("token",token);
                                    intent.putExtra("price",tempPrice);
                                    intent.putExtra("otherUid",tempOtherId);
                                    intent.putExtra("tempMark",takeMark);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                        );
                    }
                }
            }
        }
    }

    /**
     * Requests the daily sign-in info and, on HTTP_SUCCESS, shows the sign-in dialog with its
     * data; any other errno leaves the screen unchanged.
     */
    private void getSignData(){
        LogUtils.e("result aaaa");
        Api_SignIn.ins().getInfo(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int totalPages, boolean isCache) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    LogUtils.e("result aaaa"+response);
                    Gson g=new Gson();
                    // The raw string body is parsed with Gson into SignDataRespnse;
                    // refreshSignData gets only its data part.
                    SignDataRespnse callBackResond = g.fromJson(response, SignDataRespnse.class);
                    refreshSignData(callBackResond.getData());
                }
                return false;
            }
        });
    }

    /**
     * Builds a 285 by 300 dp centred dialog holding a four-column grid of sign-in entries from
     * data.getList(); touches outside do not close it and the OK button dismisses it.
     */
    private void refreshSignData(SignDataRespnse.Data data){

        View reportPanelView = getLayoutInflater().inflate(R.layout.show_sign_data, null);
        AlertDialog showMoneyDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        // show() comes before setContentView on the window because AlertDialog installs its own
        // content when first shown, which would replace a custom view set earlier.
        showMoneyDialog.show();
        showMoneyDialog.setCanceledOnTouchOutside(false);
        Window window = showMoneyDialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the custom layout bring up the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(reportPanelView);
            WindowManager.LayoutParams params = window.getAttributes();
            // dp2px scales the size with screen density; e.g. 285 dp becomes 855 px at density 3.
            int width = DensityUtils.dp2px(this, 285);
            params.width = width;
            int height = DensityUtils.dp2px(this, 300);
            params.height = height;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

        WrapRecyclerView signList = (WrapRecyclerView) reportPanelView.findViewById(R.id.sign_list);
        signList.setHasFixedSize(true);
        signList.setLayoutManager(new GridLayoutManager(this, 4));
        // getDimension returns pixels as a float, truncated here to an int for RecyclerSpace.
        signList.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));
        DialogSignAdapter adapter = new DialogSignAdapter(this, data.getList());
        signList.setAdapter(adapter);

        TextView buttonOk = (TextView) reportPanelView.findViewById(R.id.btn_sign_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that ClickUtil reports as too fast are ignored, so a burst of taps calls
                // dismiss once.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                showMoneyDialog.dismiss();

            }
        });


    }

    /**
     * Builds the handler that drives the in-app notification queue. ENQUEUE appends and sends a
     * LOOP; LOOP shows the head if it is not yet showing, or, if it is, schedules another LOOP in
     * 1000 ms and drops the head once it has shown for 2500 ms. Every removal of the head sends a
     * fresh LOOP so the next entry shows at once, and an empty queue cancels pending LOOPs.
     */
    private void handleChatMessage() {
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // A message can still arrive after the activity is destroyed; the queue is emptied
                // and nothing is shown for the dead activity.
                if (isDestroyed()) {
                    chatMessageStack.clear();
                    return;
                }
                switch (msg.what) {
                    case MESSAGE_CHAT_LOOP:
                        if (chatMessageStack.size() > 0) {
                            // peekFirst leaves the head in place; only pollFirst on timeout, click
                            // or dismiss removes it.
                            CMessage cMessage = chatMessageStack.peekFirst();
                            if (cMessage.isShowing) {
                                // The delayed re-check is posted before the timeout test, so each
                                // pass while showing keeps the 1000 ms polling alive until the
                                // queue empties.
                                sendMessageDelayed(obtainMessage(MESSAGE_CHAT_LOOP), 1000);
                                // Example: head shown at t=0, second entry enqueued at t=500 sends
                                // a LOOP, which schedules checks at 1500 and 2500; at 2500 the
                                // elapsed 2500 ms meets the limit, the head is polled and the next
                                // one shows immediately. No re-check is posted right after
                                // showing, so polling starts only when a later LOOP arrives.
                                if (System.currentTimeMillis() - cMessage.showTime >= 2500) {
                                    cMessage.isShowing = false;
                                    chatMessageStack.pollFirst();
                                    sendMessage(obtainMessage(MESSAGE_CHAT_LOOP));
                                }
                            } else {
                                cMessage.isShowing = true;
                                cMessage.showTime = System.currentTimeMillis();
                                // Notification.show receives the activity plus the sender's
                                // nickname, text and avatar; the click and dismiss listeners
                                // attached below all release the head and advance the queue the
                                // same way.
                                Notification.show(MainActivity.this, cMessage.nickName, cMessage.message, cMessage.headImage)
                                        .setOnNotificationClickListener(new OnNotificationClickListener() {
                                            @Override
                                            public void onClick() {
                                                cMessage.isShowing = false;
                                                chatMessageStack.pollFirst();
                                                sendMessage(obtainMessage(MESSAGE_CHAT_LOOP));
                                            }
                                        })
                                        .setOnDismissListener(new OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                cMessage.isShowing = false;
                                                chatMessageStack.pollFirst();
                                                sendMessage(obtainMessage(MESSAGE_CHAT_LOOP));
                                            }
                                        })
                                        .setOnNotificationClickListener(new OnNotificationClickListener() {
                                            @Override
                                            public void onClick() {

                                                cMessage.isShowing = false;
                                                chatMessageStack.pollFirst();
                                                sendMessage(obtainMessage(MESSAGE_CHAT_LOOP));
                                            }
                                        });

                            }
                        } else {
                            // Cancels LOOPs still waiting, such as the 1000 ms re-checks, so an
                            // empty queue stops polling until the next ENQUEUE.
                            removeMessages(MESSAGE_CHAT_LOOP);
                        }
                        break;
                    case MESSAGE_ENQUEUE_CHAT:
                        // Only CMessage objects are accepted; each append sends an immediate LOOP,
                        // which shows the entry at once if the queue was empty or otherwise starts
                        // the timeout checks on the current head.
                        if (msg.obj != null && msg.obj instanceof CMessage) {
                        	chatMessageStack.addLast((CMessage) msg.obj);
                        	sendEmptyMessage(MESSAGE_CHAT_LOOP);
                        }
                        
                        break;
                    default:
                        break;
                }
            }
        };
        
    }


    /**
     * The SHOW_LOGIN_AGAIN event opens the logged-in-elsewhere dialog.
     */
    EventListener againLoginListener = (eventId, arg1, arg2, obj) -> {
        if (eventId == EventTag.SHOW_LOGIN_AGAIN) {
            AgainLogin();
        }
    };

    /**
     * SHOW_LOGIN_OUT opens the account-banned dialog in ClosePlay rather than logging out
     * directly; logout happens only when its button is pressed.
     */
    EventListener LoginOutListener = (eventId, arg1, arg2, obj) -> {
        if (eventId == EventTag.SHOW_LOGIN_OUT) {
            ClosePlay();
        }
    };

    /**
     * Re-fetches the unread total so the message-tab badge reflects system message changes.
     */
    EventListener SystemMsgListener = (eventId, arg1, arg2, obj) -> {
        if (eventId == EventTag.SHOW_REFRSH_SYSTEM_UPDATE) {
            getAllNoReadNum();
        }
    };

    /**
     * Shows the call-violation warning from AudioVideoWarn.
     */
    EventListener VideoAudioListener = (eventId, arg1, arg2, obj) -> {
        if (eventId == EventTag.SHOW_VIDEO_AUDIO_MSG) {
            AudioVideoWarn();
        }
    };


    /**
     * Shows the banned-account dialog with a single exit button; setCancelable(false) after show
     * blocks back-press dismissal, so the button is the way out, and it logs out and calls
     * ActivityUtils.finishToActivity for PhoneLoginActivity including it.
     */
    public void ClosePlay() {
        if(tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(
                "您的账号已被封禁");
        tipDialog.setButton1("退出",
                new TipDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v, TipDialog tipDialog) {
                        tipDialog.dismiss();
                        // LoginOutSevice is fired before UserManager.logout runs; its reply is
                        // ignored.
                        LoginOutSevice();
                        UserManager.ins().logout(MainActivity.this);
                        ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
                    }
                });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }


    /**
     * Warns that a call was hung up for breaking content rules; the button only dismisses, with no
     * logout.
     */
    public void AudioVideoWarn() {
        if(tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(
                "通话内容违规，已被挂断；违规会导致账号被封禁，请注意！");
        tipDialog.setButton1("退出",
                new TipDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v, TipDialog dialog) {
                        dialog.dismiss();
                    }
                });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }


    /**
     * Same flow as ClosePlay with the logged-in-elsewhere text; the button logs out and returns to
     * PhoneLoginActivity.
     */
    public void AgainLogin() {
        if(tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(
                "您的帐号已在其它地方登录");
        tipDialog.setButton1("退出",
                new TipDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v, TipDialog dialog) {
                        dialog.dismiss();
                        LoginOutSevice();
                        UserManager.ins().logout(MainActivity.this);
                        ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
                    }
                });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }


    /**
     * Opens the voice call screen from a MessageTempResponse carried in the event's obj; the cast
     * requires every sender of TAKE_SHOW_YUYIN to pass that type, or a ClassCastException is
     * thrown.
     */
    EventListener takeYuYinPhoneListener = (eventId, arg1, arg2, obj) -> {
        if (eventId == EventTag.TAKE_SHOW_YUYIN) {
            MessageTempResponse yuyinBean = (MessageTempResponse) obj;
            if (PermissionUtils.isGranted("android.permission-group.MICROPHONE")) {
                Intent intent = new Intent();
                intent.setClass(this, VoiceChatViewActivity.class);
                intent.putExtra("uid",yuyinBean.getUid());
                intent.putExtra("name",yuyinBean.getName());
                intent.putExtra("avatar",yuyinBean.getAvatar());
                intent.putExtra("id",yuyinBean.getId());
                intent.putExtra("token",yuyinBean.getToken());
                intent.putExtra("price",yuyinBean.getPrice());
                intent.putExtra("tempMark",yuyinBean.getTempMark());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Without the microphone group the same intent is built in the callback handed to
                // requestAudio.
                PermissionHelper.ins().requestAudio(() -> {
                    Intent intent = new Intent();
                    intent.setClass(this, VoiceChatViewActivity.class);
                    intent.putExtra("uid", yuyinBean.getUid());
                    intent.putExtra("name", yuyinBean.getName());
                    intent.putExtra("avatar", yuyinBean.getAvatar());
                    intent.putExtra("id", yuyinBean.getId());
                    intent.putExtra("token", yuyinBean.getToken());
                    intent.putExtra("price", yuyinBean.getPrice());
                    intent.putExtra("tempMark", yuyinBean.getTempMark());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                });
            }
        }
    };

    /**
     * Video counterpart of the voice listener: it also passes otherUid and requires the storage,
     * camera and microphone groups before opening directly.
     */
    EventListener takeShiPinPhoneListener = (eventId, arg1, arg2, obj) -> {
        if (eventId == EventTag.TAKE_SHOW_SHIPIN) {
            MessageTempResponse shipingBean = (MessageTempResponse) obj;
            if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA",
                    "android.permission-group.MICROPHONE")) {
                Intent intent = new Intent();
                intent.setClass(this, VideoChatViewActivity.class);
                intent.putExtra("uid",shipingBean.getUid());
                intent.putExtra("avatar",shipingBean.getAvatar());
                intent.putExtra("name",shipingBean.getName());
                intent.putExtra("id",shipingBean.getId());
                intent.putExtra("token",shipingBean.getToken());
                intent.putExtra("price",shipingBean.getPrice());
                intent.putExtra("otherUid",shipingBean.getOtherUid());
                intent.putExtra("tempMark",shipingBean.getTempMark());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                PermissionHelper.ins().requestTakeVideo(() -> {
                    Intent intent = new Intent();
                    intent.setClass(this, VideoChatViewActivity.class);
                    intent.setClass(this, VideoChatViewActivity.class);
                    intent.putExtra("uid", shipingBean.getUid());
                    intent.putExtra("avatar",shipingBean.getAvatar());
                    intent.putExtra("name",shipingBean.getName());
                    intent.putExtra("id",shipingBean.getId());
                    intent.putExtra("token",shipingBean.getToken());
                    intent.putExtra("price",shipingBean.getPrice());
                    intent.putExtra("otherUid",shipingBean.getOtherUid());
                    intent.putExtra("tempMark",shipingBean.getTempMark());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                });
            }
        }
    };


    /**
     * 退出登陆
     */
    private void LoginOutSevice() {
        // The response is not used; the callback simply returns false.
        Api_Auth.ins().LoginOut( TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int totalPages, boolean isCache) {
                return false;
            }
        });
    }

    /**
     * 检测版本信息
     */
    private void checkVersion() {
        // Compares the installed version code with the server's vcode after removing dots from
        // both; isForced 0 uses NoUpdateManager, 1 uses UpdateManager, and other values do
        // nothing. Example: local code 12 and vcode "1.3" become 12 and 13, so 12 < 13 offers the
        // update, while an equal or higher local code offers nothing.
        Api_Index.ins().checkVersion(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int totalPages, boolean isCache) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    // getAppVersionCode is an int, so the dot removal changes nothing on the local
                    // side; only vcode may contain dots.
                    String codea = new StringBuilder(AppUtils.getAppVersionCode() + "").toString().replace(".",
                            "").trim();
                    String code = jsonObject.optString("vcode").replace(".",
                            "").trim();
                    // Integer.valueOf throws NumberFormatException if vcode is empty or not
                    // numeric after stripping dots, and no update check follows.
                    int b = Integer.valueOf(codea);
                    int a = Integer.valueOf(code);
                    if (jsonObject.optInt("isForced") == 0) {
                        if (b < a) {
                            //存在新版本,非强制更新
                            new NoUpdateManager(MainActivity.this,
                                    jsonObject.optString("path"),
                                    jsonObject.optString("content"),
                                    jsonObject.optString("vname")).checkUpdateInfo();
                        }
                    } else if (jsonObject.optInt("isForced") == 1) {
                        if (b < a) {
                            //存在新版本,强制更新
                            new UpdateManager(MainActivity.this,
                                    jsonObject.optString("path"),
                                    jsonObject.optString("content"),
                                    jsonObject.optString("vname")).checkUpdateInfo();
                        }
                    }
                }
                return false;
            }
        });
    }


    private void initViewPager() {
        mMainFragmentList = new ArrayList<>();
        mMainFragmentList.add(new HomeFragment());
        mMainFragmentList.add(new DynamicFragment());
        mMainFragmentList.add(new MessageNewFragment());
        mMainFragmentList.add(new MineFragment());
        //viewpager和底部导航栏进行绑定
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentViewPagerAdapter<>(getSupportFragmentManager(),
                null, mMainFragmentList));
        //设置底部栏点击事件
        bnView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // A tab switches pages only while logged in; otherwise it opens the login screen,
                // yet returning true still marks the tapped item as selected.
                switch (menuItem.getItemId()) {
                    case R.id.navigation_home:
                        if (UserManager.ins().isLogin()) {
                            // false turns off the page scroll animation.
                            viewPager.setCurrentItem(0, false);
                        } else {
                            PhoneLoginActivity.start(MainActivity.this);
                        }
                        break;
                    case R.id.navigation_dynamic:
                        if (UserManager.ins().isLogin()) {
                            viewPager.setCurrentItem(1, false);
                        } else {
                            PhoneLoginActivity.start(MainActivity.this);
                        }
                        break;
                    case R.id.navigation_message:
                        if (UserManager.ins().isLogin()) {
                            viewPager.setCurrentItem(2, false);
                        } else {
                            PhoneLoginActivity.start(MainActivity.this);
                        }
                        break;
                    case R.id.navigation_mine:
                        if (UserManager.ins().isLogin()) {
                            viewPager.setCurrentItem(3, false);
                        } else {
                            PhoneLoginActivity.start(MainActivity.this);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Keeps the bar in sync when the page changes by swipe; page index is used as menu item
        // index, so the menu must list items in the same order as mMainFragmentList.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bnView.getMenu().getItem(position).setChecked(true);
            }
        });
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public void onBackPressed() {
        if (ClickUtil.isExitDoubleClick()) {
            // 友盟统计
            MobclickAgent.onKillProcess(this);
            // Runs only when ClickUtil counts this press as the exit double press.
            AppManager.ins().finishAllActivityAndExit(this);
        } else {
            // Any other press just shows the exit hint.
            ToastUtil.showShort(R.string.app_exit);
        }
    }

    /**
     * 获取所有消息未读数
     */
    private void getAllNoReadNum() {
        // Badge total is the server's unread number from data plus local Messages rows with
        // is_read "1" addressed to the current user; e.g. data 3 and two matching rows give 5. If
        // the JSON cannot be read the server part stays "0".
        Api_Chat.ins().getNoReadNum(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int totalPages, boolean isCache) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    String messageNoReadNum = "0";
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // toString() accepts data as either a number or a string; a missing data
                        // key throws JSONException, which leaves the default in place.
                        String data = jsonObject.get("data").toString();
                        messageNoReadNum = data;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    List<Messages> messages_list = Select.from(Messages.class).where(Condition.prop("is_read").
                            eq("1")).where(Condition.prop("to_uid").
                            eq(UserManager.ins().getUserId())).list();
                    // Integer.valueOf throws NumberFormatException if data is not an integer, and
                    // the badge is not updated.
                    int num = messages_list.size() +
                            Integer.valueOf(messageNoReadNum);
                    // Index 2 is the message tab.
                    displayItemNum(bnView, 2, num);
                }
                return false;
            }
        });
    }

    /**
     * Same local-row count as getAllNoReadNum, added to the count taken from the push instead of a
     * server request.
     */
    private void displayMsgNoRead(int num) {

        List<Messages> messages_list = Select.from(Messages.class).where(Condition.prop("is_read").
                eq("1")).where(Condition.prop("to_uid").
                eq(UserManager.ins().getUserId())).list();
        displayItemNum(bnView, 2, messages_list.size() +
                num);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    /**
     * Adds or reuses a badge view on the chosen item and sets its text: 0 or less hides it, 1 to
     * 99 shows the number, above 99 shows "99+"; e.g. 150 shows 99+. Any exception from the view
     * lookups or casts is caught and only printed, leaving the badge unchanged.
     */
    public static void displayItemNum(BottomNavigationView navigation,
                                      int itemId, int num) {
        try {
            if (itemId > navigation.getItemIconSize() || itemId < 0) {
                return;
            }
            BottomNavigationMenuView menuView = (BottomNavigationMenuView)
                    navigation.getChildAt(0);
            BottomNavigationItemView itemView = (BottomNavigationItemView)
                    menuView.getChildAt(itemId);
            // A null child at index 2 is taken as no badge yet; the inflated tab_item_view is
            // added and found again on later calls.
            View view = itemView.getChildAt(2);
            if (view == null) {
                view = LayoutInflater.from(navigation.getContext()).
                        inflate(R.layout.tab_item_view, menuView, false);
                itemView.addView(view);
            }
            TextView textView = (TextView) view.findViewById(R.id.xt_txt);
            if (num <= 0) {
                textView.setVisibility(View.GONE);
                textView.setText(String.format("%s", num));
            } else {
                textView.setVisibility(View.VISIBLE);
                if (num > 99) {
                    textView.setText(String.format("%s+", 99));
                } else {
                    textView.setText(String.format("%s", num));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set here and cleared in onResume; onReceived reads it to skip queuing notifications
        // while the screen is not in front.
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the IM listener and all six event listeners added in bindView; the handler
        // is left in place and empties the queue itself when it sees isDestroyed.
        super.onDestroy();
        mImManager.removeMessageReceivedListener(getClass());
        EventManager.ins().removeListener(EventTag.SHOW_LOGIN_AGAIN,againLoginListener);
        EventManager.ins().removeListener(EventTag.SHOW_LOGIN_OUT,LoginOutListener);
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, SystemMsgListener);
        EventManager.ins().removeListener(EventTag.SHOW_VIDEO_AUDIO_MSG, VideoAudioListener);
        EventManager.ins().removeListener(EventTag.TAKE_SHOW_YUYIN, takeYuYinPhoneListener);
        EventManager.ins().removeListener(EventTag.TAKE_SHOW_SHIPIN, takeShiPinPhoneListener);
    }

    /**
     * Parses the push JSON into a CMessage from the user object's nickname, message and headImage
     * plus the top-level msgId; content without user is ignored, and a missing key inside user
     * throws JSONException, which is printed and drops the message.
     */
    private void enqMessage(String message) {
        if (handler == null) {
            return;
        }
        try {
        	JSONObject jo = new JSONObject(message);
        	if (jo.has("user")) {
                JSONObject user = jo.getJSONObject("user");
                CMessage cm = new CMessage();
                cm.nickName = user.getString("nickname");
                cm.message = user.getString("message");
                cm.headImage = user.getString("headImage");
                if (jo.has("msgId")) {
                    cm.id = jo.getString("msgId");
                }
                // Duplicates are dropped: equals compares only id, so an entry whose msgId is
                // already queued is skipped, and entries lacking msgId keep the same default id
                // and therefore match each other.
                if (chatMessageStack.contains(cm)) {
                    return;
                } else {
                    handler.sendMessage(handler.obtainMessage(MESSAGE_ENQUEUE_CHAT, cm));
                }
        	}
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceived(int cmd, String content) {
        switch (cmd) {
            case 6001:
                Log.e("MainActivity","check_message");
                if (!isPause) {
                    enqMessage(content);
                }
                MessageNoticeResponse mMessageNoticeResponse =new Gson().fromJson(content,MessageNoticeResponse.class);
                if(mMessageNoticeResponse.getType() != 8){
                    if(!mMessageNoticeResponse.getFromUid().equals(UserManager.ins().getLoginUser().getId())){
                        displayMsgNoRead(mMessageNoticeResponse.getNoReadSum());
                    }
                }

                if(mMessageNoticeResponse.getUser() == null){
                    return;
                }
                // Call screens open from here only when the app is in the foreground and neither
                // ChatActivity nor NoMoneyFinishActivity is in the activity stack.
                if(!isBackground(this) && !ActivityUtils.isActivityExistsInStack(ChatActivity.class) &&
                        !ActivityUtils.isActivityExistsInStack(NoMoneyFinishActivity.class)){//在前台且没有打开聊天或余额不足页面
                    if(mMessageNoticeResponse.getType() == 5){//语音通话
                        if(mMessageNoticeResponse.getState() == 0) {
                            if(mMessageNoticeResponse.getFromUid().equals(UserManager.ins().getLoginUser().getId())){
                                return;
                            }
                            // Same one-minute window as bindView, measured from the user block's
                            // sysTime; e.g. sent 30 s ago opens the screen, 61 s ago does not.
                            if((System.currentTimeMillis() - mMessageNoticeResponse.getUser().getSysTime()) < 60000){
                                if (PermissionUtils.isGranted("android.permission-group.MICROPHONE")) {
                                    // The nuid passed is the logged-in user's own, while avatar
                                    // and nickname come from the sender's user block.
                                    VoiceChatViewActivity.start(this, UserManager.ins().getLoginUser().getNuid(),
                                            mMessageNoticeResponse.getUser().getHeadImage(), mMessageNoticeResponse.getUser().getNickname(),
                                            Long.toString(mMessageNoticeResponse.getOrderId()),
                                            mMessageNoticeResponse.getToToken(),mMessageNoticeResponse.getPrice(),"voice_jieshou");
                                } else {
                                    PermissionHelper.ins().requestAudio(
                                            () -> VoiceChatViewActivity.start(this, UserManager.ins().getLoginUser().getNuid(),
                                                    mMessageNoticeResponse.getUser().getHeadImage(), mMessageNoticeResponse.getUser().getNickname(),
                                                    Long.toString(mMessageNoticeResponse.getOrderId()),
                                                    mMessageNoticeResponse.getToToken(),mMessageNoticeResponse.getPrice(),"voice_jieshou")
                                    );
                                }
                            }
                        }
                    }else if(mMessageNoticeResponse.getType() == 6){//视频通话
                        if(mMessageNoticeResponse.getState() == 0) {
                            if(mMessageNoticeResponse.getFromUid().equals(UserManager.ins().getLoginUser().getId())){
                                return;
                            }
                            if((System.currentTimeMillis() - mMessageNoticeResponse.getUser().getSysTime()) < 60000) {
                                if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA",
                                        "android.permission-group.MICROPHONE")) {
                                    VideoChatViewActivity.start(this, UserManager.ins().getLoginUser().getNuid(),
                                            mMessageNoticeResponse.getUser().getHeadImage(), mMessageNoticeResponse.getUser().getNickname(),
                                            Long.toString(mMessageNoticeResponse.getOrderId()),
                                            mMessageNoticeResponse.getToToken(),mMessageNoticeResponse.getPrice(),
                                            mMessageNoticeResponse.getFromUid(),"video_jieshou");
                                } else {
                                    PermissionHelper.ins().requestTakeVideo(
                                            () -> VideoChatViewActivity.start(this,
                                                    UserManager.ins().getLoginUser().getNuid(),
                                                    mMessageNoticeResponse.getUser().getHeadImage(),
                                                    mMessageNoticeResponse.getUser().getNickname(),
                                                    Long.toString(mMessageNoticeResponse.getOrderId()),
                                                    mMessageNoticeResponse.getToToken(), mMessageNoticeResponse.getPrice(),
                                                    mMessageNoticeResponse.getFromUid(), "video_jieshou")
                                    );
                                }
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 判断app是否在后台
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                    return true;
                } else {

                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Queue entry for one in-app notification; isShowing and showTime are set only by the handler
     * and the notification listeners.
     */
    public class CMessage {
        public String nickName;
        public String message;
        public String headImage;
        /**
         * Default id shared by every message whose push has no msgId.
         */
        public String id = "";
        public boolean isShowing;
        /**
         * Epoch milliseconds when the entry was shown, compared against 2500 ms in the LOOP case.
         */
        public long showTime;
        /**
         * Identity is the id alone, which lets LinkedList.contains in enqMessage spot a repeated
         * msgId; text and display state are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            CMessage cMessage = (CMessage) obj;
            return Objects.equals(id, cMessage.id);
        }

        @Override
        public int hashCode() {
            // Hashes only id, matching equals.
            return Objects.hash(id);
        }

        @Override
        public String toString() {
            // Leaves out isShowing and showTime.
            return "CMessage{" +
                    "nickName='" + nickName + '\'' +
                    ", message='" + message + '\'' +
                    ", headImage='" + headImage + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }
}
