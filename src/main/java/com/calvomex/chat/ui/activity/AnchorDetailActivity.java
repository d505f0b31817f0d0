/*
 * Shows one user's profile page and lets the viewer follow, chat with, or voice/video call that
 * user. bindView wires the views and the answer list, then refresh_home fetches the profile. On
 * success showMsg fills the header, level badge, texts and label groups, label group 7 feeds the
 * answer list, and the parsed data is kept in temp_detaildata. The chat, follow and call actions
 * do nothing until that field is set. When the viewed uid equals the logged-in user's id, the
 * social buttons are hidden and an edit button is shown instead.
 */
package com.calvomex.chat.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.widget.recycle.HorizontalDividerItemDecoration;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.audio.VoiceChatViewActivity;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.DetailData;
import com.calvomex.chat.model.OneMark;
import com.calvomex.chat.model.UserLabel;
import com.calvomex.chat.server.api.Api_Business;
import com.calvomex.chat.server.api.Api_Guest;
import com.calvomex.chat.server.api.Api_User;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.ApplyCallResponse;
import com.calvomex.chat.ui.adapter.DetailAnswerAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.video.VideoChatViewActivity;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Ripple completions handle the back and edit buttons, and plain clicks handle the call, chat and
 * follow buttons.
 */
public class AnchorDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    /**
     * Made visible only when the page shows the logged-in user's own profile.
     */
    private RippleView editor_btn;
    private TextView take_phone_btn; //打电话
    private TextView talk_chat; //聊天

    private ImageView siv_detail_avatar;//用户头像
    private ImageView mydia_auth_img;//是否认证
    private TextView tv_username_text;//用户昵称
    private TextView user_age;//用户年龄
    private TextView tv_level;//用户等级
    /**
     * Profile owner's id from the "uid" extra; compared with the login user's id, sent to the
     * homepage and follow requests, and parsed with Long.parseLong for call requests.
     */
    private String uid;
    private ImageView follow_add;
    /**
     * Last successful homepage result; it stays null until the first success, and every click
     * action checks it first.
     */
    private DetailData temp_detaildata;

    private WrapRecyclerView rv_answer_list;
    private DetailAnswerAdapter answerAdapter;
    /**
     * The adapter holds this same list instance, and refresh_home clears and refills it, so it
     * must not be reassigned after the adapter is built.
     */
    private List<UserLabel> userLabels_list;

    private TextView xh_mark_text;
    private TextView mine_mark;//自我介绍
    private TextView hy_mark_text;//行业标签

    /**
     * The seven label views show label groups 0 to 6 of the response, in that order.
     */
    private LabelsView labelsView;
    private LabelsView labelsView1;
    private LabelsView labelsView2;
    private LabelsView labelsView3;
    private LabelsView labelsView4;
    private LabelsView labelsView5;
    private LabelsView labelsView6;
    private TextView personal_mark_text;//喜好的类型/个人标签

    /**
     * Launches the page for a given user; uid should be a numeric string because the call requests
     * parse it as a long.
     */
    public static void start(Context context,String uid) {
        Intent intent = new Intent(context, AnchorDetailActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }


    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Screen-switch and status-bar setup run here, before the content layout is set.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        // With no intent, uid stays null.
        if (intent != null) {
            uid = intent.getStringExtra("uid");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        RippleView ripple_letter_back = findViewById(R.id.ripple_letter_back);
        ripple_letter_back.setOnRippleCompleteListener(this);
        take_phone_btn = findViewById(R.id.take_phone_btn);
        take_phone_btn.setOnClickListener(this);
        talk_chat = findViewById(R.id.talk_chat);
        talk_chat.setOnClickListener(this);
        siv_detail_avatar = findViewById(R.id.siv_detail_avatar);
        editor_btn = findViewById(R.id.editor_btn);
        editor_btn.setOnRippleCompleteListener(this);
        tv_username_text = findViewById(R.id.tv_username_text);
        user_age = findViewById(R.id.user_age);
        tv_level = findViewById(R.id.tv_level);
        mydia_auth_img = findViewById(R.id.mydia_auth_img);

        follow_add = findViewById(R.id.follow_add);
        follow_add.setOnClickListener(this);

        xh_mark_text = findViewById(R.id.xh_mark_text);
        mine_mark = findViewById(R.id.mine_mark);
        hy_mark_text = findViewById(R.id.hy_mark_text);

        labelsView = findViewById(R.id.labels);
        labelsView1 = findViewById(R.id.labels_one);
        labelsView2 = findViewById(R.id.labels_two);
        labelsView3 = findViewById(R.id.labels_three);
        labelsView4 = findViewById(R.id.labels_four);
        labelsView5 = findViewById(R.id.labels_five);
        labelsView6 = findViewById(R.id.labels_six);
        personal_mark_text=findViewById(R.id.personal_mark_text);


        // Looked up through mRootView rather than the activity.
        rv_answer_list = mRootView.findViewById(R.id.rv_answer_list);
        // A transparent divider d2 high only adds spacing between answer rows.
        rv_answer_list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.transparent))
                .size((int) getResources().getDimension(R.dimen.d2))
                .build());
        rv_answer_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //RecyclerView的LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_answer_list.setLayoutManager(layoutManager);
        userLabels_list = new ArrayList<>();
        // The adapter gets the same list object that refresh_home later fills.
        answerAdapter = new DetailAnswerAdapter(this, userLabels_list, uid, "1");
        rv_answer_list.setAdapter(answerAdapter);

        // The request is sent only after the adapter exists, because the callback writes into its
        // list and notifies it.
        refresh_home();
    }

    public void refresh_home() {
        // Fetches the profile JSON and parses the whole object with Gson into DetailData. Only the
        // success code and code 104 are handled; any other code leaves the page unchanged.
        Api_Guest.ins().homepage(TAG, uid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                    Gson gson = new Gson();
                    DetailData data = gson.fromJson(json.toString(), DetailData.class);
                    if (data != null) {
                        // showMsg runs before temp_detaildata is set, so the click actions stay
                        // gated until this response is fully applied.
                        showMsg(data);
                        temp_detaildata = data;
                        if (data != null) {
                            // The answer list is refilled only when there are at least eight label
                            // groups and group 7 and its label list are non-null. For example, a
                            // response with exactly seven groups fills the label views in showMsg
                            // but leaves the answer list as it was.
                            if (data.getLabelList().size() > 7 && data.getLabelList().get(7) != null && ((OneMark) data.getLabelList().get(7)).getUserLabelList() != null) {
                                userLabels_list.clear();
                                userLabels_list.addAll(((OneMark) data.getLabelList().get(7)).getUserLabelList());
                                answerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (errCode == 104) {
                    // For code 104 the server's message is shown and the page closes.
                    ToastUtils.showShort(errMsg);
                    finish();
                }

                return false;
            }
        });
    }

    private void showMsg(DetailData data) {
        // Own profile: the edit button is shown, and follow, chat and call are hidden.
        if (uid.equals(UserManager.ins().getLoginUser().getId())) {
            editor_btn.setVisibility(View.VISIBLE);
            follow_add.setVisibility(View.GONE);
            talk_chat.setVisibility(View.GONE);
            take_phone_btn.setVisibility(View.GONE);
        } else if (!uid.equals(UserManager.ins().getLoginUser().getId())) {
            editor_btn.setVisibility(View.GONE);
            // Relation 1 shows the follow button and 2 hides it. Any other value leaves its
            // current visibility.
            if (data.getRelation() == 1) {
                follow_add.setVisibility(View.VISIBLE);
            } else if (data.getRelation() == 2) {
                follow_add.setVisibility(View.GONE);
            }
        }

        if (data.getHeadImage() != null) {
            // The default avatar is passed to Glide as the placeholder resource.
            GlideUtils.loadImage(this, data.getHeadImage(), R.mipmap.ic_avatar_default, siv_detail_avatar);
        }
        if (data.getNickname() != null) {
            tv_username_text.setText(data.getNickname());
        }
        if ("" + data.getSex() != null) {
            // Sex 1 gets the boy age background and the heading "喜好的类型". Sex 0 gets the girl
            // background and "个人标签". Any other value leaves the age and heading untouched.
            if (data.getSex() == 1) {
                user_age.setText("" + data.getAge());
                user_age.setBackgroundResource(R.mipmap.boy_age);
                personal_mark_text.setText("喜好的类型");
            } else if (data.getSex() == 0) {
                user_age.setText("" + data.getAge());
                user_age.setBackgroundResource(R.mipmap.girl_age);
                personal_mark_text.setText("个人标签");
            }
        }
        if ("" + data.getLevel() != null) {
            // Levels 1–4 and 5–9 get the first two badges, then each band of ten up to 90–99 gets
            // the next one. For example, level 37 falls in 30–39 and gets level_five, with "37" as
            // text. Level 0 or above 99 keeps the previous background but still shows the number.
            if (data.getLevel() >= 1 && data.getLevel() <= 4) {
                tv_level.setBackgroundResource(R.mipmap.level_one);
            } else if (data.getLevel() >= 5 && data.getLevel() <= 9) {
                tv_level.setBackgroundResource(R.mipmap.level_two);
            } else if (data.getLevel() >= 10 && data.getLevel() <= 19) {
                tv_level.setBackgroundResource(R.mipmap.level_three);
            } else if (data.getLevel() >= 20 && data.getLevel() <= 29) {
                tv_level.setBackgroundResource(R.mipmap.level_four);
            } else if (data.getLevel() >= 30 && data.getLevel() <= 39) {
                tv_level.setBackgroundResource(R.mipmap.level_five);
            } else if (data.getLevel() >= 40 && data.getLevel() <= 49) {
                tv_level.setBackgroundResource(R.mipmap.level_six);
            } else if (data.getLevel() >= 50 && data.getLevel() <= 59) {
                tv_level.setBackgroundResource(R.mipmap.level_seven);
            } else if (data.getLevel() >= 60 && data.getLevel() <= 69) {
                tv_level.setBackgroundResource(R.mipmap.level_eight);
            } else if (data.getLevel() >= 70 && data.getLevel() <= 79) {
                tv_level.setBackgroundResource(R.mipmap.level_nine);
            } else if (data.getLevel() >= 80 && data.getLevel() <= 89) {
                tv_level.setBackgroundResource(R.mipmap.level_ten);
            } else if (data.getLevel() >= 90 && data.getLevel() <= 99) {
                tv_level.setBackgroundResource(R.mipmap.level_elevel);
            }

            tv_level.setText(String.valueOf(data.getLevel()));
        }


        if ("" + data.getVideoAuthState() != null) {
            // Video auth state 1 shows the verified icon and 0 the unverified one. Other values
            // leave the icon unchanged.
            if (data.getVideoAuthState() == 1) {
                mydia_auth_img.setBackgroundResource(R.mipmap.detail_ok_auth);
            } else if (data.getVideoAuthState() == 0) {
                mydia_auth_img.setBackgroundResource(R.mipmap.detail_no_auth);
            }
        }


        if (data.getNuid() != null) {
            // The nuid value is shown as text in this field.
            xh_mark_text.setText(data.getNuid());
        }

        // A null introduction or industry shows a fixed placeholder sentence instead.
        if (data.getIntroduction() != null) {
            mine_mark.setText(data.getIntroduction());
        } else {
            mine_mark.setText("这家伙太懒，啥也没留下");
        }

        if (data.getIndustry() != null) {
            hy_mark_text.setText(data.getIndustry());
        } else {
            hy_mark_text.setText("这家伙太懒，啥也没留下");
        }

        // Groups 0 to 6 are read only when the list has at least seven entries. With fewer
        // entries, all seven label views keep their previous labels. Each label displays its
        // UserLabel content.
        if (data.getLabelList().size() > 6) {
            List<UserLabel> UserLabels = ((OneMark) data.getLabelList().get(0)).getUserLabelList();
            labelsView.setLabels(UserLabels, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel UserLabel) {
                    return UserLabel.getContent();
                }
            });


            List<UserLabel> UserLabels1 = ((OneMark) data.getLabelList().get(1)).getUserLabelList();
            labelsView1.setLabels(UserLabels1, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel UserLabel) {
                    return UserLabel.getContent();
                }
            });


            List<UserLabel> UserLabels2 = ((OneMark) data.getLabelList().get(2)).getUserLabelList();
            labelsView2.setLabels(UserLabels2, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel UserLabel) {
                    return UserLabel.getContent();
                }
            });

            List<UserLabel> UserLabels3 = ((OneMark) data.getLabelList().get(3)).getUserLabelList();
            labelsView3.setLabels(UserLabels3, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel UserLabel) {
                    return UserLabel.getContent();
                }
            });

            List<UserLabel> UserLabels4 = ((OneMark) data.getLabelList().get(4)).getUserLabelList();
            labelsView4.setLabels(UserLabels4, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel UserLabel) {
                    return UserLabel.getContent();
                }
            });

            List<UserLabel> UserLabels5 = ((OneMark) data.getLabelList().get(5)).getUserLabelList();
            labelsView5.setLabels(UserLabels5, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel UserLabel) {
                    return UserLabel.getContent();
                }
            });

            List<UserLabel> UserLabels6 = ((OneMark) data.getLabelList().get(6)).getUserLabelList();
            labelsView6.setLabels(UserLabels6, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel UserLabel) {
                    return UserLabel.getContent();
                }
            });

        }


    }


    @Override
    public void onClick(View v) {
        // Unlike onComplete, these clicks have no fast-double-click guard.
        switch (v.getId()) {
            case R.id.take_phone_btn:
                if (temp_detaildata != null) {
                    showTakePhone();
                }
                break;
            case R.id.talk_chat:
                // Chat also needs a non-null head image. The profile id must parse as a long. The
                // relation, real-name auth state and video price (as a string) are passed along
                // with "xqmsg".
                if (temp_detaildata != null && temp_detaildata.getHeadImage() != null) {
                    ChatActivity.start(this, Long.parseLong(temp_detaildata.getId()), temp_detaildata.getNickname(), temp_detaildata.getHeadImage(), temp_detaildata.getExtra(), temp_detaildata.getRelation(), temp_detaildata.getRealnameAuthState(), "xqmsg", "", 0, temp_detaildata.getVideoPrice() + "");
                }
                break;

            case R.id.follow_add:
                if (temp_detaildata != null) {
                    follow(temp_detaildata);
                }
                break;
        }
    }

    private void follow(DetailData data) {
        // On success a toast names the followed user and the follow button is hidden. A failure
        // gives no feedback and leaves the button visible.
        Api_User.ins().attention(TAG, data.getId(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                    ToastUtils.showShort("成功关注：" + data.getNickname());
                    follow_add.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    private void showTakePhone() {
        // Each call builds a new dialog from the take_phone_dialog layout.
        View view = getLayoutInflater().inflate(R.layout.take_phone_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.TakePhoneStyle).create();
        // The dialog is shown first so its window exists. The custom view then replaces the window
        // content, stretched to full width and pinned to the bottom of the screen.
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams mParams = window.getAttributes();
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(mParams);
        }
        TextView media_phone = view.findViewById(R.id.media_phone);
        TextView yuyin_phone = view.findViewById(R.id.yuyin_phone);
        TextView cancel_phone = view.findViewById(R.id.cancel_phone);

        cancel_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        yuyin_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice button sends call type "2" and the video button sends "1". Both target
                // the profile uid.
                Api_Business.ins().applyCall(TAG, "2", Long.parseLong(uid), new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String response, int errCode, String errMsg, int id, boolean fromCache) {
                        if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                            mDialog.dismiss();
                            Gson gson = new Gson();
                            ApplyCallResponse content_info = gson.fromJson(response, ApplyCallResponse.class);
                            // Opens the voice screen with the login user's nuid, the peer's head
                            // image and nickname from temp_detaildata, and the session id, token
                            // and price from the response. temp_detaildata is non-null here
                            // because the dialog only opens after the onClick check.
                            VoiceChatViewActivity.start(AnchorDetailActivity.this, UserManager.ins().getLoginUser().getNuid(), temp_detaildata.getHeadImage(), temp_detaildata.getNickname(), content_info.getData().getId(), content_info.getData().getToken(), content_info.getData().getPrice(), "voice_faqi");

                        } else if (errCode == 104) {
                            ToastUtils.showShort(errMsg);
                        } else if (errCode == 107) {
                            ToastUtils.showShort(errMsg);
                        }
                        return false;
                    }
                });
            }
        });

        media_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api_Business.ins().applyCall(TAG, "1", Long.parseLong(uid), new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String response, int errCode, String errMsg, int id, boolean fromCache) {
                        if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                            mDialog.dismiss();
                            Gson gson = new Gson();
                            ApplyCallResponse content_info = gson.fromJson(response, ApplyCallResponse.class);
                            // The video screen opens only when the response carries a session id.
                            // Unlike the voice path, it also receives the profile uid.
                            if (content_info.getData().getId() != null) {
                                VideoChatViewActivity.start(AnchorDetailActivity.this, UserManager.ins().getLoginUser().getNuid(), temp_detaildata.getHeadImage(), temp_detaildata.getNickname(), content_info.getData().getId(), content_info.getData().getToken(), content_info.getData().getPrice(), uid, "video_faqi");
                            }
                        } else if (errCode == 104) {
                            ToastUtils.showShort(errMsg);
                        } else if (errCode == 107) {
                            ToastUtils.showShort(errMsg);
                        }
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_user_detatil;
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Repeated fast taps on a ripple button are dropped.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()) {
            case R.id.ripple_letter_back:
                onBackPressed();
                break;
            case R.id.editor_btn:
                // The editor is opened for the same uid as this page.
                UserInfoDetailActivity.start(this, uid);
                break;
        }
    }


}
