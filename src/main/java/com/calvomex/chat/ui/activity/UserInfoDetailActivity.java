/*
 * Shows a user's profile page, either the viewer's own or someone else's, and offers follow,
 * block, report, chat and call actions for other users. The uid from the intent drives
 * refresh_home, which fetches the profile through Api_Guest, keeps the parsed DetailData in
 * temp_detaildata and draws it through showMsg: photo carousel, basic fields, seven label groups
 * and an answer list. The follow and block menu reads two string states kept in UserManager.
 * bindView clears them to "", so the first action falls back to the server relation and later
 * actions use the locally saved "0"/"1". Every successful action calls refresh_home again. Three
 * EventManager listeners are registered in bindView and removed in onDestroy.
 */
package com.calvomex.chat.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.core.uikit.widget.CustomItemDecoration;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.audio.VoiceChatViewActivity;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.DetailData;
import com.calvomex.chat.model.OneMark;
import com.calvomex.chat.model.PersonImage;
import com.calvomex.chat.model.UserLabel;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.api.Api_Business;
import com.calvomex.chat.server.api.Api_Guest;
import com.calvomex.chat.server.api.Api_User;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.ApplyCallResponse;
import com.calvomex.chat.ui.adapter.DetailAnswerAdapter;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.utils.StringUtil;
import com.calvomex.chat.video.VideoChatViewActivity;
import com.calvomex.chat.view.LevelTextView;
import com.calvomex.chat.view.flashview.LoopViewPager;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements two listener interfaces: RippleView completion handles the back and editor buttons,
 * and View.OnClickListener handles follow, call and chat.
 */
public class UserInfoDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    /**
     * The "uid" extra set here is the key getIntentValue reads. Callers must supply it, because
     * bindView and showMsg call uid.equals(...) directly.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, UserInfoDetailActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_user_detatil;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Screen-switch smoothing and the status bar setup run before the content layout is set,
        // through SmoothSwitchScreenUtil and StatusBarUtils.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    /**
     * Id of the profile being viewed. It is compared with the logged-in user's id to pick
     * own-profile or other-user mode, and it is passed to every profile, follow, block and call
     * request.
     */
    private String uid;

    @Override
    protected void getIntentValue() {
        super.getIntentValue();

        // When there is no intent, uid stays null.
        Intent intent = getIntent();

        if (intent != null) {
            uid = intent.getStringExtra("uid");
        }
    }

    /**
     * The view fields below are bound once in bindView and rewritten by showMsg on every
     * successful refresh.
     */
    private TextView tv_username_text, user_age, mydia_auth_img, follow_add, personal_mark_text;
    private LevelTextView tv_level;
    private TextView location, xh_mark_text, mine_mark, hy_mark_text;
    /**
     * labelsView shows group 0 of the profile's label list, and labelsView1 through labelsView6
     * show groups 1 to 6 in the same order.
     */
    private LabelsView labelsView, labelsView1, labelsView2, labelsView3, labelsView4, labelsView5, labelsView6;

    /**
     * Last successfully parsed profile. It is null until the first homepage response arrives,
     * which is why the click handlers check it before use.
     */
    private DetailData temp_detaildata;
    private ImageView editor_btn_img;
    private TextView tv_is_off;
    private RippleView editor_btn;
    /**
     * Created lazily by AgainLogin and reused if the event fires again.
     */
    private TipDialog tipDialog;

    /**
     * Visible when the image currently shown in the carousel has state "0"; the companion field
     * shows a "current/total" counter.
     */
    TextView tv_person_image_verify;
    TextView tv_person_image_num;
    LoopViewPager viewPager;
    private DetailAnswerAdapter answerAdapter;
    /**
     * The same list instance is handed to answerAdapter. showMsg and updateAnswerListListener
     * change it in place and then notify the adapter, so the field must not be reassigned.
     */
    private List<UserLabel> qaList = new ArrayList<>();
    private RecyclerView rv_answer_list;
    private TextView tv_answer_empty;

    // 没有个人图片时显示的头像
    private ImageView siv_detail_avatar;

    @Override
    public void bindView(Bundle savedInstanceState) {

        // These listeners hold references to this activity until onDestroy removes them.
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_UPDATE_DETAIL, refreshDetailListen);
        EventManager.ins().registListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);

        RippleView back_btn = (RippleView) findViewById(R.id.ripple_back);
        back_btn.setOnRippleCompleteListener(this);

        tv_person_image_num = (TextView) findViewById(R.id.tv_person_image_num);

        tv_person_image_verify = (TextView) findViewById(R.id.tv_person_image_verify);

        viewPager = (LoopViewPager) findViewById(R.id.viewPager);

        siv_detail_avatar = findViewById(R.id.siv_detail_avatar);
        editor_btn = (RippleView) findViewById(R.id.editor_btn);
        editor_btn.setOnRippleCompleteListener(this);

        tv_username_text = (TextView) findViewById(R.id.tv_username_text);
        user_age = (TextView) findViewById(R.id.user_age);
        tv_level = (LevelTextView) findViewById(R.id.tv_level);
        mydia_auth_img = (TextView) findViewById(R.id.mydia_auth_img);
        follow_add = (TextView) findViewById(R.id.follow_add);
        follow_add.setOnClickListener(this);

        xh_mark_text = (TextView) findViewById(R.id.xh_mark_text);
        mine_mark = (TextView) findViewById(R.id.mine_mark);
        hy_mark_text = (TextView) findViewById(R.id.hy_mark_text);
        labelsView = (LabelsView) findViewById(R.id.labels);
        labelsView1 = (LabelsView) findViewById(R.id.labels_one);
        labelsView2 = (LabelsView) findViewById(R.id.labels_two);
        labelsView3 = (LabelsView) findViewById(R.id.labels_three);
        labelsView4 = (LabelsView) findViewById(R.id.labels_four);
        labelsView5 = (LabelsView) findViewById(R.id.labels_five);
        labelsView6 = (LabelsView) findViewById(R.id.labels_six);

        location = (TextView) findViewById(R.id.location);
        tv_is_off = (TextView) findViewById(R.id.tv_is_off);
        tv_answer_empty = findViewById(R.id.tv_answer_empty);

        editor_btn_img = (ImageView) findViewById(R.id.editor_btn_img);
        personal_mark_text = (TextView) findViewById(R.id.personal_mark_text);

        // Looked up through mRootView rather than findViewById; it is the same layout either way.
        rv_answer_list = mRootView.findViewById(R.id.rv_answer_list);
        rv_answer_list.setLayoutManager(new LinearLayoutManager(this));
        CustomItemDecoration decoration = new CustomItemDecoration(this);
        decoration.setDividerSpace(0);
        rv_answer_list.addItemDecoration(decoration);
        // Nested scrolling is turned off so the list does not handle nested scroll gestures
        // itself. Its size is fixed because its layout params are only changed explicitly in
        // showMsg.
        rv_answer_list.setHasFixedSize(true);
        rv_answer_list.setNestedScrollingEnabled(false);

        // The adapter keeps the qaList reference together with uid and the constant "1". Because
        // uid is read here, it must already be set by getIntentValue.
        answerAdapter = new DetailAnswerAdapter(UserInfoDetailActivity.this,
                qaList,
                uid,
                "1");
        rv_answer_list.setAdapter(answerAdapter);

        // Own profile: the editor button opens editing, and the follow button and location line
        // are hidden.
        if (uid.equals(UserManager.ins().getLoginUser().getId())) {

            editor_btn.setVisibility(View.VISIBLE);
            follow_add.setVisibility(View.GONE);
            editor_btn_img.setBackgroundResource(R.mipmap.detail_right_editor);
            location.setVisibility(View.GONE);
        } else {
            editor_btn_img.setBackgroundResource(R.mipmap.message_set_more);
            // Other users only: the stub is inflated once, which creates take_phone_btn and
            // talk_chat. Those onClick cases can therefore only be reached in this mode.
            ViewStub view = findViewById(R.id.mineDetailViewStub);
            View root = view.inflate();
            root.findViewById(R.id.take_phone_btn).setOnClickListener(this);
            root.findViewById(R.id.talk_chat).setOnClickListener(this);
            location.setVisibility(View.VISIBLE);
        }

        // The profile request is asynchronous. The follow and block states are reset to "" so that
        // a value saved while viewing a previous profile does not decide this page's menu until a
        // new action or showMsg sets them.
        refresh_home();
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_ANSWER_LIST, updateAnswerListListener);
        UserManager.ins().saveDetailFollowState("");
        UserManager.ins().saveDetailLaHeiState("");
    }

    /**
     * Reacts only to SHOW_LOGIN_AGAIN, even though the lambda receives the code.
     */
    EventListener againLoginListener = (code, arg1, arg2, data) -> {
        if (code == EventTag.SHOW_LOGIN_AGAIN) {

            AgainLogin();
        }
    };

    /**
     * Shows a non-cancelable prompt saying the account is logged in elsewhere. Its single "退出"
     * button dismisses it, fires the server logout, clears the local login through UserManager,
     * and then unwinds the activity stack to PhoneLoginActivity using ActivityUtils.
     */
    public void AgainLogin() {

        if (tipDialog == null) {
            tipDialog = new TipDialog(UserInfoDetailActivity.this);
        }
        // Both outside touches and back presses are disabled, so the exit button is the only way
        // out of the dialog.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle("您的帐号已在其它地方登录");
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();

                LoginOutSevice();

                UserManager.ins().logout(UserInfoDetailActivity.this);

                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }

    /**
     * Fire-and-forget logout request. The callback ignores the status and returns false, so the
     * local logout in AgainLogin does not wait for it.
     */
    private void LoginOutSevice() {

        Api_Auth.ins().LoginOut(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String json, int status, String msg, int responseObject, boolean isNetOn) {

                return false;
            }
        });
    }

    /**
     * Fetches the profile for uid and parses the whole JSON object into DetailData with Gson. On
     * success it renders the data and caches it. Status 104 shows the server message and closes
     * the page. Any other status leaves the page as it is.
     */
    public void refresh_home() {
        Api_Guest.ins().homepage(TAG, uid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int status, String msg, int o, boolean isNetOn) {
                if (status == HttpResponseCode.HTTP_SUCCESS) {
                    LogUtils.e("homepageAAA");
                    Gson gson = new Gson();
                    DetailData data = gson.fromJson(json.toString(), DetailData.class);

                    if (data == null) {
                        return false;
                    }

                    // showMsg runs before temp_detaildata is replaced, so during rendering the
                    // field still holds the previous response (or null on the first load).
                    showMsg(data);

                    temp_detaildata = data;
                } else if (status == 104) {
                    ToastUtil.showShort(msg);
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Event payload handling: a non-null payload is treated as the new list of personal images. It
     * replaces only that part of the cached profile and redraws the carousel without a network
     * call. A null payload triggers a full refresh_home.
     */
    EventListener refreshDetailListen = (code, arg1, arg2, data) -> {
        if (code == EventTag.SHOW_REFRSH_UPDATE_DETAIL) {
            //刷新个人详情页

            if (data != null) {
                try {
                    // The cast is unchecked. Any exception in this block, including one raised
                    // when no profile has been cached yet, is caught and printed, and the page is
                    // left unchanged.
                    List<PersonImage> list = (List<PersonImage>) data;
                    temp_detaildata.setPersonImage(list);
                    setPersonImage(temp_detaildata);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                refresh_home();
            }
        }
    };

    /**
     * With no images, the counter is hidden and the head image is loaded into siv_detail_avatar,
     * with default_avatar as the fallback. Otherwise the image URLs feed the looping pager, and a
     * page listener keeps the counter and the unverified badge in step with the visible image.
     */
    private void setPersonImage(DetailData data) {
        List<PersonImage> personImageList = data.getPersonImage();
        LogUtils.e("personImageList size=" + (personImageList == null ? 0 : personImageList.size()));
        if (personImageList == null || personImageList.isEmpty()) {
            tv_person_image_num.setVisibility(View.GONE);
            GlideUtils.loadImage(UserInfoDetailActivity.this,
                    data.getHeadImage(),
                    R.mipmap.default_avatar,
                    siv_detail_avatar);
        } else {
            // Listeners from earlier calls are cleared first. Each one captures an older image
            // list, and leaving them attached would stack several listeners that each rewrite the
            // counter.
            viewPager.clearOnPageChangeListeners();
            tv_person_image_num.setVisibility(View.VISIBLE);
            tv_person_image_num.setText("1/" + personImageList.size());
            // The badge for the first image is set here because onPageSelected does not run for
            // the initial page.
            tv_person_image_verify.setVisibility("0".equals(personImageList.get(0).getState()) ? View.VISIBLE : View.GONE);
            ArrayList<String> imgUrls = new ArrayList<>();
            for (PersonImage image : personImageList) {
                imgUrls.add(image.getImage());
            }
            viewPager.setPages(imgUrls, null);
            viewPager.startAutoFlow();
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    // Positions from LoopViewPager can exceed the list size, so they are reduced
                    // modulo the size. Example: with 3 images, position 7 gives index 1 and the
                    // counter "2/3".
                    PersonImage personImage = personImageList.get(position % personImageList.size());

                    //未认证的图片显示未认证logo
                    if (personImage.getState().equals("0")) {
                        tv_person_image_verify.setVisibility(View.VISIBLE);
                    } else {
                        tv_person_image_verify.setVisibility(View.GONE);
                    }

                    int newPosition = position % personImageList.size() + 1;
                    tv_person_image_num.setText(newPosition + "/" + personImageList.size());

                    LogUtils.e("personImageList size onPageSelected=" + personImageList.size());
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-scrolling is paused while the activity is in the background and resumed when it
        // returns. The null checks cover calls before bindView has bound the pager.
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

    /**
     * Renders one profile. For other users it first sets follow-button visibility, the local
     * follow state and the online badge. The photos, name, age and sex styling, level, location,
     * verification tag, ID, signature and industry are drawn for everyone. The label list is then
     * read by fixed position: index 0 for group 0, 1 to 6 for the other label groups, and 7 for
     * answered questions.
     */
    private void showMsg(DetailData model) {

        LogUtils.e("DetailData" + model.getRelation());

        //不是本人
        if (!uid.equals(UserManager.ins().getLoginUser().getId())) {
            // Relations 1, 2 and 3 hide the follow button. Only 1 and 2 also store follow state
            // "1", so the menu later offers to unfollow; 3 leaves the follow state untouched.
            if (model.getRelation() == 1
                    || model.getRelation() == 2
                    || model.getRelation() == 3) {
                follow_add.setVisibility(View.GONE);
                if (model.getRelation() != 3) {
                    UserManager.ins().saveDetailFollowState("1");
                }
            } else {
                follow_add.setVisibility(View.VISIBLE);
            }
            // An online value of 1 shows tv_is_off and 0 hides it. Null or any other value keeps
            // the previous visibility.
            if (model.getIsOnline() != null) {
                if (model.getIsOnline() == 1) {
                    tv_is_off.setVisibility(View.VISIBLE);
                } else if (model.getIsOnline() == 0) {
                    tv_is_off.setVisibility(View.GONE);
                }
            }
        }
        setPersonImage(model);

        tv_username_text.setText(model.getNickname());

        // Age is written only when sex is known. Sex 1 gets the blue background, male icon and
        // "喜欢的类型" heading, and sex 0 gets the red background, female icon and "个人标签". Other values
        // keep whatever styling was there before.
        if (model.getSex() != null) {

            user_age.setText("" + model.getAge());

            if (model.getSex() == 1) {
                user_age.setBackgroundResource(R.drawable.shape_blue);
                Drawable drawable = ContextCompat.getDrawable(UserInfoDetailActivity.this, R.mipmap.male);
                user_age.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                personal_mark_text.setText("喜欢的类型");
            } else if (model.getSex() == 0) {
                user_age.setBackgroundResource(R.drawable.shape_red);
                Drawable drawable = ContextCompat.getDrawable(UserInfoDetailActivity.this, R.mipmap.female);
                user_age.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                personal_mark_text.setText("个人标签");
            }
        }

        // When the level is null, tv_level keeps its previous value.
        if (model.getLevel() != null) {
            tv_level.setLevel(model.getLevel());
        }

        // Empty fields fall back to placeholder text. Example: city "A" with an empty industry
        // gives "A · 未知行业".
        String industry = StringUtil.isEmpty(model.getIndustry()) ? "未知行业" : model.getIndustry();
        String city = StringUtil.isEmpty(model.getCity()) ? "未知星球" : model.getCity();
        location.setText(city + " · " + industry);
        // Only states 1 and 0 restyle the verification tag. Any other value leaves it unchanged.
        if (model.getVideoAuthState() == 1) {
            mydia_auth_img.setTextColor(Color.parseColor("#458FFF"));
            mydia_auth_img.setText("已认证");
            mydia_auth_img.setBackgroundResource(R.drawable.shape_blue_stroke);
        } else if (model.getVideoAuthState() == 0) {
            mydia_auth_img.setTextColor(Color.parseColor("#212121"));
            mydia_auth_img.setText("未认证");
            mydia_auth_img.setBackgroundResource(R.drawable.shape_grey);
        }

        // The ID line shows nuid from the response, not the uid used for requests.
        xh_mark_text.setText("ID：" + model.getNuid());
        if (StringUtil.isEmpty(model.getIntroduction())) {
            mine_mark.setText("这家伙太懒，啥也没留下");
        } else {
            mine_mark.setText("个性签名：" + model.getIntroduction());
        }
        hy_mark_text.setText("行业：" + model.getIndustry());

        // With no label list, rendering stops here, leaving the label groups and the answer list
        // as they were.
        if (model.getLabelList() == null) {
            return;
        }

        // Every element is cast to OneMark. Group 0 is set even when it is empty, while groups 1
        // to 6 below are applied only when non-empty.
        List<UserLabel> labels = ((OneMark) model.getLabelList().get(0)).getUserLabelList();
        //关于我
        labelsView.setLabels(labels, new LabelsView.LabelTextProvider<UserLabel>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, UserLabel data) {


                return data.getContent();
            }
        });

        // A non-empty group hides its placeholder text view. Nothing on this page makes those
        // placeholders visible again.
        List<UserLabel> labels1 = ((OneMark) model.getLabelList().get(1)).getUserLabelList();
        if (labels1 != null && !labels1.isEmpty()) {
            findViewById(R.id.tv_running).setVisibility(View.GONE);
            //个人门槛
            labelsView1.setLabels(labels1, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        }

        // Same pattern for group 2, whose placeholder is tv_ms.
        List<UserLabel> labels2 = ((OneMark) model.getLabelList().get(2)).getUserLabelList();
        if (labels2 != null && !labels2.isEmpty()) {
            findViewById(R.id.tv_ms).setVisibility(View.GONE);
            //个人喜好
            labelsView2.setLabels(labels2, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        }

        // Same pattern for group 3, whose placeholder is tv_music.
        List<UserLabel> labels3 = ((OneMark) model.getLabelList().get(3)).getUserLabelList();
        if (labels3 != null && !labels3.isEmpty()) {
            findViewById(R.id.tv_music).setVisibility(View.GONE);
            //喜欢的音乐
            labelsView3.setLabels(labels3, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {

                    return data.getContent();
                }
            });
        }

        // Same pattern for group 4, whose placeholder is tv_reading.
        List<UserLabel> labels4 = ((OneMark) model.getLabelList().get(4)).getUserLabelList();
        if (labels4 != null && !labels4.isEmpty()) {
            findViewById(R.id.tv_reading).setVisibility(View.GONE);
            //最近在读
            labelsView4.setLabels(labels4, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {

                    return data.getContent();
                }
            });
        }

        // Same pattern for group 5, whose placeholder is tv_travel.
        List<UserLabel> labels5 = ((OneMark) model.getLabelList().get(5)).getUserLabelList();
        if (labels5 != null && !labels5.isEmpty()) {
            findViewById(R.id.tv_travel).setVisibility(View.GONE);
            //最近去过
            labelsView5.setLabels(labels5, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {

                    return data.getContent();
                }
            });
        }

        // Same pattern for group 6, whose placeholder is tv_media.
        List<UserLabel> labels6 = ((OneMark) model.getLabelList().get(6)).getUserLabelList();
        if (labels6 != null && !labels6.isEmpty()) {
            findViewById(R.id.tv_media).setVisibility(View.GONE);
            //最近追过
            labelsView6.setLabels(labels6, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {

                    return data.getContent();
                }
            });
        }

        //是否回答问题
        List<UserLabel> answerList = ((OneMark) model.getLabelList().get(7)).getUserLabelList();
        //回答问题
        if (answerList != null) {
            // When an answer list exists, the 200-pixel bottom margin goes on the RecyclerView.
            // When it is null, the margin goes on the empty-state text instead.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rv_answer_list.getLayoutParams();
            params.bottomMargin = 200;
            rv_answer_list.setLayoutParams(params);

            // The list is cleared and refilled in place so the adapter, which holds this same
            // instance, sees the new contents. An empty list shows tv_answer_empty.
            qaList.clear();
            qaList.addAll(answerList);
            if (qaList.isEmpty()) {
                tv_answer_empty.setVisibility(View.VISIBLE);
            } else {
                tv_answer_empty.setVisibility(View.GONE);
            }

            answerAdapter.notifyDataSetChanged();
        } else {
            //没有回答问题外边距改为200
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_answer_empty.getLayoutParams();
            params.bottomMargin = 200;
            tv_answer_empty.setLayoutParams(params);
        }

    }

    /**
     * Removes a deleted answer. List.remove(Object) drops the first element equal to the payload.
     * When nothing matches, the list is unchanged, but the adapter is still refreshed.
     */
    EventListener updateAnswerListListener = (code, arg1, arg2, data) -> {
        if (code == EventTag.SHOW_REFRSH_ANSWER_LIST) {
            UserLabel id = (UserLabel) data;
            //删除答案
            qaList.remove(id);

            answerAdapter.notifyDataSetChanged();
        }
    };

    /**
     * follow_add and talk_chat ignore rapid repeat taps via ClickUtil. take_phone_btn has no such
     * check, because its dialog buttons check instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_add:
                if (ClickUtil.isFastDoubleClick()) return;
                if (temp_detaildata != null) {
                    follow(temp_detaildata);
                }
                break;

            case R.id.take_phone_btn:
                showTakePhone();
                break;
            case R.id.talk_chat:
                if (ClickUtil.isFastDoubleClick()) return;
                // Chat needs a loaded profile with a head image. The profile id is parsed as a
                // long and extra as an integer, so both must be numeric strings. The price is
                // passed as text.
                if (temp_detaildata == null || temp_detaildata.getHeadImage() == null) {
                    return;
                }
                if (Integer.valueOf(temp_detaildata.getExtra()) >= 1) {
                    ChatActivity.start(UserInfoDetailActivity.this,
                            Long.parseLong(temp_detaildata.getId()),
                            temp_detaildata.getNickname(),
                            temp_detaildata.getHeadImage(),
                            temp_detaildata.getExtra(),
                            temp_detaildata.getRelation(),
                            temp_detaildata.getRealnameAuthState(),
                            "xqmsg", "", 0, temp_detaildata.getVideoPrice() + ""
                    );
                } else {
                    ChatActivity.start(UserInfoDetailActivity.this,
                            Long.parseLong(temp_detaildata.getId()),
                            temp_detaildata.getNickname(),
                            temp_detaildata.getHeadImage(),
                            temp_detaildata.getExtra(),
                            temp_detaildata.getRelation(),
                            temp_detaildata.getRealnameAuthState(),
                            "xqmsg", "", 0, temp_detaildata.getVideoPrice() + "");
                }

                break;
        }
    }

    /**
     * Follows from the main follow button. On success the button is hidden at once and the profile
     * is fetched again. The local follow state is not set here; showMsg stores "1" when the new
     * relation comes back as 1 or 2.
     */
    private void follow(DetailData detailData) {
        Api_User.ins().attention(TAG, detailData.getId(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String json, int status, String msg, int responseObject, boolean isNetOn) {
                if (status == HttpResponseCode.HTTP_SUCCESS) {
                    ToastUtil.showShort("成功关注：" + detailData.getNickname());
                    follow_add.setVisibility(View.GONE);
                    refresh_home();

                }
                return false;
            }
        });
    }

    /**
     * Bottom sheet with video, voice and cancel options. The dialog is shown before its window
     * content is replaced. The window is then stretched to full width, anchored to the bottom, and
     * given the content view.
     */
    private void showTakePhone() {
        View view = getLayoutInflater().inflate(R.layout.take_phone_dialog, null);
        final AlertDialog mDialog = new AlertDialog.Builder(UserInfoDetailActivity.this, R.style.TakePhoneStyle).create();
        mDialog.show();

        final Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);//显示的位置
            window.setAttributes(params);
        }

        TextView mediaPhone = (TextView) view.findViewById(R.id.media_phone);
        TextView yuyinPhone = (TextView) view.findViewById(R.id.yuyin_phone);

        TextView cancel_phone = (TextView) view.findViewById(R.id.cancel_phone);

        cancel_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        //语音聊天
        yuyinPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) return;

                // Voice requires the microphone group. If it is missing, PermissionHelper asks for
                // it and receives takeVoice as the callback to run.
                if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE)) {
                    takeVoice(mDialog);
                } else {
                    PermissionHelper.ins().requestAudio(() -> takeVoice(mDialog));
                }
            }
        });

        //视频聊天
        mediaPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) return;

                // Video requires the storage, camera and microphone groups together, otherwise the
                // same request-then-callback pattern is used with takeVideo.
                if (PermissionUtils.isGranted(Manifest.permission_group.STORAGE, Manifest.permission_group.CAMERA,
                        Manifest.permission_group.MICROPHONE)) {
                    takeVideo(mDialog);
                } else {
                    PermissionHelper.ins().requestTakeVideo(() -> takeVideo(mDialog));
                }
            }
        });
    }

    /**
     * Asks the server to open a call using type "2" and the numeric uid. On success it closes the
     * sheet, parses the call id, token and price, requests the microphone again, and then opens
     * VoiceChatViewActivity as the caller with the cached profile's avatar and name. Statuses 104
     * and 107 show the server message. Other failures are silent, and the sheet stays open.
     */
    private void takeVoice(AlertDialog mDialog) {
        Api_Business.ins().applyCall(TAG, "2", Long.parseLong(uid), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String json, int status, String msg, int responseObject, boolean isNetOn) {
                if (status == HttpResponseCode.HTTP_SUCCESS) {

                    LogUtils.e("applyCall aaaaabbbb");

                    mDialog.dismiss();

                    Gson gson = new Gson();
                    ApplyCallResponse response = gson.fromJson(json, ApplyCallResponse.class);
                    //打开麦克风权限
                    PermissionHelper.ins()
                            .requestMicro(() -> VoiceChatViewActivity.start(UserInfoDetailActivity.this,
                                    UserManager.ins().getLoginUser().getNuid(),
                                    temp_detaildata.getHeadImage(),
                                    temp_detaildata.getNickname(),
                                    response.getData().getId(),
                                    response.getData().getToken(),
                                    response.getData().getPrice(),
                                    "voice_faqi"));

                } else if (status == 104) {
                    ToastUtil.showShort(msg);
                } else if (status == 107) {
                    ToastUtil.showShort(msg);
                }
                return false;
            }
        });
    }

    /**
     * Same flow using type "1". The video screen starts only when the response carries a call id,
     * and it also receives uid. On success the sheet is dismissed even when no id is returned.
     */
    private void takeVideo(AlertDialog mDialog) {
        Api_Business.ins().applyCall(TAG, "1", Long.parseLong(uid), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String json, int status, String msg, int responseObject, boolean isNetOn) {
                if (status == HttpResponseCode.HTTP_SUCCESS) {

                    mDialog.dismiss();
                    Gson gson = new Gson();
                    ApplyCallResponse response = gson.fromJson(json, ApplyCallResponse.class);

                    if (null != response.getData().getId()) {
                        VideoChatViewActivity.start(UserInfoDetailActivity.this,
                                UserManager.ins().getLoginUser().getNuid(),
                                temp_detaildata.getHeadImage(),
                                temp_detaildata.getNickname(),
                                response.getData().getId(),
                                response.getData().getToken(),
                                response.getData().getPrice(),
                                uid,
                                "video_faqi");
                    }
                } else if (status == 104) {
                    ToastUtil.showShort(msg);
                } else if (status == 107) {
                    ToastUtil.showShort(msg);
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes each listener registered in bindView so EventManager stops calling into this
        // destroyed activity.
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_UPDATE_DETAIL, refreshDetailListen);
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_ANSWER_LIST, updateAnswerListListener);
        EventManager.ins().removeListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // One double-tap guard covers both ripple buttons.
        if (ClickUtil.isFastDoubleClick()) return;
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                // After going back, SHOW_REFRSH_SYSTEM_UPDATE is broadcast with zero arguments and
                // no data.
                onBackPressed();
                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, 0, 0, null);
                break;

            case R.id.editor_btn:
                // On the viewer's own profile the editor button opens UserInfoEditActivity. For
                // other users it opens the follow, report and block menu, but only once a profile
                // has loaded, because the menu reads temp_detaildata.
                if (uid.equals(UserManager.ins().getLoginUser().getId())) {
                    UserInfoEditActivity.start(UserInfoDetailActivity.this, uid);
                } else if (temp_detaildata != null) {
                    showReportBlack();
                }
                break;
        }
    }

    /**
     * Builds the bottom menu for another user. Each label comes from the local state string when
     * it is non-empty, and from the cached relation otherwise. Example: a page loaded with
     * relation 1 already has follow state "1" from showMsg, so the follow entry reads "取消关注"
     * without consulting the relation.
     */
    private void showReportBlack() {
        View takePhoneView = getLayoutInflater().inflate(R.layout.take_report_show, null);
        final AlertDialog mDialog = new AlertDialog.Builder(UserInfoDetailActivity.this, R.style.TakePhoneStyle).create();
        mDialog.show();

        final Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(takePhoneView);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);//显示的位置
            window.setAttributes(params);
        }

        TextView guanzhu = (TextView) takePhoneView.findViewById(R.id.guanzhu);
        TextView jubao = (TextView) takePhoneView.findViewById(R.id.jubao);
        TextView lahei = (TextView) takePhoneView.findViewById(R.id.lahei);
        TextView cancel = (TextView) takePhoneView.findViewById(R.id.cancel);
        View gz_view = takePhoneView.findViewById(R.id.gz_view);

        LogUtils.e("tempRelation" + temp_detaildata.getRelation());

        //拉黑
        if (!UserManager.ins().getDetailLaHeiState().equals("")) {
            if (UserManager.ins().getDetailLaHeiState().equals("0")) {
                lahei.setText("拉黑");
            } else if (UserManager.ins().getDetailLaHeiState().equals("1")) {
                guanzhu.setVisibility(View.GONE);
                gz_view.setVisibility(View.GONE);
                lahei.setText("取消拉黑");
            }
        } else {
            if (temp_detaildata.getRelation() == 0) {

                lahei.setText("拉黑");
            } else if (temp_detaildata.getRelation() == 3) {
                //已经拉黑了它,显示取消拉黑
                lahei.setText("取消拉黑");
            }
        }

        //关注
        if (!UserManager.ins().getDetailFollowState().equals("")) {
            if (UserManager.ins().getDetailFollowState().equals("0")) {
                guanzhu.setText("关注");
            } else if (UserManager.ins().getDetailFollowState().equals("1")) {
                guanzhu.setText("取消关注");
            }
        } else {
            if (temp_detaildata.getRelation() == 0) {
                LogUtils.e("AAAAAACCCCCC" + temp_detaildata.getRelation());
                guanzhu.setText("关注");
            } else if (temp_detaildata.getRelation() == 1) {
                LogUtils.e("AAAAAABBBBBBB" + temp_detaildata.getRelation());
                guanzhu.setText("取消关注");
            } else if (temp_detaildata.getRelation() == 3) {
                guanzhu.setVisibility(View.GONE);
                gz_view.setVisibility(View.GONE);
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

                // Opens the report page in H5Activity. The session token, the viewer's user id and
                // the profile uid are appended as query parameters.
                Uri uri = Uri.parse("https://m.report-site.example/report/tipoff.html" + "?token=" + UserManager.ins().getToken() + "&&userId=" + UserManager.ins().getUserId() + "&&toUid=" + uid);
                H5Activity.start(UserInfoDetailActivity.this, "", uri.toString());
            }
        });

        // Picks block or unblock using the same local-state-then-relation rule as the label. Each
        // successful request dismisses the menu, saves the new block state, shows a toast and
        // refetches. Unblocking also resets the follow state to "0". A failed request leaves the
        // menu open and the state unchanged.
        lahei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!UserManager.ins().getDetailLaHeiState().equals("")) {
                    if (UserManager.ins().getDetailLaHeiState().equals("0")) { //未拉黑

                        Api_User.ins().defriend(TAG, uid, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject json, int status, String msg, int responseObject, boolean isNetOn) {
                                if (status != HttpResponseCode.HTTP_SUCCESS) return false;
                                LogUtils.e("lahei 本地拉黑成功");

                                mDialog.dismiss();

                                UserManager.ins().saveDetailLaHeiState("1");
                                ToastUtil.showShort("拉黑成功");
                                refresh_home();

                                return false;
                            }
                        });

                    } else if (UserManager.ins().getDetailLaHeiState().equals("1")) { //已拉黑
                        Api_User.ins().defriendRelease(TAG, uid, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject json, int status, String msg, int responseObject, boolean isNetOn) {
                                if (status != HttpResponseCode.HTTP_SUCCESS) return false;
                                LogUtils.e("lahei 本地取消拉黑成功");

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

                    // Relation is compared with equals against a boxed 3. With no local state, any
                    // other relation, including 0, takes the block path.
                    if (temp_detaildata.getRelation().equals(3)) {
                        //取消拉黑
                        Api_User.ins().defriendRelease(TAG, uid, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject json, int status, String msg, int responseObject, boolean isNetOn) {
                                if (status != HttpResponseCode.HTTP_SUCCESS) return false;
                                LogUtils.e("lahei 服务取消拉黑成功");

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
                            public boolean onJsonResponse(JSONObject json, int status, String msg, int responseObject, boolean isNetOn) {
                                if (status != HttpResponseCode.HTTP_SUCCESS) return false;
                                LogUtils.e("lahei 服务拉黑成功");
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
        });
        // Picks follow or unfollow the same way. Local "0" follows and "1" unfollows. With no
        // local state, relation 0 follows, 1 unfollows, and any other relation does nothing.
        // Success saves the new follow state, dismisses the menu and refetches.
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("guanzhu setOnClickListener");
                if (!UserManager.ins().getDetailFollowState().equals("")) { //本地关注不为空
                    if (UserManager.ins().getDetailFollowState().equals("0")) {//未关注
                        Api_User.ins().attention(TAG, uid, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String json, int status, String msg, int responseObject, boolean isNetOn) {
                                if (status == HttpResponseCode.HTTP_SUCCESS) {
                                    LogUtils.e("guanzhu 本地关注成功");
                                    UserManager.ins().saveDetailFollowState("1");
                                    mDialog.dismiss();

                                    ToastUtil.showShort("关注成功");
                                    refresh_home();
                                }
                                return false;
                            }
                        });
                    } else if (UserManager.ins().getDetailFollowState().equals("1")) {//已关注
                        Api_User.ins().attentionRelease(TAG, uid, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String json, int status, String msg, int responseObject, boolean isNetOn) {
                                if (status == HttpResponseCode.HTTP_SUCCESS) {
                                    LogUtils.e("guanzhu 本地取消关注成功");
                                    UserManager.ins().saveDetailFollowState("0");

                                    mDialog.dismiss();

                                    ToastUtil.showShort("取消关注成功");
                                    refresh_home();
                                }
                                return false;
                            }
                        });
                    }
                } else {  //本地关注为空

                    LogUtils.e("guanzhu setOnClickListenerAAAA");
                    //服务状态 未关注（点击关注按钮）
                    if (temp_detaildata.getRelation() == 0) {
                        LogUtils.e("AAAAAAAAAA");
                        Api_User.ins().attention(TAG, uid, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String json, int status, String msg, int responseObject, boolean isNetOn) {
                                if (status == HttpResponseCode.HTTP_SUCCESS) {
                                    LogUtils.e("guanzhu 服务关注成功");
                                    UserManager.ins().saveDetailFollowState("1");
                                    mDialog.dismiss();

                                    ToastUtil.showShort("关注成功");
                                    refresh_home();
                                }
                                return false;
                            }
                        });
                    } else if (temp_detaildata.getRelation() == 1) { //已关注（点击取消关注按钮）
                        Api_User.ins().attentionRelease(TAG, uid, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String json, int status, String msg, int responseObject, boolean isNetOn) {
                                if (status == HttpResponseCode.HTTP_SUCCESS) {
                                    LogUtils.e("guanzhu 服务取消关注成功");

                                    UserManager.ins().saveDetailFollowState("0");

                                    mDialog.dismiss();
                                    ToastUtil.showShort("取消关注成功");
                                    refresh_home();
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        });
    }

}
