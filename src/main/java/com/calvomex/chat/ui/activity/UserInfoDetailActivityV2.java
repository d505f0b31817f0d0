/*
 * Shows one user's profile screen, looked up by the uid given to start(), and lets the viewer
 * follow, block, report, message, call, or buy call credit. bindView wires the views and event
 * listeners, builds the two-tab pager, and then calls refresh_home. refresh_home parses the server
 * reply into DetailData, renders it through showMsg and setPersonImage, and keeps it in
 * temp_detaildata for later actions. One MediaPlayer, a shared Timer task, two seconds counters
 * and the flags isFirstPlay and isPause together drive the voice-introduction player and its
 * seconds label. Follow and block state are cached as UserManager strings that are cleared on
 * every open. Alipay results come back through a worker thread and mHandler, WeChat Pay results
 * through a listener, and a successful payment closes the screen.
 */
package com.calvomex.chat.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.base.BaseFragment;
import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.audio.VoiceChatViewActivity;
import com.calvomex.chat.chat.MediaManager;
import com.calvomex.chat.chat.Record2ProcessView;
import com.calvomex.chat.chat.RecordProcessView;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.PayResult;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.helper.PreferenceHelper;
import com.calvomex.chat.helper.WxpayResultListener;
import com.calvomex.chat.helper.WxpayUtil;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.DetailData;
import com.calvomex.chat.model.PersonImage;
import com.calvomex.chat.model.ProductData;
import com.calvomex.chat.model.UserLabel;
import com.calvomex.chat.server.api.Api_Apply;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.api.Api_Business;
import com.calvomex.chat.server.api.Api_Guest;
import com.calvomex.chat.server.api.Api_Info;
import com.calvomex.chat.server.api.Api_RechargeList;
import com.calvomex.chat.server.api.Api_User;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.ApplyCallResponse;
import com.calvomex.chat.server.response.ProduceDataResponse;
import com.calvomex.chat.ui.activity.moments.PublishMomentsActivity;
import com.calvomex.chat.ui.adapter.DetailAnswerAdapter;
import com.calvomex.chat.ui.adapter.DialogChoiceAdapter;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.ui.fragment.MomentsFragment;
import com.calvomex.chat.ui.fragment.UserInfoInDetailFragment;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.utils.StringUtil;
import com.calvomex.chat.video.VideoChatViewActivity;
import com.calvomex.chat.view.LevelTextView;
import com.calvomex.chat.view.flashview.LoopViewPager;
import com.calvomex.chat.view.indicator.DrawableIndicator;
import com.calvomex.chat.view.indicator.IPagerIndicator;
import com.calvomex.chat.view.indicator.MagicIndicator;
import com.calvomex.chat.view.indicator.navigator.CommonNavigator;
import com.calvomex.chat.view.indicator.navigator.IPagerTitleView;
import com.calvomex.chat.view.indicator.navigator.SimplePagerTitleView;
import com.calvomex.chat.view.indicator.navigator.adapter.CommonNavigatorAdapter;
import com.calvomex.chat.view.indicator.tool.ViewPagerHelper;
import com.calvomex.chat.widget.RecyclerSpace;
import com.calvomex.chat.widget.RippleView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDetailActivityV2 extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    /**
     * Message code the Alipay worker thread posts, so mHandler can recognise its payment result;
     * mHandler handles only this value.
     */
    private static final int SDK_PAY_FLAG = 1;

    ImageView add_moments;
    private LinearLayout aihao_layout;
    private TextView title_tv_username_text;
    private DetailAnswerAdapter answerAdapter;
    /**
     * Read from the intent with 0 as the default, and passed on unchanged to ChatActivity when a
     * private chat is opened.
     */
    private int realnameAuthState;
    private FrameLayout df_layout;
    private FrameLayout ms_layout;
    private FrameLayout sj_layout;
    private FrameLayout yd_layout;
    private FrameLayout yp_layout;
    private FrameLayout yy_layout;
    private TextView follow_add;
    private AppBarLayout appBar;
    private RelativeLayout viewTop;
    private ImageView ibBack;
    TextView tv_person_image_num;
    TextView tv_person_image_verify;
    LoopViewPager viewPager;
    ImageView siv_detail_avatar;
    private ViewPager tabsPager;
    /**
     * Id of the profile shown. It is compared with the logged-in user's id throughout to choose
     * between the owner and visitor layouts, so it must be non-null once getIntentValue has run.
     */
    private String uid;
    private TextView user_age;
    private TextView location;
    private ImageView editor_btn_img;
    RippleView editor_btn;
    private TextView tv_username_text;
    private TextView tv_tip;
    private List<UserLabel> qaList = new ArrayList<>();
    private TextView tv_answer_empty;
    private TextView tv_is_off;
    /**
     * Caller-supplied flag that bindView reads as "yes" or "no" to decide whether the record
     * button shows. It is also passed to both tab fragments.
     */
    private String mark;
    /**
     * True until the voice clip has been started once, either by the automatic start in showMsg or
     * by the first tap on the play button. After that, taps toggle pause and resume instead of
     * restarting from zero.
     */
    private boolean isFirstPlay =true;
    /**
     * True while the clip is paused by the user or by the stop-video event. The play button checks
     * it together with player.isPlaying to choose between pausing and resuming.
     */
    private boolean isPause = false ;
    private FrameLayout recoard_btn_layout;
    private FrameLayout recoard_play_layout;
    private RelativeLayout two_recoard_layout;
    private ImageView tv_play_stop;
    private TextView tv_play_time;
    /**
     * Clip length from the server, in the same string form that getStringTime produces. showTime
     * compares each tick against it to wrap the counter back to 1.
     */
    private String recordTime ;
    private LevelTextView tv_level;
    private ImageView tv_play_anima;

    private ImageView tv_play_anima2;
    private Record2ProcessView record2ProcessView;

    AnimationDrawable drawable;
    /**
     * One Timer for the whole screen. Each start method schedules a fresh TimerTask on it, and
     * onDestroy cancels it.
     */
    private Timer timer =new Timer();

    private TimerTask timerTask;

    /**
     * cntStart counts up after a fresh start, and cntIng holds the value a paused count resumes
     * from. showTime and showVoiceStopped put both back to 1.
     */
    private int cntIng = 1 ;
    int cntStart = 1 ;
    private AlertDialog isfirstRcordDialog;
    private boolean isFirst;
    private MediaPlayer player;
    /**
     * Path or URL of the voice clip from the last profile load. Both the screen's own MediaPlayer
     * and MediaManager read it when they play.
     */
    private String local_audio_path;
    private TipDialog tipDialog;
    /**
     * Last profile parsed by refresh_home. It stays null until the first successful reply, which
     * is why the chat, follow, call and report actions check it first.
     */
    private DetailData temp_detaildata;
    private RecordProcessView recordProcessView;
    /**
     * Toggle for the second play button: 0 means idle and 1 means MediaManager was asked to play.
     * It is static, so the value outlives this instance, and bindView resets it to 0.
     */
    public static int flag = 0;
    /**
     * Index of the selected tab, updated by the page-change listener, so that a tap on the title
     * already selected does nothing.
     */
    private  int pagerIndex = 0;
    /**
     * Tab titles, moments first and profile info second, in the same order as the fragments built
     * in initDetailTabs.
     */
    private static final String tabs[] = {"动态", "资料"};
    private List<String> tabsList = Arrays.asList(tabs);

    /**
     * Fired when the account has been logged in elsewhere; it shows the forced-logout dialog.
     */
    EventListener againLoginListener = (event, sValue, oValue, obj) -> {
        if(event == EventTag.SHOW_LOGIN_AGAIN){
            AgainLogin();
        }
    };


    /**
     * A non-null obj is cast to the new photo list, which replaces the list in temp_detaildata and
     * rebuilds the banner without a network call. A null obj reloads the whole profile instead. If
     * no profile has loaded yet, temp_detaildata is null and the resulting exception is only
     * printed.
     */
    EventListener refreshDetailListen = (event, sValue, oValue, obj) -> {
        if(event == EventTag.SHOW_REFRSH_UPDATE_DETAIL){
            if(obj != null){
                try {
                    List<PersonImage> person_image_list = (List<PersonImage>) obj;
                    temp_detaildata.setPersonImage(person_image_list);
                    setPersonImage(temp_detaildata);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                refresh_home();
            }
        }
    };

    EventListener updateAnswerListListener = (event, sValue, oValue, obj) -> {
        if(event == EventTag.SHOW_REFRSH_ANSWER_LIST){
            UserLabel userLabel = (UserLabel) obj;
            qaList.remove(userLabel);
            answerAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Pauses the voice clip when another screen asks playback to stop. It acts only if the clip is
     * playing and not already paused. It leaves the same paused state the play button would, so a
     * later tap resumes the clip.
     */
    EventListener stopVideoListen = (event, sValue, oValue, obj) -> {
        if(event == EventTag.UPDATE_STOP_VIDEO && null != player ){
            if( player.isPlaying() && !isPause){
                stopTimer();
                player.pause();
                isPause = true;
                tv_play_stop.setBackgroundResource(R.mipmap.play_radio);
                drawable.stop();
            }
        }
    };

    /**
     * Launches this screen. uid and mark must both be non-null, because bindView calls equals on
     * each of them.
     */
    public static void start(Context context, String uid, int realnameAuthState, String mark) {
        Intent intent = new Intent(context, UserInfoDetailActivityV2.class);
        intent.putExtra("uid", uid);
        intent.putExtra("mark", mark);
        intent.putExtra("realnameAuthState", realnameAuthState);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Runs before the layout is set, so the status bar is configured before any content is
        // drawn.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        //改变状态栏字体颜色
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        // Missing extras leave uid and mark null and the auth state at 0.
        if (intent != null) {
            uid = intent.getStringExtra("uid");
            mark = intent.getStringExtra("mark");
            realnameAuthState = intent.getIntExtra("realnameAuthState", 0);
        }

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_user_detatil_v2;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        // Each listener registered here is removed again in onDestroy, so that no event reaches a
        // destroyed screen.
        EventManager.ins().registListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_UPDATE_DETAIL, refreshDetailListen);
        EventManager.ins().registListener(EventTag.UPDATE_STOP_VIDEO,stopVideoListen);

        RippleView ripple_back = (RippleView) findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);

        // Created before any view work, so showMsg and the play button always find a player. See
        // getMediaPlayer for how it is built.
        player = getMediaPlayer(this);
        // flag is static, so a value left by an earlier instance of this screen is cleared here.
        flag = 0;
        tabsPager = findViewById(R.id.tabs);
        appBar = findViewById(R.id.app_bar);
        viewTop = findViewById(R.id.view_top);
        ibBack = findViewById(R.id.ib_back);
        add_moments = findViewById(R.id.add_moments);
        add_moments.setOnClickListener(this::onClick);
        // The add-moments button is offered only on the viewer's own profile.
        if (uid.equals(UserManager.ins().getUserId())) {
            add_moments.setVisibility(View.VISIBLE);
        }else {
            add_moments.setVisibility(View.GONE);
        }
        tv_person_image_num = findViewById(R.id.tv_person_image_num);
        tv_person_image_verify = findViewById(R.id.tv_person_image_verify);
        viewPager = findViewById(R.id.viewPager);
        siv_detail_avatar = (ImageView) findViewById(R.id.siv_detail_avatar);
        // Its ripple completion goes to onComplete, which gives the button both the edit role and
        // the report role.
        editor_btn = (RippleView) findViewById(R.id.editor_btn);
        editor_btn.setOnRippleCompleteListener(this);

        tv_username_text = (TextView) findViewById(R.id.tv_username_text);
        title_tv_username_text = findViewById(R.id.title_tv_username_text);
        user_age = (TextView) findViewById(R.id.user_age);
        tv_level = (LevelTextView) findViewById(R.id.tv_level);
        follow_add = (TextView) findViewById(R.id.follow_add);
        follow_add.setOnClickListener(this);

        //下面的标签
        yd_layout = (FrameLayout) findViewById(R.id.yd_layout);
        ms_layout = (FrameLayout) findViewById(R.id.ms_layout);
        yy_layout = (FrameLayout) findViewById(R.id.yy_layout);
        sj_layout = (FrameLayout) findViewById(R.id.sj_layout);
        df_layout = (FrameLayout) findViewById(R.id.df_layout);
        yp_layout = (FrameLayout) findViewById(R.id.yp_layout);
        recoard_btn_layout = (FrameLayout) findViewById(R.id.recoard_btn_layout);
        recoard_btn_layout.setOnClickListener(this);
        // "yes" hides the record button when the logged-in user's sex is 1 and shows it otherwise.
        // "no" always hides it. Any other value keeps the layout's own visibility. showMsg may
        // change it again once the profile loads.
        if(mark.equals("yes")){
            int sex = UserManager.ins().getLoginUser().getSex();
            if(sex == 1){
                recoard_btn_layout.setVisibility(View.GONE);
            }else {
                recoard_btn_layout.setVisibility(View.VISIBLE);
            }
        }else if(mark.equals("no")){
            recoard_btn_layout.setVisibility(View.GONE);
        }
        recoard_play_layout = (FrameLayout) findViewById(R.id.recoard_play_layout);
        recoard_play_layout.setOnClickListener(this);
        two_recoard_layout = (RelativeLayout) findViewById(R.id.two_recoard_layout);
        tv_play_stop = (ImageView) findViewById(R.id.tv_play_stop);
        tv_play_stop.setOnClickListener(this);
        //地理位置
        location = (TextView) findViewById(R.id.location);
        tv_is_off = (TextView) findViewById(R.id.tv_is_off);//是否在线
        tv_answer_empty = (TextView) findViewById(R.id.tv_answer_empty);
        tv_play_time = (TextView) findViewById(R.id.tv_play_time);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_play_anima = (ImageView) findViewById(R.id.tv_play_anima);

        tv_play_anima2 = (ImageView) findViewById(R.id.tv_play_anima2);
        tv_play_anima2.setOnClickListener(this);
//自己可录制
            recordProcessView = findViewById(R.id.btnAudio);
            recordProcessView.setTipTextView((TextView) findViewById(R.id.tv_tip));
            recordProcessView.setPb_experience_1((ProgressBar) findViewById(R.id.pb_experience_1));//自定义的喊麦进度条
            recordProcessView.setTv_tip_time((TextView) findViewById(R.id.tv_tip_time));
        // Both branches upload the same way and differ only on success. With microphone and
        // storage already granted, the screen finishes. Otherwise a success toast appears and the
        // screen stays open.
        if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE, Manifest.permission_group.STORAGE)) {
            recordProcessView.setOnFinishedRecordListener(new RecordProcessView.OnFinishedRecordListener() {
                @Override
                public void onFinishedRecord(String audioPath, int second) {
                    // Recordings of 5 seconds or less, or whose file is missing, are dropped
                    // without upload. For example, second 6 is sent as the string "6", while
                    // second 5 is ignored.
                    if((new File(audioPath)).exists() && second>5) {//录音秒数大于5
                        //上传录音到服务器
                         Api_Info.ins().addVoice(TAG,uri2File(Uri.parse(audioPath)), ""+second, new JsonResponseCallback() {
                             @Override
                             public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCache) {
                                 if(errno == HttpResponseCode.HTTP_SUCCESS){
                                     UserInfoDetailActivityV2.this.finish();
                                 }else {
                                     ToastUtil.showShort(errmsg);
                                 }
                                 return false;
                             }
                         });
                    }
                }
            });
        } else {
            recordProcessView.setOnFinishedRecordListener(new RecordProcessView.OnFinishedRecordListener() {
                @Override
                public void onFinishedRecord(String audioPath, int second) {
                    if((new File(audioPath)).exists() && second>5) {//录音秒数大于5
                        //上传录音到服务器
                        Api_Info.ins().addVoice(TAG,uri2File(Uri.parse(audioPath)), ""+second, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCache) {
                                if(errno == HttpResponseCode.HTTP_SUCCESS){
                                    ToastUtil.showShort("设置语音介绍成功");
                                }else {
                                    ToastUtil.showShort(errmsg);
                                }
                                return false;
                            }
                        });
                    }
                }
            });
        }

        //自己点击锚选择技能按钮可录制
        record2ProcessView = findViewById(R.id.btnAudio2);
        record2ProcessView.setTipTextView((TextView) findViewById(R.id.tv_tip2));
        record2ProcessView.setPb_experience_1((ProgressBar) findViewById(R.id.pb_experience_2));//自定义的喊麦进度条
        record2ProcessView.setTv_tip_time((TextView) findViewById(R.id.tv_tip_time2));
        record2ProcessView.setLayout((FrameLayout) findViewById(R.id.recoard_btn_two_layout));
        if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE, Manifest.permission_group.STORAGE)) {
            record2ProcessView.setOnFinishedRecordListener(new Record2ProcessView.OnFinishedRecordListener() {
                @Override
                public void onFinishedRecord(String audioPath, int second) {
                    if((new File(audioPath)).exists() && second>5) {//录音秒数大于5
                        //上传录音到服务器
                        Api_Info.ins().addVoice(TAG,uri2File(Uri.parse(audioPath)), ""+second, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCache) {
                                if(errno == HttpResponseCode.HTTP_SUCCESS){
                                    UserInfoDetailActivityV2.this.finish();
                                }else {
                                    ToastUtil.showShort(errmsg);
                                }
                                return false;
                            }
                        });
                    }
                }
            });
        } else {
            record2ProcessView.setOnFinishedRecordListener(new Record2ProcessView.OnFinishedRecordListener() {
                @Override
                public void onFinishedRecord(String audioPath, int second) {
                    if((new File(audioPath)).exists() && second>5) {//录音秒数大于5
                        //上传录音到服务器
                        Api_Info.ins().addVoice(TAG,uri2File(Uri.parse(audioPath)), ""+second, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCache) {
                                if(errno == HttpResponseCode.HTTP_SUCCESS){
                                    ToastUtil.showShort("设置语音介绍成功");
                                }else {
                                    ToastUtil.showShort(errmsg);
                                }
                                return false;
                            }
                        });
                    }
                }
            });
        }

        editor_btn_img = (ImageView) findViewById(R.id.editor_btn_img);
        // Owner: edit icon and no follow button. Visitor: a more icon, and the stubbed bar with
        // the call and chat buttons is inflated only here, so take_phone_btn and talk_chat exist
        // only for visitors.
        if (this.uid.equals(UserManager.ins().getLoginUser().getId())) {
            this.editor_btn.setVisibility(View.VISIBLE);
            this.follow_add.setVisibility(View.GONE);
            this.editor_btn_img.setBackgroundResource(R.mipmap.detail_right_editor);
            location.setVisibility(View.VISIBLE);
        } else {
          this.editor_btn_img.setBackgroundResource(R.mipmap.message_set_more);
            View viewStub= ((ViewStub)findViewById(R.id.mineDetailViewStub)).inflate();
            viewStub.findViewById(R.id.take_phone_btn).setOnClickListener(this);//电话
            viewStub.findViewById(R.id.talk_chat).setOnClickListener(this);//私聊
            location.setVisibility(View.VISIBLE);
        }
        // The tabs are built before the profile request, so the fragments exist whatever the reply
        // is.
        initDetailTabs();
        //请求网络刷新数据
        refresh_home();
        //滚动条状态事件
        setTitle();

        // Clearing both cached states makes showReportBlack fall back to the server relation until
        // an action on this screen saves a new state.
        UserManager.ins().saveDetailFollowState("");
        UserManager.ins().saveDetailLaHeiState("");
    }

    /**
     * Starts the seconds counter for a fresh play: the first tick comes after 2 seconds, then one
     * every second. Each tick runs on the UI thread, shows cntStart, increments it and copies the
     * new value into cntIng so a pause can resume from there. For example, ticks showing 1, 2, 3
     * leave cntIng at 4.
     */
    public void startTimerFrom0(){
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String time= getStringTime(cntStart++);
                        cntIng = cntStart ;
                        showTime(time);
                    }
                });
            }
        };
        timer.schedule(timerTask,2000,1000);
    }

    /**
     * When the shown value equals the clip length, both counters restart at 1. With recordTime
     * "8", the label runs 1 to 8 and the next tick shows 1 again.
     */
    public void showTime(final String time) {
        tv_play_time.setText(time+"秒");
        if(time.equals(recordTime)){
            cntStart = 1;
            cntIng = 1 ;
        }
    }

    /**
     * Builds two fragments, moments and profile info, each given uid and mark; only the moments
     * fragment also gets not_view_detail. The indicator titles come from tabsList, and
     * ViewPagerHelper keeps indicator and pager in step.
     */
    private void initDetailTabs() {
        List<BaseFragment> fragments = new ArrayList<>();
        MomentsFragment momentsFragment = new MomentsFragment();
        Bundle btData = new Bundle();
        btData.putString("uid",uid);
        btData.putString("mark",mark);
        btData.putBoolean("not_view_detail",true);
        momentsFragment.setArguments(btData);
        fragments.add(momentsFragment);

        UserInfoInDetailFragment userInfoInDetailFragment = new UserInfoInDetailFragment();
        Bundle btData1 = new Bundle();
        btData1.putString("uid",uid);
        btData1.putString("mark",mark);
        userInfoInDetailFragment.setArguments(btData1);
        fragments.add(userInfoInDetailFragment);

        MagicIndicator tabs = findViewById(R.id.detail_tabs);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.25f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabsList == null ? 0 : tabsList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(tabsList.get(index));
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setTextSize(19f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the selected title is ignored. Any other tap moves the pager,
                        // whose listener then updates pagerIndex.
                        if (index != pagerIndex) {
                            tabsPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(2);
                indicator.setYOffset(DisplayUtil.dip2px(3));
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        tabs.setNavigator(navigator);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment reaches the
        // resumed state; the other stays started.
        tabsPager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments));
        tabsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        ViewPagerHelper.bind(tabs, tabsPager);
    }

    /**
     * Pager adapter over a fixed list of fragments copied in at construction. Positions map
     * straight to list indexes, so the list must be given in tab order.
     */
    class TabAdapter extends FragmentPagerAdapter {
        List<BaseFragment> tabs = new ArrayList<>();

        public TabAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        public TabAdapter(@NonNull FragmentManager fm, List<BaseFragment> list) {
            this(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            tabs.clear();
            tabs.addAll(list);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }

    /**
     * Resumes the counter from cntIng and increments it on each tick. If the count never advanced
     * (cntIng is 1), the first tick waits 2 seconds like a fresh start; otherwise it ticks at
     * once. For example, after pausing at 3 with cntIng 4, resuming shows 4 immediately.
     */
    public void startTimerFromPause(){
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String time= getStringTime(cntIng++);
                        showTime(time);
                    }
                });
            }
        };
        if(cntIng == 1){
            timer.schedule(timerTask,2000,1000);
        }else {
            timer.schedule(timerTask,0,1000);
        }

    }

    /**
     * Cancels the current tick task, so timerTask must be set. Only when that cancel returns
     * false, meaning no runs were pending, is the shared Timer cancelled too. Per java.util.Timer,
     * any later schedule on a cancelled Timer throws IllegalStateException.
     */
    public void stopTimer() {
        if(!timerTask.cancel()){
            timerTask.cancel();
            timer.cancel();
        }
    }


    @SuppressLint("DefaultLocale")
    private String getStringTime(int cnt)
    {
        int hour = cnt / 3600;
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%d",second);
    }

    //将uri转成file
    private File uri2File(Uri uri) {
        String img_path;
        Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
        }
        return new File(img_path);
    }

    /**
     * Reuses one TipDialog per screen, which neither an outside touch nor back can cancel. Its
     * only button dismisses it, tells the server, clears the local login and unwinds to the phone
     * login screen.
     */
    public void AgainLogin() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }

        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle("您的帐号已在其它地方登录");
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                dialog.dismiss();
                LoginOutSevice();
                UserManager.ins().logout(UserInfoDetailActivityV2.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }

    //通知服务端退出登录
    private void LoginOutSevice() {
        // The reply is ignored, so the local logout goes ahead whatever the server answers.
        Api_Auth.ins().LoginOut(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int id, boolean isCache) {
                return false;
            }
        });
    }

    //个人资料详情刷新
    public void refresh_home() {
        // On success the whole JSON reply is mapped onto DetailData with Gson, rendered, and then
        // kept as temp_detaildata. Code 104 shows the server message and closes the screen. Other
        // failures leave the screen unchanged.
        Api_Guest.ins().homepage(TAG, uid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCache) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    Gson gson = new Gson();
                    DetailData detailData = gson.fromJson(response.toString(), DetailData.class);
                    if(null != detailData){
                        showMsg(detailData);
                        temp_detaildata = detailData;
                    }
                }else if (errno == 104){
                    ToastUtil.showShort(errmsg);
                    UserInfoDetailActivityV2.this.finish();
                }
                return false;
            }
        });
    }

    /**
     * With a missing or empty photo list, the counter is hidden and the avatar is loaded from the
     * head image with a default placeholder. Otherwise the banner gets one URL per photo in list
     * order, starts auto-scrolling and shows "1/N".
     */
    private void setPersonImage(DetailData detailData) {
        List<PersonImage> personImageList = detailData.getPersonImage();
        if(personImageList == null || personImageList.isEmpty()){
            tv_person_image_num.setVisibility(View.GONE);
            GlideUtils.loadImage(this,detailData.getHeadImage(),R.mipmap.default_avatar,siv_detail_avatar);
            return;
        }
        // Cleared first because this method runs on every refresh and would otherwise stack one
        // page listener per call.
        viewPager.clearOnPageChangeListeners();
        tv_person_image_num.setVisibility(View.VISIBLE);
        tv_person_image_num.setText("1/"+personImageList.size());
        ArrayList<String> bannerImages = new ArrayList<>();
        for (PersonImage personImage : personImageList) {
            bannerImages.add(personImage.getImage());
        }
        viewPager.setPages(bannerImages,null);
        viewPager.startAutoFlow();
        if(personImageList!=null&&personImageList.size()>0){
            PersonImage firstVerifyImage = personImageList.get(0);
            // On the owner's own profile, the first photo is saved as the user's head image.
            if(uid.equals(UserManager.ins().getUserId())){
                UserManager.ins().saveHeadImage(firstVerifyImage.getImage());
            }
            // State "0" shows the verify label and any other state hides it; getState must be
            // non-null.
            if(firstVerifyImage.getState().equals("0")){
                tv_person_image_verify.setVisibility(View.VISIBLE);
            }else {
                tv_person_image_verify.setVisibility(View.GONE);
            }
        }
        if(personImageList.size()>1){
            // Paging is tracked only with more than one photo. Positions at or beyond the list
            // size are wrapped with modulo: with 3 photos, position 4 gives index 1 and the label
            // "2/3".
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    if(arg0>=personImageList.size()){
                        arg0%=personImageList.size();
                    }
                    if(arg0>=0&&arg0<personImageList.size()){//下标异常会崩溃
                        PersonImage verifyStateImage = personImageList.get(arg0);
                        if(verifyStateImage.getState().equals("0")){
                            tv_person_image_verify.setVisibility(View.VISIBLE);
                        }else {
                            tv_person_image_verify.setVisibility(View.GONE);
                        }
                        tv_person_image_num.setText((arg0+1)+"/"+personImageList.size());
                    }
                }
            });
        }
    }

    //滚动事件
    private void setTitle() {
        // Fades in the top bar as the app bar collapses. changeHeight is the dp_244 dimension in
        // pixels.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            float changeHeight = getResources().getDimensionPixelSize(R.dimen.dp_244);//滚动标题栏的高度
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (-verticalOffset >= changeHeight) {
                    viewTop.setAlpha(1f);
                    viewTop.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    // verticalOffset is zero or negative, so dividing it by the negated height
                    // gives the scrolled fraction. With a 600 px height and an offset of -150,
                    // alpha is 0.25; at -600 or beyond, the branch above makes the bar opaque and
                    // white.
                    float percent = (float) verticalOffset / (0 - changeHeight);
                    viewTop.setAlpha(percent);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Banner auto-scroll runs only while the screen is in the foreground, and onPause stops
        // it.
        if (viewPager != null) {
            viewPager.startAutoFlow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewPager != null) {
            viewPager.stopAutoFlow();
        }
    }

    //数据详情
    @SuppressLint("SetTextI18n")
    private void showMsg(DetailData detailData) {

        // For visitors only. Relation 1, 2 or 3 hides the follow button and caches follow state
        // "1". Online flag 1 shows the online label, 0 hides it, and other values leave it
        // unchanged.
        if (!uid.equals(UserManager.ins().getLoginUser().getId())) {
            if ((detailData.getRelation() == 1 || detailData.getRelation() == 2 || detailData.getRelation() == 3)) {
                follow_add.setVisibility(View.GONE);
                UserManager.ins().saveDetailFollowState("1");
            } else{
                follow_add.setVisibility(View.VISIBLE);
            }
            //在线状态
            if(detailData.getIsOnline() == 1 ){
                tv_is_off.setVisibility(View.VISIBLE);
            }else if(detailData.getIsOnline() == 0 ){
                tv_is_off.setVisibility(View.GONE);
            }
        }

        setPersonImage(detailData);

        //个人录音
        String voiceTemp = detailData.getVoicePath() ;
        local_audio_path = voiceTemp ;
        // Auto-play runs at most once per screen, because isFirstPlay turns false afterwards.
        // Later refreshes update only the path and labels, not playback. The steps match the first
        // tap on the play button.
        if(voiceTemp != null && isFirstPlay){//只在首次加载时自动播放，之后的刷新不改变播放状态
            tv_play_anima.setBackgroundResource(R.drawable.play_video_songs_list);
            drawable = (AnimationDrawable) tv_play_anima.getBackground();
            if(isFirstPlay){
                startTimerFrom0();
                drawable.start();
                play();
                if(isPause){
                    isPause = false ;
                }
                tv_play_stop.setBackgroundResource(R.mipmap.play_stop);
                // When the clip ends, showVoiceStopped resets the animation, counter and icons.
                player.setOnCompletionListener(mp -> showVoiceStopped());
                isFirstPlay = false ;
            }

        }
        // The label shows the full duration until the counter's first tick overwrites it.
        tv_play_time.setText(detailData.getDuration()+"秒");
        recordTime = detailData.getDuration();

        this.tv_username_text.setText(detailData.getNickname());
        this.title_tv_username_text.setText(detailData.getNickname());
        // A null sex skips both age and layouts. Sex 1 hides every recording and playback layout.
        // Sex 0 applies the female style and lets the voice state choose layouts. For the owner,
        // state 0 shows the record button with an under-review tip and calls setRecoard(true),
        // state 1 shows the re-record layout, and state 2 only hides playback. For visitors, only
        // state 1 shows the playback layout.
        if (null != detailData.getSex()) {
            this.user_age.setText(detailData.getAge() + "");
            if (detailData.getSex() == 1) {//男
                user_age.setBackgroundResource(R.drawable.shape_blue);
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.male);
                this.user_age.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                recoard_btn_layout.setVisibility(View.GONE);
                two_recoard_layout.setVisibility(View.GONE);
                recoard_play_layout.setVisibility(View.GONE);
            } else if(detailData.getSex() == 0){//女
                user_age.setBackgroundResource(R.drawable.shape_red);
                Drawable drawable1 = ContextCompat.getDrawable(this, R.mipmap.female);
                user_age.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                if (this.uid.equals(UserManager.ins().getLoginUser().getId())) {
                    if(detailData.getVoiceState() == 0){
                        recoard_btn_layout.setVisibility(View.VISIBLE);
                        tv_tip.setText("语音介绍审核中");
                        recoard_play_layout.setVisibility(View.GONE);
                        two_recoard_layout.setVisibility(View.GONE);
                        recordProcessView.setRecoard(true);
                    }else if(detailData.getVoiceState() == 1){
                        recoard_btn_layout.setVisibility(View.GONE);
                        two_recoard_layout.setVisibility(View.VISIBLE);
                        recoard_play_layout.setVisibility(View.GONE);
                    }else if(detailData.getVoiceState() == 2){
                        recoard_play_layout.setVisibility(View.GONE);
                    }
                }else {
                    if(detailData.getVoiceState() == 0){
                        recoard_btn_layout.setVisibility(View.GONE);
                        recoard_play_layout.setVisibility(View.GONE);
                        two_recoard_layout.setVisibility(View.GONE);
                    }else if(detailData.getVoiceState() == 1){
                        recoard_btn_layout.setVisibility(View.GONE);
                        two_recoard_layout.setVisibility(View.GONE);
                        recoard_play_layout.setVisibility(View.VISIBLE);
                    }else if(detailData.getVoiceState() == 2){
                        recoard_btn_layout.setVisibility(View.GONE);
                        two_recoard_layout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The level is applied only when present. An empty city shows a placeholder text instead.
        if (null != detailData.getLevel()) {
            tv_level.setLevel(detailData.getLevel());
        }
        String local = StringUtil.isEmpty(detailData.getCity()) ? "未知星球" : detailData.getCity();//位置信息为空
        location.setText(local);
        if (null == detailData.getLabelList()) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Posting needs ID verification first. Success opens the publish screen, 116 shows the
            // verification-pending dialog and 104 the prompt to verify; other codes do nothing.
            case R.id.add_moments:
                Api_Apply.ins().checkIdCardAuth(TAG, new StringResponseCallback() {

                    @Override
                    public boolean onStringResponse(String response, int errno, String errmsg, int id, boolean isCache) {
                        if(errno == HttpResponseCode.HTTP_SUCCESS){
                            PublishMomentsActivity.start(UserInfoDetailActivityV2.this);
                        }else if(errno == 116){
                            showAuthingDialog();
                        }else if(errno == 104){
                            showAuthDialog();
                        }
                        return false;
                    }
                });
                break;
          case  R.id.take_phone_btn://打电话
                showTakePhone();
                break;
            case R.id.talk_chat://私聊
                // Needs a loaded profile with a head image. getExtra must parse as an integer and
                // getId as a long, or the parse throws. Both branches pass ChatActivity the same
                // arguments.
                if (ClickUtil.isFastDoubleClick()){//防止重复点击
                    return;
                }
                if(null != temp_detaildata){
                    if(temp_detaildata.getHeadImage() != null ){
                        String s = temp_detaildata.getExtra();
                        if(Integer.valueOf(s) >= 1){
                            ChatActivity.start(UserInfoDetailActivityV2.this,
                                    Long.parseLong(temp_detaildata.getId()), temp_detaildata.getNickname(),
                                    temp_detaildata.getHeadImage(), temp_detaildata.getExtra(),
                                    temp_detaildata.getRelation(), temp_detaildata.getRealnameAuthState(),"xqmsg",
                                    "",realnameAuthState,temp_detaildata.getVideoPrice()+ "");
                        }else {
                            ChatActivity.start(UserInfoDetailActivityV2.this,
                                    Long.parseLong(temp_detaildata.getId()), temp_detaildata.getNickname(),
                                    temp_detaildata.getHeadImage(),temp_detaildata.getExtra(),
                                    temp_detaildata.getRelation(), temp_detaildata.getRealnameAuthState(),"xqmsg",
                                    "", realnameAuthState,temp_detaildata.getVideoPrice()+ "");
                        }
                    }
                }
                break;
            case R.id.follow_add:  //关注
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                if(null != temp_detaildata){
                    follow(temp_detaildata);
                }
                break;
            // The long-press hint shows only on the first tap on this device; the preference key
            // records that it has been shown.
            case R.id.recoard_btn_layout: //出现长按录制
                isFirst = true;
                String longpress = PreferenceHelper.ins().getString("key_long_press", "");
                if ("isfirstRecoard".equals(longpress)) {
                    isFirst = false;
                } else {
                    PreferenceHelper.ins().put("key_long_press", "isfirstRecoard");
                }
                if (isFirst) {//如果第一次录制
                    showFirstDialog();//长按录制dialog
                }
                break;
            case R.id.recoard_play_layout: //语音录制播放
            // The first tap starts playback from zero, like the auto-play in showMsg. Later, a
            // clip that is playing and not paused gets paused, with counter and animation stopped.
            // Any other state resumes: the counter continues from cntIng, and player.start
            // continues from the current position or, after completion, from the start.
            case R.id.tv_play_stop://语音录制播放

                if (ClickUtil.isFastDoubleClick()){//防止重复点击
                    return;
                }

                tv_play_anima.setBackgroundResource(R.drawable.play_video_songs_list);
                drawable = (AnimationDrawable) tv_play_anima.getBackground();
                if(isFirstPlay){
                    startTimerFrom0();
                    drawable.start();
                    play();
                    if(isPause){
                        isPause = false ;
                    }
                    tv_play_stop.setBackgroundResource(R.mipmap.play_stop);
                    player.setOnCompletionListener(mp -> showVoiceStopped());
                    isFirstPlay = false ;
                }else {
                    if( player.isPlaying() && !isPause){
                        stopTimer();
                        player.pause();
                        isPause = true;
                        tv_play_stop.setBackgroundResource(R.mipmap.play_radio);
                        drawable.stop();
                    }else{
                        startTimerFromPause();
                        player.start();
                        isPause = false ;
                        drawable.start();
                        tv_play_stop.setBackgroundResource(R.mipmap.play_stop);
                    }
                }
                break;
            // Plays local_audio_path through MediaManager, separately from this screen's own
            // MediaPlayer. The static flag chooses between starting playback and resetting it; on
            // completion the icon resets and MediaManager is released.
            case R.id.tv_play_anima2:
                if (ClickUtil.isFastDoubleClick()){//防止重复点击
                    return;
                }
                if(flag == 0){
                    tv_play_anima2.setBackgroundResource(R.mipmap.play_stop);
                    MediaManager.playSound(this, local_audio_path, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            tv_play_anima2.setBackgroundResource(R.mipmap.play_radio);
                            MediaManager.release();
                        }
                    });
                    flag = 1;
                }else {
                    tv_play_anima2.setBackgroundResource(R.mipmap.play_radio);
                    MediaManager.reset();
                    flag = 0;
                }
                break;
        }
    }

    //认证中提示
    private void showAuthingDialog(){
        // Fixed 246 by 170 dp centred dialog saying verification is in progress; its OK button
        // only dismisses it.
        View view = getLayoutInflater().inflate(R.layout.dialog_authing, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dp2px(this, 246);
            params.height = DensityUtils.dp2px(this, 170);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick())
                    return;
                mDialog.dismiss();
            }
        });
    }

    //判断是否认证
    private void showAuthDialog(){
        // Same size as the pending dialog. Its button dismisses it and opens MineAuthTwoActivity.
        View view = getLayoutInflater().inflate(R.layout.dialog_check_auth,null);
        final AlertDialog mDialog = new AlertDialog.Builder(this,R.style.txcloud_normalDialog).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if(window != null){
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dp2px(this,246);
            params.height = DensityUtils.dp2px(this,170);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
        //点击去认证
        ImageView authBtn = (ImageView) view.findViewById(R.id.auth_btn);
        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
                MineAuthTwoActivity.start(UserInfoDetailActivityV2.this);
            }
        });


    }

    private void play() {
        try {
            // reset lets the same player take a new source from any prior state. prepare is
            // synchronous, so this call blocks until the source is ready.
            player.reset();
            player.setDataSource(local_audio_path);
            player.prepare();
            player.start();
        }catch (Exception e) {
            e.printStackTrace();
            // Posted rather than called directly, so it runs after the caller has finished setting
            // the playing icon and completion listener, leaving the stopped icons in place.
            tv_play_stop.post(this::showVoiceStopped);
        }
    }

    /** Back to the idle voice player: animation and counter stopped, play button shown. */
    private void showVoiceStopped() {
        // Both counters go back to 1 so the next start counts from the beginning. drawable and
        // timerTask must already be set, which the play paths do before playback starts.
        drawable.stop();
        stopTimer();
        cntStart = 1 ;
        cntIng = 1 ;
        tv_play_anima.setBackgroundResource(R.mipmap.play_other);
        tv_play_stop.setBackgroundResource(R.mipmap.play_radio);
    }

    //首次录制提示
    private void showFirstDialog() {
        // Shown once per device from the record button. Touching outside does not dismiss it; only
        // OK does.
        View view = getLayoutInflater().inflate(R.layout.show_record_dailog, null);
        isfirstRcordDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        isfirstRcordDialog.show();
        isfirstRcordDialog.setCanceledOnTouchOutside(false);//点击物理外部不消失
        Window window = isfirstRcordDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dp2px(this, 246);
            params.height = DensityUtils.dp2px(this, 190);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastDoubleClick())
                    return;
                isfirstRcordDialog.dismiss();
            }
        });
    }

    //关注
    private void follow(DetailData detailData) {
        // On success it hides the follow button, reloads the profile so the relation and cached
        // follow state update, and sends DYNAMIC_UPDATE_MT_CIRCLE. Failures are silent.
        Api_User.ins().attention(TAG,detailData.getId(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int id, boolean isCache) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    ToastUtil.showShort("成功关注：" + detailData.getNickname());
                    follow_add.setVisibility(View.GONE);
                    refresh_home();
                    EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, 0, 0, null);//刷新关注列表
                }
                return false;
            }
        });
    }


    //打电话
    private void showTakePhone() {
        // Bottom sheet offering a voice or video call. Each option checks its permissions first
        // and, if any are missing, asks through PermissionHelper and carries on in the callback.
        View view = getLayoutInflater().inflate(R.layout.take_phone_dialog, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.TakePhoneStyle).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
        }
        //视频
        TextView mediaPhone = (TextView) view.findViewById(R.id.media_phone);
        TextView yuyin_phone = (TextView) view.findViewById(R.id.yuyin_phone);
        TextView cancel_phone = (TextView) view.findViewById(R.id.cancel_phone);
        cancel_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        yuyin_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }

                if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE)){
                    takeVoice(mDialog);
                } else {
                    PermissionHelper.ins().requestAudio(() -> {
                        takeVoice(mDialog);
                    });
                }
            }
        });

        mediaPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }

                if (PermissionUtils.isGranted(Manifest.permission_group.STORAGE, Manifest.permission_group.CAMERA, Manifest.permission_group.MICROPHONE)){
                    takeVideo(mDialog);
                } else {
                    PermissionHelper.ins().requestTakeVideo(() -> {
                        takeVideo(mDialog);
                    });
                }
            }
        });
    }

    private void takeVoice(AlertDialog mDialog) {
        // Asks the server to open a call of type "2" to uid. Success opens the voice call screen,
        // after a microphone check, with the call id, token and price from the reply. 104 shows
        // the message. 107 is parsed as a product list and opens the recharge dialog.
        Api_Business.ins().applyCall(TAG,"2", Long.parseLong(uid), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int id, boolean isCache) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    mDialog.dismiss();
                    ApplyCallResponse applyCallResponse = new Gson().fromJson(response, ApplyCallResponse.class);
                    PermissionHelper.ins().requestMicro(() ->{
                        if(temp_detaildata != null){
                            VoiceChatViewActivity.start(UserInfoDetailActivityV2.this,UserManager.ins().getLoginUser().getNuid(),temp_detaildata.getHeadImage(),temp_detaildata.getNickname(),
                                    applyCallResponse.getData().getId(),applyCallResponse.getData().getToken(),
                                    applyCallResponse.getData().getPrice(),"voice_faqi");
                        }
                    });
                } else if (errno == 104){
                    ToastUtil.showShort(errmsg);
                } else if(errno == 107){
                    ProduceDataResponse produceDataResponse = new Gson().fromJson(response, ProduceDataResponse.class);
                    rechargeShowDialog(produceDataResponse.getData());
                    mDialog.dismiss();
                }
                return false;
            }
        });
    }

    private void takeVideo(AlertDialog mDialog) {
        // Same flow as takeVoice with type "1". The video screen opens only when the reply has a
        // call id, and it is also given uid.
        Api_Business.ins().applyCall(TAG,"1", Long.parseLong(uid), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int id, boolean isCache) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    mDialog.dismiss();
                    ApplyCallResponse applyCallResponse = new Gson().fromJson(response, ApplyCallResponse.class);
                    if(applyCallResponse.getData().getId() != null){
                        if(temp_detaildata != null){
                           VideoChatViewActivity.start(UserInfoDetailActivityV2.this,UserManager.ins().getLoginUser().getNuid(),temp_detaildata.getHeadImage(),temp_detaildata.getNickname()
                                   ,applyCallResponse.getData().getId(),applyCallResponse.getData().getToken(),applyCallResponse.getData().getPrice(),uid,"video_faqi");

                        }
                    }

                } else if (errno == 104){
                    ToastUtil.showShort(errmsg);
                } else if(errno == 107){
                    ProduceDataResponse produceDataResponse = new Gson().fromJson(response, ProduceDataResponse.class);
                    rechargeShowDialog(produceDataResponse.getData());
                    mDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Recharge dialog listing products in a 3-column grid. Alipay is preselected, and both the
     * check images and the text labels switch the choice.
     */
    private void rechargeShowDialog(List<ProductData> data) {
        View view = getLayoutInflater().inflate(R.layout.chat_show_recharge, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);//点击物理外部不消失
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dp2px(this, 255);
            params.height = DensityUtils.dp2px(this, 320);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

        //boy_check_view是支付宝  girl_check_view是微信
        ImageView boy_check_view = (ImageView) view.findViewById(R.id.boy_check_view);
        boy_check_view.setSelected(true);
        ImageView girl_check_view = (ImageView) view.findViewById(R.id.girl_check_view);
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

        //支付宝
        TextView al_pay = (TextView) view.findViewById(R.id.al_pay);
        al_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(true);
                girl_check_view.setSelected(false);
            }
        });

        //微信
        TextView wx_pay = (TextView) view.findViewById(R.id.wx_pay);
        wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(false);
                girl_check_view.setSelected(true);
            }
        });

        WrapRecyclerView pay_list = (WrapRecyclerView) view.findViewById(R.id.pay_list);
        pay_list.setHasFixedSize(true);
        pay_list.setLayoutManager(new GridLayoutManager(this, 3));
        pay_list.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));
        DialogChoiceAdapter adapter = new DialogChoiceAdapter(this, data);
        pay_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new DialogChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductData productData, int position) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // A negative selection index stops the payment and asks the user to pick an
                // amount.
                if(adapter.getSelPostion() < 0){
                    ToastUtil.showShort("请选择支付金额");
                    return;
                }

                // Pays the tapped product's money amount, turned into a string, by whichever
                // method is selected.
                if (boy_check_view.isSelected()){
                    alPay("" + productData.getMoney());
                } else {
                    wxPay("" +productData.getMoney());
                }
            }
        });

        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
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

    public void alPay(String money) {
        // Builds an Alipay order for the amount. The reply's "data" field is the order string
        // handed to AliPay; JSON errors are only printed.
        Api_RechargeList.ins().buildAliPayOrderDialog(TAG, money, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int id, boolean isCache) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String data = jsonObject.get("data").toString();
                        AliPay(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    public void AliPay(final String tempStr) {
        // PayTask.payV2 blocks until the payment UI returns, so it runs on a new thread, and true
        // asks the SDK to show its loading indicator. The result map goes back through mHandler
        // tagged with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            //异步获取支付结果
            @Override
            public void run() {
                PayTask alipay = new PayTask(UserInfoDetailActivityV2.this);
                Map<String, String> result = alipay.payV2(tempStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread, and handleMessage runs on the UI thread. Success and pending both close the screen,
     * but only success sends the balance refresh.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 发送 事件支付成功
                        EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                        ToastUtil.showShort("支付成功");
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showShort("支付结果确认中...");
                            finish();

                        } else {
                            // 其他值判断为支付失败
                            ToastUtil.showShort("支付失败，请重新支付或者选择其他支付方式");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void wxPay(String money) {
        // Copies seven order fields from the server reply into a PayReq and hands it to WxpayUtil.
        // A missing field throws JSONException, which is printed, and no request is sent.
        Api_RechargeList.ins().buildWxPayOrderDialog(TAG, money, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCache) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    PayReq req = new PayReq();
                    try {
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

    public void payWxin(PayReq req) {
        // payResult shows success, sends SHOW_REFRSH_BALANCE and closes the screen. The error,
        // cancel and not-supported callbacks only show a message.
        WxpayUtil.weixinPay(req, new WxpayResultListener() {
            @Override
            public void payResult(PayResp resp) {
                String prepayId = resp.prepayId;
                Toast.makeText(UserInfoDetailActivityV2.this, "支付成功", Toast.LENGTH_SHORT).show();
                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                finish();
            }

            @Override
            public void onError(int code) {
                Toast.makeText(UserInfoDetailActivityV2.this, "支付失败,请重新支付", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(UserInfoDetailActivityV2.this, "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notSupport() {
                Toast.makeText(UserInfoDetailActivityV2.this, "没有安装微信,或版本太低", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every listener registered in bindView is removed here, so no event reaches this
        // destroyed screen.
        EventManager.ins().removeListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_UPDATE_DETAIL,refreshDetailListen);
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_ANSWER_LIST,updateAnswerListListener);
        EventManager.ins().removeListener(EventTag.UPDATE_STOP_VIDEO,stopVideoListen);
        // Both the tick task and the Timer are cancelled so that no tick posts to the dead screen.
        // The player is then stopped if playing and released, after which it cannot be used.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer.cancel();
        if(null != player)
        {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // All ripple clicks share one fast-double-click guard.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()) {
            // The owner goes to profile editing; a visitor gets the report and block sheet.
            case R.id.editor_btn:
                if (this.uid.equals(UserManager.ins().getLoginUser().getId())) {
                    UserInfoEditActivity.start(this, uid);
                } else {
                    showReportBlack();
                }

                break;
            case R.id.ripple_back:
                // SHOW_REFRSH_SYSTEM_UPDATE is sent before finishing, the same as on system back.
                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, 0, 0, null);
                finish();
            break;
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // After normal back handling, any instance of this screen still in the stack is finished
        // too.
        if (ActivityUtils.isActivityExistsInStack(UserInfoDetailActivityV2.class)) {
            ActivityUtils.finishActivity(UserInfoDetailActivityV2.class);
        }
        EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, 0, 0, null);
    }

    /**
     * Bottom sheet offering follow, report, block and cancel. Its labels and the click actions
     * below use the same rule: a cached UserManager string wins when set, otherwise the server
     * relation decides.
     */
    private void showReportBlack() {
        View view = getLayoutInflater().inflate(R.layout.take_report_show, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.TakePhoneStyle).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
        }
        TextView guanzhu = view.findViewById(R.id.guanzhu);
        TextView jubao = view.findViewById(R.id.jubao);
        TextView lahei = view.findViewById(R.id.lahei);
        TextView cancel = view.findViewById(R.id.cancel);
        View view2 = view.findViewById(R.id.gz_view);
        // Cached block state "0" offers block. "1" offers unblock and hides the follow row and its
        // divider.
        if (!UserManager.ins().getDetailLaHeiState().equals("")){
            if (UserManager.ins().getDetailLaHeiState().equals("0")) {
                lahei.setText("拉黑");
            } else if (UserManager.ins().getDetailLaHeiState().equals("1")) {
                guanzhu.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                lahei.setText("取消拉黑");
            }
        } else {
            // Without a cached state, relation 0 offers block and relation 3 offers unblock; other
            // relations keep the layout's text.
            if(temp_detaildata != null){
                if (temp_detaildata.getRelation() == 0) {
                    lahei.setText("拉黑");
                } else if (temp_detaildata.getRelation() == 3) {
                    lahei.setText("取消拉黑");
                }
            }
        }
        // Cached follow state "0" offers follow and "1" offers unfollow. Without one, relation 0
        // offers follow, 1 offers unfollow, and 3 hides the follow row.
        if (!UserManager.ins().getDetailFollowState().equals("")){
            if (UserManager.ins().getDetailFollowState().equals("0")) {
                guanzhu.setText("关注");
            } else if (UserManager.ins().getDetailFollowState().equals("1")) {
                guanzhu.setText("取消关注");
            }
        } else {
            if(temp_detaildata != null){
                if (temp_detaildata.getRelation() == 0) {
                    guanzhu.setText("关注");
                } else if (temp_detaildata.getRelation() == 1) {
                    guanzhu.setText("取消关注");
                } else if (temp_detaildata.getRelation() == 3) {
                    guanzhu.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                }
            }

        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a web page whose query carries the login token, the viewer's id and the
                // target uid.
                Uri webpage = Uri.parse("https://m.report-site.example/report/tipoff.html?token=" + UserManager.ins().getToken()+"&&userId="+UserManager.ins().getUserId()+"&&toUid="+uid);
                H5Activity.start(UserInfoDetailActivityV2.this, "", webpage.toString());
            }
        });

        lahei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success saves the new block state, closes the sheet and reloads the profile.
                // Unblocking also resets the cached follow state to "0". Failures show the server
                // message and keep the sheet open.
                if (!UserManager.ins().getDetailLaHeiState().equals("")){
                    if (UserManager.ins().getDetailLaHeiState().equals("0")) {
                        Api_User.ins().defriend(TAG, uid, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCache) {
                                if (errno != HttpResponseCode.HTTP_SUCCESS) {
                                    ToastUtil.showShort(errmsg);
                                    return false;
                                }
                                mDialog.dismiss();
                                UserManager.ins().saveDetailLaHeiState("1");
                                ToastUtil.showShort("拉黑成功");
                                refresh_home();
                                return false;
                            }
                        });
                    } else if (UserManager.ins().getDetailLaHeiState().equals("1")) {
                        Api_User.ins().defriendRelease(TAG, uid, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCache) {
                                if (errno != HttpResponseCode.HTTP_SUCCESS) {
                                    ToastUtil.showShort(errmsg);
                                    return false;
                                }
                                mDialog.dismiss();
                                UserManager.ins().saveDetailLaHeiState("0");
                                ToastUtil.showShort("取消拉黑成功");
                                UserManager.ins().saveDetailFollowState("0");
                                refresh_home();
                                return false;
                            }
                        });
                    }
                } else {
                    if(temp_detaildata != null){
                        // Relation 3 unblocks and every other relation blocks.
                        if (temp_detaildata.getRelation().equals(3)) {
                            Api_User.ins().defriendRelease(TAG, uid, new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCache) {
                                    if (errno != HttpResponseCode.HTTP_SUCCESS) {
                                        ToastUtil.showShort(errmsg);
                                        return false;
                                    }
                                    mDialog.dismiss();
                                    UserManager.ins().saveDetailLaHeiState("0");
                                    ToastUtil.showShort("取消拉黑成功");
                                    UserManager.ins().saveDetailFollowState("0");
                                    refresh_home();
                                    return false;
                                }
                            });
                        } else {
                            Api_User.ins().defriend(TAG, uid, new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCache) {
                                    if (errno != HttpResponseCode.HTTP_SUCCESS) {
                                        ToastUtil.showShort(errmsg);
                                        return false;
                                    }
                                    mDialog.dismiss();
                                    UserManager.ins().saveDetailLaHeiState("1");
                                    ToastUtil.showShort("拉黑成功");
                                    refresh_home();
                                    return false;
                                }
                            });
                        }
                    }
                }
            }
        });


        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cached "0" follows and "1" unfollows. Without a cached state, relation 0
                // follows, 1 unfollows, and any other relation does nothing. Success saves the new
                // state, closes the sheet, reloads and sends DYNAMIC_UPDATE_MT_CIRCLE; failures
                // are silent.
                if (!UserManager.ins().getDetailFollowState().equals("")){
                    if (UserManager.ins().getDetailFollowState().equals("0")) {
                        Api_User.ins().attention(TAG,uid,new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String response, int responseCodeStatus, String msg, int id, boolean isCache) {
                                if (responseCodeStatus == HttpResponseCode.HTTP_SUCCESS) {
                                    UserManager.ins().saveDetailFollowState("1");
                                    mDialog.dismiss();
                                    ToastUtil.showShort("关注成功");
                                    refresh_home();
                                    EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, 0, 0, null);//刷新关注列表
                                }
                                return false;
                            }
                        });
                    } else if (UserManager.ins().getDetailFollowState().equals("1")) {
                        Api_User.ins().attentionRelease(TAG, uid, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String response, int responseCodeStatus, String msg, int id, boolean isCache) {
                                if (responseCodeStatus == HttpResponseCode.HTTP_SUCCESS) {
                                    UserManager.ins().saveDetailFollowState("0");
                                    mDialog.dismiss();
                                    ToastUtil.showShort("取消关注成功");
                                    refresh_home();
                                    EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, 0, 0, null);//刷新关注列表
                                }
                                return false;
                            }
                        });
                    }
                } else {
                    if(temp_detaildata != null){
                        if (temp_detaildata.getRelation() == 0) {
                            Api_User.ins().attention(TAG,uid,new StringResponseCallback() {
                                @Override
                                public boolean onStringResponse(String response, int responseCodeStatus, String msg, int id, boolean isCache) {
                                    if (responseCodeStatus == HttpResponseCode.HTTP_SUCCESS) {
                                        UserManager.ins().saveDetailFollowState("1");
                                        mDialog.dismiss();
                                        ToastUtil.showShort("关注成功");
                                        refresh_home();
                                        EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, 0, 0, null);//刷新关注列表
                                    }
                                    return false;
                                }
                            });
                        } else if (temp_detaildata.getRelation() == 1) {
                            Api_User.ins().attentionRelease(TAG, uid, new StringResponseCallback() {
                                @Override
                                public boolean onStringResponse(String response, int responseCodeStatus, String msg, int id, boolean isCache) {
                                    if (responseCodeStatus == HttpResponseCode.HTTP_SUCCESS) {
                                        UserManager.ins().saveDetailFollowState("0");
                                        mDialog.dismiss();
                                        ToastUtil.showShort("取消关注成功");
                                        refresh_home();
                                        EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, 0, 0, null);//刷新关注列表
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates a MediaPlayer. From API 19 on, it also uses reflection on hidden framework classes:
     * it builds a SubtitleController with a null time provider and listener, replaces its private
     * mHandler with a new Handler, and attaches it through setSubtitleAnchor. Any failure is
     * logged and the plain player is returned, so a player always comes back. new Handler() needs
     * a Looper, so call this on a thread that has one, as bindView does.
     */
    public static MediaPlayer getMediaPlayer(Context context) {
        MediaPlayer mPlayer = new MediaPlayer();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return mPlayer;
        }
        try {
            Class<?> cMediaTimeProvider  = Class.forName( "android.media.MediaTimeProvider" );
            Class<?> cSubtitleController = Class.forName( "android.media.SubtitleController" );
            Class<?> iSubtitleControllerAnchor  = Class.forName( "android.media.SubtitleController$Anchor" );
            Class<?> iSubtitleControllerListener= Class.forName( "android.media.SubtitleController$Listener" );

            Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});

            Object subtitleInstance = constructor.newInstance(context, null, null);

            Field f = cSubtitleController.getDeclaredField("mHandler");

            // Restored in finally so the field is locked again whether or not the set succeeded;
            // an access failure returns the player without an anchor.
            f.setAccessible(true);
            try {
                f.set(subtitleInstance, new Handler());
            }
            catch (IllegalAccessException e) {return mPlayer;}
            finally {
                f.setAccessible(false);
            }

            Method setsubtitleanchor = mPlayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor );

            setsubtitleanchor.invoke(mPlayer, subtitleInstance, null);
        } catch (Exception e) {
            Log.d("mediaManager","getMediaPlayer crash ,exception = "+e);
        }

        return mPlayer;
    }
}
