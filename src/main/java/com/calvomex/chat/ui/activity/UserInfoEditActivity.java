/*
 * Loads one user's profile by the uid from the launching intent and lets that profile be edited.
 * Api_Guest.homepage returns the data, which is parsed into DetailData and cached in
 * temp_detailData. The screen then fills the header, six photo slots, the introduction, the
 * industry, the label groups and the answered-question list. Taps on rows open editor activities
 * that are handed the cached DetailData. A photo slot tap stores its index in tag, which a later
 * dialog, compression or upload callback reads. Two EventManager listeners are registered in
 * bindView and removed in onDestroy, and a SHOW_REFRSH_UPDATE event reloads everything through
 * refresh().
 */
package com.calvomex.chat.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.core.uikit.widget.CustomItemDecoration;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.chat.GlideEngine;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.DetailData;
import com.calvomex.chat.model.OneMark;
import com.calvomex.chat.model.PersonImage;
import com.calvomex.chat.model.UserLabel;
import com.calvomex.chat.server.api.Api_Guest;
import com.calvomex.chat.server.api.Api_Info;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.PictureResponse;
import com.calvomex.chat.ui.adapter.DetailAnswerAdapter;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.utils.StringUtil;
import com.calvomex.chat.view.LevelTextView;
import com.calvomex.chat.widget.RippleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * One instance of this activity is the listener for the two RippleView buttons and for every row
 * layout, and each callback dispatches on the view id.
 */
public class UserInfoEditActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    private TextView tv_username_text, auth_mark, user_age;
    private LevelTextView tv_level;
    private LabelsView labelsView1, labelsView2, labelsView3, labelsView4, labelsView5, labelsView6;
    private TextView labels1;
    private RecyclerView rv_answer_list;
    private DetailAnswerAdapter answerAdapter;
    private List<UserLabel> qaList = new ArrayList<>();
    /**
     * Passed to homepage, to the answer adapter and to QuickAnswerActivity; it stays null when the
     * intent carries no "uid" extra.
     */
    private String uid;
    private TipDialog tipDialog;
    private LinearLayout add_btn_layout;
    private TextView love_mark_text,person_mark_txt;
    /**
     * Slot index as a decimal string from "0" to "5", taken from the tapped FrameLayout; it is
     * parsed with Integer.parseInt wherever it is used as an index.
     */
    private String tag;
    /**
     * Last successfully loaded profile. It is null until the first homepage success, and while it
     * is null the row clicks and photo slot clicks do nothing.
     */
    private DetailData temp_detailData;
    private LabelsView love_labels;
    private RelativeLayout running_layout, ms_layout, music_layout, reading_layout, traval_layout,media_layout;

    /**
     * Plain launch from an existing context; the only extra is "uid".
     */
    public static void start(Context context, String uid) {
        Intent starter = new Intent(context, UserInfoEditActivity.class);
        starter.putExtra("uid", uid);
        context.startActivity(starter);
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK allows a context that is not an Activity to start the screen, and
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task by removing the activities
     * above it.
     */
    public static void start2(Context context, String uid) {
        Intent starter = new Intent();
        starter.setClass(context, UserInfoEditActivity.class);
        starter.putExtra("uid", uid);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true,this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getStringExtra("uid");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_user_editor_detatil;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_UPDATE, againLoginListener);
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_ANSWER_LIST, updateAnswerListListener);
        ((RippleView) findViewById(R.id.ripple_back)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.editor_btn)).setOnRippleCompleteListener(this);
        tv_username_text = findViewById(R.id.tv_username_text);
        auth_mark = findViewById(R.id.auth_mark);
        user_age = findViewById(R.id.user_age);
        tv_level = findViewById(R.id.tv_level);
        love_labels = findViewById(R.id.labels);

        FrameLayout fl1 = findViewById(R.id.fl1);
        FrameLayout fl2 = findViewById(R.id.fl2);
        FrameLayout fl3 = findViewById(R.id.fl3);
        FrameLayout fl4 = findViewById(R.id.fl4);
        FrameLayout fl5 = findViewById(R.id.fl5);
        FrameLayout fl6 = findViewById(R.id.fl6);
        // A single ImageClick serves all six frames. The tags "0" to "5" are the slot indices it
        // parses, so they must stay numeric and follow the same order as mImageViews and
        // mTextViews.
        ImageClick click = new ImageClick();
        fl1.setTag("0");
        fl1.setOnClickListener(click);
        fl2.setTag("1");
        fl2.setOnClickListener(click);
        fl3.setTag("2");
        fl3.setOnClickListener(click);
        fl4.setTag("3");
        fl4.setOnClickListener(click);
        fl5.setTag("4");
        fl5.setOnClickListener(click);
        fl6.setTag("5");
        fl6.setOnClickListener(click);

        // These two lists are filled in the same order as the frame tags, so index i in both lists
        // belongs to the slot tagged "i". setPersonImage reads indices 0 to 5, so all six adds
        // must happen before refresh().
        mImageViews.add(findViewById(R.id.imv1));
        mImageViews.add(findViewById(R.id.imv2));
        mImageViews.add(findViewById(R.id.imv3));
        mImageViews.add(findViewById(R.id.imv4));
        mImageViews.add(findViewById(R.id.imv5));
        mImageViews.add(findViewById(R.id.imv6));

        mTextViews.add(findViewById(R.id.tv_person_image1_verify));
        mTextViews.add(findViewById(R.id.tv_person_image2_verify));
        mTextViews.add(findViewById(R.id.tv_person_image3_verify));
        mTextViews.add(findViewById(R.id.tv_person_image4_verify));
        mTextViews.add(findViewById(R.id.tv_person_image5_verify));
        mTextViews.add(findViewById(R.id.tv_person_image6_verify));

        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_love).setOnClickListener(this);
        findViewById(R.id.ll_introduce).setOnClickListener(this);
        findViewById(R.id.ll_industry).setOnClickListener(this);
        add_btn_layout = findViewById(R.id.add_btn_layout);
        add_btn_layout.setOnClickListener(this);
        person_mark_txt = findViewById(R.id.person_mark_txt);

        labels1 = findViewById(R.id.labels1);
        love_mark_text = findViewById(R.id.love_mark_text);
        labelsView1 = findViewById(R.id.labels_one);
        labelsView2 = findViewById(R.id.labels_two);
        labelsView3 = findViewById(R.id.labels_three);
        labelsView4 = findViewById(R.id.labels_four);
        labelsView5 = findViewById(R.id.labels_five);
        labelsView6 = findViewById(R.id.labels_six);

        running_layout = findViewById(R.id.running_layout);
        ms_layout = findViewById(R.id.ms_layout);
        music_layout = findViewById(R.id.music_layout);
        reading_layout = findViewById(R.id.reading_layout);
        traval_layout = findViewById(R.id.traval_layout);
        media_layout = findViewById(R.id.media_layout);
        running_layout.setOnClickListener(this);
        ms_layout.setOnClickListener(this);
        music_layout.setOnClickListener(this);
        reading_layout.setOnClickListener(this);
        traval_layout.setOnClickListener(this);
        media_layout.setOnClickListener(this);

        rv_answer_list = mRootView.findViewById(R.id.rv_answer_list);
        rv_answer_list.setLayoutManager(new LinearLayoutManager(this));
        CustomItemDecoration mItemDecoration = new CustomItemDecoration(this);
        mItemDecoration.setDividerSpace(0);
        rv_answer_list.addItemDecoration(mItemDecoration);
        rv_answer_list.setHasFixedSize(true);
        // With nested scrolling off, the list does not scroll by itself inside the page.
        rv_answer_list.setNestedScrollingEnabled(false);
        // qaList is replaced by a new list that is handed to the adapter. Later code only clears,
        // fills or removes from that same object, so the adapter sees the changes after
        // notifyDataSetChanged.
        answerAdapter = new DetailAnswerAdapter(this, qaList = new ArrayList<>(), uid, "2");
        rv_answer_list.setAdapter(answerAdapter);
        answerAdapter.setOnItemClickListener(new DetailAnswerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserLabel item) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }

                // Opens the answer editor with the title and content of the tapped question.
                EeitorAnswerActivity.start(UserInfoEditActivity.this, item.getTitle(), item.getContent());
            }
        });
        // First load of the profile; later loads come from SHOW_REFRSH_UPDATE events.
        refresh();
    }

    /**
     * Requests the homepage data for uid. On HTTP_SUCCESS the whole JSON object is mapped onto
     * DetailData, rendered and cached. Code 104 shows the server message and closes the screen.
     * Any other code is ignored, and the screen keeps whatever it showed before.
     */
    public void refresh() {
        Api_Guest.ins().homepage(TAG, uid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int id, boolean isCache) {
                switch (errno) {
                    case HttpResponseCode.HTTP_SUCCESS:
                        DetailData data = new Gson().fromJson(jsonObject.toString(), DetailData.class);
                        if (data != null) {
                            showMsg(data);
                            // The cache is replaced only after showMsg has rendered the new data.
                            temp_detailData = data;
                            //更新列表
                            if (data != null && data.getLabelList().get(7) != null && data.getLabelList().get(7).getUserLabelList() != null) {
                                qaList.clear();
                                qaList.addAll(data.getLabelList().get(7).getUserLabelList());
                                answerAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case 104:
                        ToastUtil.showShort(errmsg);
                        finish();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Renders a DetailData into the views. getLabelList() is indexed by position: group 0 feeds
     * love_labels, groups 1 to 6 feed labelsView1 to labelsView6, and group 7 decides the add
     * button. The list therefore needs at least eight entries, and groups 1 to 6 are dereferenced
     * without a null check.
     */
    public void showMsg(DetailData data) {
        // Photos are drawn first, from getPersonImage(), which must be non-null because its size
        // is read.
        setPersonImage(data);

        tv_username_text.setText(data.getNickname());
        // Age and sex styling change only when sex is present. A sex of 1 gets the blue style and
        // male icon, 0 gets the red style and female icon, and any other value keeps the previous
        // styling while still updating the age.
        if (null != data.getSex()) {
            user_age.setText("" + data.getAge());
            if (data.getSex() == 1) {
                user_age.setBackgroundResource(R.drawable.shape_blue);
                user_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.male), null, null, null);
                love_mark_text.setText("喜欢的类型");
            } else if (data.getSex() == 0) {
                user_age.setBackgroundResource(R.drawable.shape_red);
                user_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.female), null, null, null);
                love_mark_text.setText("个人标签");
            }
        }
        // The level badge is left untouched when the level is null.
        if (null != data.getLevel()) {
            tv_level.setLevel(data.getLevel());
        }
        // Only states 1 and 0 change the badge; any other value leaves the previous text and
        // colors in place.
        if (data.getVideoAuthState() == 1) {
            auth_mark.setTextColor(Color.parseColor("#FF458FFF"));
            auth_mark.setText("已认证");
            auth_mark.setBackgroundResource(R.drawable.shape_blue_stroke);
        } else if (data.getVideoAuthState() == 0) {
            auth_mark.setTextColor(Color.parseColor("#8A000000"));
            auth_mark.setText("未认证");
            auth_mark.setBackgroundResource(R.drawable.shape_grey);
        }
        String introduction = data.getIntroduction();
        // An empty introduction is replaced with fixed placeholder text. Both branches pass
        // through UserManager.getMark.
        if (StringUtil.isEmpty(introduction)) {
            person_mark_txt.setText(UserManager.ins().getMark("这家伙太懒，啥也没留下"));
        } else {
            person_mark_txt.setText(UserManager.ins().getMark(introduction));
        }
        String industry = data.getIndustry();
        // industry must be non-null because equals is called on it. Only the exact literal string
        // triggers the placeholder prompt.
        if (industry.equals("未知")) {
            labels1.setText(UserManager.ins().getMark("添加行业让其他人更了解你吧"));
        } else {
            labels1.setText(UserManager.ins().getMark(industry));
        }
        // love_labels is updated only when group 0 has at least one label. With an empty or null
        // list it keeps whatever labels it showed before.
        if (data.getLabelList().get(0)!=null&&data.getLabelList().get(0).getUserLabelList()!=null && data.getLabelList().get(0).getUserLabelList().size() > 0 && data.getLabelList().get(0).getUserLabelList() != null) {
            List<UserLabel> loveList = data.getLabelList().get(0).getUserLabelList();
            love_labels.setLabels(loveList, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        }


        // A non-empty group hides its placeholder text and shows the labels. An empty or null
        // group shows its placeholder text and hides the labels.
        List<UserLabel> labelList1 = data.getLabelList().get(1).getUserLabelList();
        if (labelList1 != null && !labelList1.isEmpty()) {
            findViewById(R.id.tv_running).setVisibility(View.GONE);
            labelsView1.setVisibility(View.VISIBLE);
            labelsView1.setLabels(labelList1, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        } else {
            findViewById(R.id.tv_running).setVisibility(View.VISIBLE);
            labelsView1.setVisibility(View.GONE);
        }
        List<UserLabel> labelList2 = data.getLabelList().get(2).getUserLabelList();
        if (labelList2 != null && !labelList2.isEmpty()) {
            findViewById(R.id.tv_ms).setVisibility(View.GONE);
            labelsView2.setVisibility(View.VISIBLE);
            labelsView2.setLabels(labelList2, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        } else {
            findViewById(R.id.tv_ms).setVisibility(View.VISIBLE);
            labelsView2.setVisibility(View.GONE);
        }
        List<UserLabel> labelList3 = data.getLabelList().get(3).getUserLabelList();
        if (labelList3 != null && !labelList3.isEmpty()) {
            findViewById(R.id.tv_music).setVisibility(View.GONE);
            labelsView3.setVisibility(View.VISIBLE);
            labelsView3.setLabels(labelList3, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        } else {
            findViewById(R.id.tv_music).setVisibility(View.VISIBLE);
            labelsView3.setVisibility(View.GONE);
        }
        List<UserLabel> labelList4 = data.getLabelList().get(4).getUserLabelList();
        if (labelList4 != null && !labelList4.isEmpty()) {
            findViewById(R.id.tv_reading).setVisibility(View.GONE);
            labelsView4.setVisibility(View.VISIBLE);
            labelsView4.setLabels(labelList4, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        } else {
            findViewById(R.id.tv_reading).setVisibility(View.VISIBLE);
            labelsView4.setVisibility(View.GONE);
        }
        List<UserLabel> labelList5 = data.getLabelList().get(5).getUserLabelList();
        if (labelList5 != null && !labelList5.isEmpty()) {
            findViewById(R.id.tv_travel).setVisibility(View.GONE);
            labelsView5.setVisibility(View.VISIBLE);
            labelsView5.setLabels(labelList5, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        } else {
            findViewById(R.id.tv_travel).setVisibility(View.VISIBLE);
            labelsView5.setVisibility(View.GONE);
        }
        List<UserLabel> labelList6 = data.getLabelList().get(6).getUserLabelList();
        if (labelList6 != null && !labelList6.isEmpty()) {
            findViewById(R.id.tv_media).setVisibility(View.GONE);
            labelsView6.setVisibility(View.VISIBLE);
            labelsView6.setLabels(labelList6, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        } else {
            findViewById(R.id.tv_media).setVisibility(View.VISIBLE);
            labelsView6.setVisibility(View.GONE);
        }
        // The if has no braces, so it controls the whole inner if/else. When either list of group
        // 7 is null, the add button keeps its current visibility.
        if ((data.getLabelList() != null && data.getLabelList().get(7) != null)&&(data.getLabelList().get(7).getPlatformLabelList()!=null&&data.getLabelList().get(7).getUserLabelList()!=null))

            if (data.getLabelList().get(7).getPlatformLabelList().size() == data.getLabelList().get(7).getUserLabelList().size()) {
                add_btn_layout.setVisibility(View.GONE);
            } else {
                add_btn_layout.setVisibility(View.VISIBLE);
            }
    }


    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.editor_btn:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_UPDATE_DETAIL, 0, 0, null);
                break;
            case R.id.ripple_back:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_UPDATE_DETAIL, 0, 0, null);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_introduce:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (null != temp_detailData) {
                    JieShaoActivity.start(this, temp_detailData);
                }
                break;
            case R.id.ll_industry:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (null != temp_detailData) {
                    IndustryDetailActivity.start(this, "行业", temp_detailData);
                }
                break;
            case R.id.ll_love:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (null != temp_detailData)
                    UpdateMarkActivity.start(this, temp_detailData);
                break;
            case R.id.ll_nickname:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (null != temp_detailData) {
                    EditorNameActivity.start(this, temp_detailData);
                }
                break;
            case R.id.add_btn_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                QuickAnswerActivity.start(this, uid);
                break;
            case R.id.running_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (null != temp_detailData) {
                    // Each category row passes its own fixed title string along with the whole
                    // cached profile; the six rows match label groups 1 to 6.
                    MarkDetailActivity.start(this, "运动", temp_detailData);
                }
                break;
            case R.id.ms_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (null != temp_detailData) {
                    MarkDetailActivity.start(this, "美食", temp_detailData);
                }
                break;
            case R.id.music_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (null != temp_detailData) {
                    MarkDetailActivity.start(this, "音乐", temp_detailData);
                }
                break;
            case R.id.reading_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (null != temp_detailData) {
                    MarkDetailActivity.start(this, "书籍", temp_detailData);
                }
                break;
            case R.id.traval_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (null != temp_detailData) {
                    MarkDetailActivity.start(this, "旅行", temp_detailData);
                }
                break;
            case R.id.media_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (null != temp_detailData) {
                    MarkDetailActivity.start(this, "影片", temp_detailData);
                }
                break;
        }
    }

    /**
     * Reloads the profile on SHOW_REFRSH_UPDATE. showSelectImage sends this same event after an
     * upload, so uploads from this screen also trigger a reload here.
     */
    EventListener againLoginListener = (eventId, i, i1, data) -> {
        switch (eventId) {
            case EventTag.SHOW_REFRSH_UPDATE:
                refresh();
                break;
        }
    };
    /**
     * Removes the deleted answer that arrives as the event data. List.remove(Object) matches
     * entries by equals, so an object that matches nothing leaves the list unchanged. The add
     * button is shown anyway because at least one question can now be answered.
     */
    EventListener updateAnswerListListener = (eventId, i, i1, data) -> {

        switch (eventId) {
            case EventTag.SHOW_REFRSH_ANSWER_LIST:
                UserLabel label = (UserLabel) data;
                qaList.remove(label);
                add_btn_layout.setVisibility(View.VISIBLE);
                answerAdapter.notifyDataSetChanged();
                break;
        }
    };
    /**
     * Parallel lists of the six slot images and their review badges, indexed by slot number.
     */
    ArrayList<ImageView> mImageViews = new ArrayList<>();
    ArrayList<TextView> mTextViews = new ArrayList<>();

    /**
     * A null item hides both the slot image and its badge. Otherwise the image is loaded with
     * Glide and the badge shows only for state "0". getState() must be non-null because equals is
     * called on it.
     */
    private void setImageItem(PersonImage p, ImageView pi, TextView mTextView) {
        if (p == null) {
            pi.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
        } else {
            pi.setVisibility(View.VISIBLE);
            Glide.with(this).load(p.getImage()).into(pi);
            // state "0": photo is still being reviewed
            if (p.getState().equals("0")) {
                mTextView.setVisibility(View.VISIBLE);
            }
            else {
                mTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pads the photo list to six slots. For example, 4 images fill slots 0 to 3 and hide slots 4
     * and 5, and any image after the sixth is not shown.
     */
    private void setPersonImage(DetailData data) {
        List<PersonImage> list = data.getPersonImage();
        int size = list.size();
        for (int i = 0; i < 6; i++) {
            setImageItem(size > i ? list.get(i) : null, mImageViews.get(i), mTextViews.get(i));
        }
    }

    /**
     * Chooses the action for a tapped slot. An index at or past the image count opens the add
     * dialog, an image in state "0" only shows a toast, slot 0 opens the replace-only avatar
     * dialog, and any other filled slot opens the replace-or-delete dialog. For example, with 3
     * images a tap on "4" gives 4 >= 3 and opens the add dialog, while a tap on "1" acts on the
     * second image.
     */
    private class ImageClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (temp_detailData == null) {
                return;
            }
            // tag stays set after this click, and the later upload or delete reads it. Another
            // slot tap before a delete finishes changes its target.
            tag = (String) v.getTag();
            List<PersonImage> mList = temp_detailData.getPersonImage();
            if (Integer.parseInt(tag) >= mList.size()) {
                showEditPicture();
            } else {
                PersonImage personImage = mList.get(Integer.parseInt(tag));
                if (personImage.getState().equals("0")) {
                    ToastUtil.showShort("照片审核中，暂时无法修改");
                } else {
                    if (tag.equals("0")) {
                        showUpdateAvatar();
                    } else {
                        showUpdateDelete(personImage.getId());
                    }
                }
            }
        }
    }

    /**
     * Uploads the compressed file together with the slot index. slot keeps the index this upload
     * started with, so the head-image check uses the same value that was sent even if tag changes
     * before the response arrives.
     */
    private void showSelectImage(String filePaht) {

        File file = new File(filePaht);
        final String slot = tag;

        Api_Info.ins().updateImage(TAG, file,tag, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int id, boolean isCache) {
                switch (errno) {
                    case HttpResponseCode.HTTP_SUCCESS:
                        if (response != null) {
                            PictureResponse res = new Gson().fromJson(response, PictureResponse.class);
                            // The response carries the full image list, which redraws all six
                            // slots. temp_detailData is not changed here; the next successful
                            // refresh() replaces it.
                            setPersonImageList(res.getData().getList());
                            if (slot.equals("0")){
                                // Only an upload into slot 0 updates the stored head image, using
                                // the first entry of the returned list.
                                UserManager.ins().saveHeadImage(res.getData().getList().get(0).getImage());
                            }
                            // The new list goes out with SHOW_REFRSH_UPDATE, which also reaches
                            // againLoginListener here and reloads the whole profile.
                            EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_UPDATE, 0, 0, res.getData().getList());
                            ToastUtil.showShort("上传成功，审核通过后其他用户才能看见");
                        } else {
                            ToastUtil.showShort(errmsg);
                        }
                        break;
                    default:
                        ToastUtil.showShort(errmsg);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Applies the same six-slot padding as setPersonImage, but to the list returned by an upload
     * instead of the cached profile.
     */
    private void setPersonImageList(List<PersonImage> list) {
        int size = list.size();
        for (int i = 0; i < 6; i++) {
            setImageItem(size > i ? list.get(i) : null, mImageViews.get(i), mTextViews.get(i));
        }
    }

    /**
     * Add-photo sheet for an empty slot. show() runs before the window content is set, because the
     * dialog builds its own content when shown; the inflated layout then replaces it, stretched
     * full width and pinned to the bottom.
     */
    private void showEditPicture() {
        View editView = getLayoutInflater().inflate(R.layout.take_edit_picture_show, null);
        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.TakePhoneStyle).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(editView);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
        }
        editView.findViewById(R.id.upload_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Opens the gallery for images only, allows one selection, and crops it square.
                // Each result goes to LuBanPicture, and cancelling does nothing.
                PictureSelector.create(UserInfoEditActivity.this).openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isEnableCrop(true)
                        .maxSelectNum(1)
                        .withAspectRatio(1,1)//裁剪比例
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                for (LocalMedia media : result) {

                                    LuBanPicture(media);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
        editView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Same sheet and picker flow as showEditPicture, but with the avatar layout. It is used only
     * for slot 0 and has no delete option.
     */
    private void showUpdateAvatar() {
        View editView = getLayoutInflater().inflate(R.layout.take_edit_avatar_show, null);
        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.TakePhoneStyle).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(editView);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
        }
        editView.findViewById(R.id.update_avatar_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                PictureSelector.create(UserInfoEditActivity.this).openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isEnableCrop(true)
                        .maxSelectNum(1)
                        .withAspectRatio(1,1)//裁剪比例
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                for (LocalMedia media : result) {
                                    LuBanPicture(media);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
        editView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }


    /**
     * Replace-or-delete sheet for a filled slot other than 0; id is the server id of the image in
     * that slot. Replacing follows the same picker, compression and upload path as adding.
     */
    private void showUpdateDelete(String id) {
        View editView = getLayoutInflater().inflate(R.layout.take_edit_img_show, null);
        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.TakePhoneStyle).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(editView);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
        }
        editView.findViewById(R.id.update_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                PictureSelector.create(UserInfoEditActivity.this).openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isEnableCrop(true)
                        .maxSelectNum(1)
                        .withAspectRatio(1,1)//裁剪比例
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                for (LocalMedia media : result) {
                                    LuBanPicture(media);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
        editView.findViewById(R.id.delete_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the cached list drops the entry at the current slot and the slots are
                // redrawn, so later photos shift left. For example, [a, b, c] with tag "1" becomes
                // [a, c] and slot 2 is hidden. Any other code keeps the dialog open and shows
                // nothing.
                Api_Info.ins().deleteImage(TAG, id, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCache) {
                        switch (errno) {
                            case HttpResponseCode.HTTP_SUCCESS:
                                ToastUtil.showShort("删除成功");
                                mDialog.dismiss();
                                temp_detailData.getPersonImage().remove(Integer.parseInt(tag));
                                setPersonImage(temp_detailData);
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
            }
        });
        editView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Compresses the cropped image into getPath() and then uploads it. Files under 100 KB are not
     * compressed. The filter keeps empty paths and GIFs out of compression. A compression error is
     * shown as a toast and nothing is uploaded.
     */
    private void LuBanPicture(LocalMedia media) {
        Luban.with(this)
                .load(media.getCutPath())
                .ignoreBy(100)
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {

                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Each compressed file starts its own upload through showSelectImage,
                        // which reads tag at that moment.
                        showSelectImage(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort("图片压缩失败");
                    }
                }).launch();
    }

    /**
     * Builds a folder under the app's external files directory. mkdirs() returns false when the
     * folder already exists, and the path is returned either way.
     */
    private String getPath() {
        String path = getExternalFilesDir(null) + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_UPDATE, againLoginListener);
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_ANSWER_LIST, updateAnswerListListener);
    }

}
