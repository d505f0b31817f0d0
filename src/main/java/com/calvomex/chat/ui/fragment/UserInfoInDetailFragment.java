/*
 * Shows a user's profile details inside a host screen and lets the viewer follow, block, report,
 * chat with, or start a paid voice or video call with that user. bindView reads uid and mark from
 * the fragment arguments, registers two EventManager listeners, sets up the Q&A list and calls
 * refresh_home. refresh_home parses the homepage response into DetailData, which showMsg renders
 * and temp_detaildata keeps for the click handlers. Follow and block state are kept in UserManager
 * as the strings "", "0" or "1"; bindView resets both to "" and the sheet handlers fall back to
 * temp_detaildata's relation code while they are empty. A call request answered with code 107
 * opens a recharge dialog that routes the chosen amount to the Alipay or WeChat order flow, and
 * onDestroy removes both listeners and releases the MediaPlayer made in bindView.
 */
package com.calvomex.chat.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseFragment;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.core.uikit.widget.CustomItemDecoration;
import com.calvomex.baselibrary.event.EventListener;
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
import com.calvomex.chat.model.DetailData;
import com.calvomex.chat.model.OneMark;
import com.calvomex.chat.model.ProductData;
import com.calvomex.chat.model.UserLabel;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.api.Api_Business;
import com.calvomex.chat.server.api.Api_Guest;
import com.calvomex.chat.server.api.Api_RechargeList;
import com.calvomex.chat.server.api.Api_User;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.ApplyCallResponse;
import com.calvomex.chat.server.response.ProduceDataResponse;
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.ui.activity.H5Activity;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.ui.activity.UserInfoDetailActivityV2;
import com.calvomex.chat.ui.activity.UserInfoEditActivity;
import com.calvomex.chat.ui.adapter.DetailAnswerAdapter;
import com.calvomex.chat.ui.adapter.DialogChoiceAdapter;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.utils.StringUtil;
import com.calvomex.chat.video.VideoChatViewActivity;
import com.calvomex.chat.widget.RecyclerSpace;
import com.calvomex.chat.widget.RippleView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情
 */
public class UserInfoInDetailFragment extends BaseFragment implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    /**
     * Views filled by showMsg from the homepage data; mydia_auth_img is a TextView whose text,
     * color and background show the video authentication state.
     */
    private TextView mine_mark, xh_mark_text, hy_mark_text, personal_mark_text, mydia_auth_img;
    /**
     * Id of the profile owner, read from the fragment arguments in bindView. It is compared with
     * the logged-in user's id to tell one's own profile from another user's, and it is parsed with
     * Long.parseLong for call requests, so it must be numeric by then.
     */
    private String uid;
    /**
     * 兴趣爱好BLT
     */
    private LabelsView labelsView, labelsView1, labelsView2, labelsView3, labelsView4, labelsView5, labelsView6;
    /**
     * Wrapper around the hobby sections, hidden by showMsg when label groups 1 to 6 all have null
     * lists.
     */
    private LinearLayout aihao_layout;
    /**
     * One container per label group 1 to 6, in the order yd, ms, yy, sj, df, yp; showMsg hides
     * each one whose group list is null or empty.
     */
    private FrameLayout ms_layout, yy_layout, sj_layout, yd_layout, df_layout, yp_layout;
    /**
     * Q&A
     */
    private TextView answer_text;
    private TextView tv_answer_empty;
    /**
     * Q&A answers from label group 7, shown one per row by answerAdapter.
     */
    private RecyclerView rv_answer_list;
    private DetailAnswerAdapter answerAdapter;
    /**
     * qaList is changed in place and never reassigned, so the list handed to answerAdapter in
     * bindView is the same one that showMsg refills and updateAnswerListListener trims; each
     * change is followed by notifyDataSetChanged.
     */
    private List<UserLabel> qaList = new ArrayList<>();


    /**
     * Created on the first AgainLogin call and reused afterwards, so repeated events re-show one
     * dialog instead of stacking new ones.
     */
    private TipDialog tipDialog;
    /**
     * 播放器
     */
    private MediaPlayer player;
    private boolean isFirstPlay = true;
    /**
     * Voice clip path copied from DetailData.getVoicePath in showMsg; play() passes it to the
     * player as its data source.
     */
    private String local_audio_path;
    /**
     * mark comes from the fragment arguments in bindView; recordTime is set from
     * DetailData.getDuration in showMsg.
     */
    private String mark, recordTime;
    /**
     * 第一次录制
     */
    private boolean isFirst;
    private boolean isPause = false;
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private int cntIng = 1;
    int cntStart = 1;
    private AlertDialog isfirstRcordDialog;
    /**
     * Last successful homepage result, null until the first refresh_home response arrives; the
     * chat, follow, call and report handlers check it for null before reading it.
     */
    private DetailData temp_detaildata;
    /**
     * Passed to ChatActivity.start as its own argument, after the profile's realname auth state.
     */
    private int realnameAuthState;


    public static int flag;

    /**
     * Opens the profile screen that hosts this fragment (UserInfoDetailActivityV2), with uid, mark
     * and realnameAuthState as its Intent extras; that screen hands uid and mark on as arguments.
     */
    public static void start(Context context, String uid, int
            realnameAuthState, String mark) {
        // Callers should pass an Activity context, since no new-task flag is added before
        // startActivity.
        Intent intent = new Intent(context, UserInfoDetailActivityV2.class);
        intent.putExtra("uid", uid);
        intent.putExtra("mark", mark);

        intent.putExtra("realnameAuthState", realnameAuthState);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_userinfo_in_detail;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // The arguments must be present and carry "uid"; without it the later uid.equals calls and
        // Long.parseLong(uid) throw.
        uid = getArguments().getString("uid");
        mark = getArguments().getString("mark");


        // Paired with removeListener in onDestroy; while registered, any SHOW_LOGIN_AGAIN event
        // opens the forced re-login dialog.
        EventManager.ins().registListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);

        // One player is created per view binding and released in onDestroy; play() resets and
        // reuses it instead of creating a new one.
        player = getMediaPlayer(getActivity());

        // Every lookup expects the id to exist in fragment_userinfo_in_detail; a missing id gives
        // null and a NullPointerException at first use in showMsg.
        mydia_auth_img = mRootView.findViewById(R.id.mydia_auth_img);
        xh_mark_text = mRootView.findViewById(R.id.xh_mark_text);
        mine_mark = mRootView.findViewById(R.id.mine_mark);
        hy_mark_text = mRootView.findViewById(R.id.hy_mark_text);
        labelsView = mRootView.findViewById(R.id.labels);
        aihao_layout = mRootView.findViewById(R.id.aihao_layout);


        labelsView1 = mRootView.findViewById(R.id.labels_one);
        labelsView2 = mRootView.findViewById(R.id.labels_two);
        labelsView3 = mRootView.findViewById(R.id.labels_three);
        labelsView4 = mRootView.findViewById(R.id.labels_four);
        labelsView5 = mRootView.findViewById(R.id.labels_five);
        labelsView6 = mRootView.findViewById(R.id.labels_six);

        yd_layout = mRootView.findViewById(R.id.yd_layout);
        ms_layout = mRootView.findViewById(R.id.ms_layout);
        yy_layout = mRootView.findViewById(R.id.yy_layout);
        sj_layout = mRootView.findViewById(R.id.sj_layout);
        df_layout = mRootView.findViewById(R.id.df_layout);
        yp_layout = mRootView.findViewById(R.id.yp_layout);
        tv_answer_empty = mRootView.findViewById(R.id.tv_answer_empty);
        answer_text = mRootView.findViewById(R.id.answer_text_mark);
        personal_mark_text = mRootView.findViewById(R.id.personal_mark_text);
        rv_answer_list = mRootView.findViewById(R.id.rv_answer_list);

        // With setHasFixedSize, adapter changes do not make the RecyclerView re-measure itself,
        // and nested scrolling is turned off so the list does not take its own nested-scroll
        // gestures.
        rv_answer_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        CustomItemDecoration dividerItemDecoration2 = new CustomItemDecoration(getActivity());
        // A zero divider space keeps answer rows flush against each other.
        dividerItemDecoration2.setDividerSpace(0);
        rv_answer_list.addItemDecoration(dividerItemDecoration2);
        rv_answer_list.setHasFixedSize(true);
        rv_answer_list.setNestedScrollingEnabled(false);

        // The adapter gets the profile uid and the literal "1" together with qaList, which it
        // renders in order.
        answerAdapter = new DetailAnswerAdapter(getActivity(), qaList, uid, "1");
        rv_answer_list.setAdapter(answerAdapter);

        // Starts the homepage request; the views fill in later, from the callback, once showMsg
        // runs.
        refresh_home();

        // Lets a deleted answer be removed from this list without reloading the whole profile;
        // removed in onDestroy.
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_ANSWER_LIST, updateAnswerListListener);

        // Both cached states start empty, so the report sheet first decides from the server
        // relation code; showMsg may then store follow "1", and the sheet actions store "0" or "1"
        // after each change.
        UserManager.ins().saveDetailFollowState("");
        UserManager.ins().saveDetailLaHeiState("");
    }

    /**
     * Only the seconds part reaches the result: for cnt 75, second is 75 % 60 = 15 and the string
     * is "15"; values under 10 are padded to width 2 with a space, so cnt 5 gives " 5".
     */
    private String getStringTime(int cnt) {
        int hour = cnt / 3600;
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%2d", second);
    }

    /**
     * uri转文件
     *
     * @param uri
     * @return
     */
    private File uri2File(Uri uri) {
        // Looks up the DATA column for the uri; when the query returns no cursor, the uri's own
        // path is used instead. The cursor comes from managedQuery, so its lifetime is tied to the
        // activity and it is not closed here.
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
        }
        File file = new File(img_path);
        return file;
    }


    /**
     * Opens the re-login dialog only for SHOW_LOGIN_AGAIN, the one tag this listener is registered
     * under.
     */
    EventListener againLoginListener = (code, arg1, arg2, event) -> {
        if (code == EventTag.SHOW_LOGIN_AGAIN) {
            AgainLogin();
        }
    };


    /**
     * 重新登录
     */
    public void AgainLogin() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(getActivity());
        }
        // Outside taps and back presses are both turned off, so button1 is the way out of the
        // dialog; its title tells the user the account has been logged in elsewhere.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle("您的帐号已在其它地方登录");
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                // The dialog closes first, then the server logout request is sent, local login
                // data is cleared through UserManager.logout, and the activity stack is unwound to
                // PhoneLoginActivity through ActivityUtils.
                dialog.dismiss();

                LoginOutSevice();
                UserManager.ins().logout(UserInfoInDetailFragment.this.getActivity());

                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }


    private void LoginOutSevice() {
        // The callback ignores the result, so a failed server logout does not hold back the local
        // logout that AgainLogin runs right after it.
        Api_Auth.ins().LoginOut(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorCode, String message, int requestCode, boolean result) {

                return false;
            }
        });
    }

    /**
     * 获取用户详情
     */
    public void refresh_home() {
        // On success the whole JSON object is turned back into a string and mapped onto DetailData
        // with Gson; code 104 toasts the server message and any other error is silent. The follow
        // and block actions call this again after a change, so every view is rendered afresh each
        // time.
        Api_Guest.ins().homepage(TAG, uid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errorCode, String message, int requestCode, boolean result) {
                if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                    DetailData data = new Gson().fromJson(response.toString(), DetailData.class);
                    if (data != null) {
                        // temp_detaildata is replaced only after showMsg has rendered the new
                        // data.
                        showMsg(data);
                        /**
                         * 记录一份  供点击私聊、私信使用
                         */
                        temp_detaildata = data;
                    }
                } else if (errorCode == 104) {
                    ToastUtil.showShort(message);
                }

                return false;
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 展示个人数据信息
     */
    private void showMsg(DetailData data) {
        // Only for someone else's profile: relation codes 1, 2 and 3 all store follow state "1",
        // and any other code leaves the cached state as bindView or an earlier action left it.
        if (!uid.equals(UserManager.ins().getLoginUser().getId())) {
            if (data.getRelation() == 1 || data.getRelation() == 2 || data.getRelation() == 3) {
                UserManager.ins().saveDetailFollowState("1");
            }
        }
        /**
         * 音频路径
         */
        local_audio_path = data.getVoicePath();
        recordTime = data.getDuration();
        String current_ll = "";
        if (!StringUtil.isEmpty(data.getCity())) {
            current_ll = data.getCity();
        }
        // Video auth state 1 draws the blue "已认证" (verified) badge and 0 the grey "未认证"
        // (unverified) one; any other value leaves the badge as it was before.
        if (data.getVideoAuthState() == 1) {
            mydia_auth_img.setTextColor(Color.parseColor("#458FFF"));
            mydia_auth_img.setText("已认证");
            mydia_auth_img.setBackgroundResource(R.drawable.shape_blue_stroke);
        } else if (data.getVideoAuthState() == 0) {
            mydia_auth_img.setTextColor(Color.parseColor("#212121"));
            mydia_auth_img.setText("未认证");
            mydia_auth_img.setBackgroundResource(R.drawable.shape_grey);
        }

        // The ID line shows data.getNuid(), which is separate from the uid that the requests in
        // this class use.
        xh_mark_text.setText(UserManager.ins().getDetail("ID: ", data.getNuid()));

        // An empty introduction falls back to a fixed placeholder signature that says the user has
        // left nothing.
        if (StringUtil.isEmpty(data.getIntroduction())) {
            mine_mark.setText(UserManager.ins().getDetail("个性签名: ", "这家伙太懒，啥也没留下"));
        } else {
            mine_mark.setText(UserManager.ins().getDetail("个性签名: ", data.getIntroduction()));
        }
        hy_mark_text.setText(UserManager.ins().getDetail("行业: ", data.getIndustry()));


        // With no label groups, rendering stops here, so the hobby sections and the Q&A area keep
        // whatever the layout or an earlier render gave them.
        if (data.getLabelList() == null) {
            return;
        }
        // Group 0 feeds the top labels view, groups 1 to 6 the hobby sections and group 7 the Q&A
        // answers, so a non-null label list must hold at least eight groups.
        List<UserLabel> labelList = data.getLabelList().get(0).getUserLabelList();
        labelsView.setLabels(labelList, new LabelsView.LabelTextProvider<UserLabel>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                return data.getContent();
            }
        });

        /**
         * 7个列表，不能全都不显示
         */
        if (data.getLabelList().get(1).getUserLabelList() == null
                && data.getLabelList().get(2).getUserLabelList() == null
                && data.getLabelList().get(3).getUserLabelList() == null
                && data.getLabelList().get(4).getUserLabelList() == null
                && data.getLabelList().get(5).getUserLabelList() == null
                && data.getLabelList().get(6).getUserLabelList() == null
        ) {
            // The test is for null only: a group with an empty list keeps aihao_layout visible,
            // although the checks below still hide that group's own section.
            aihao_layout.setVisibility(View.GONE);
        }


        // Groups 1 to 6 follow one pattern: a null or empty list hides the section container;
        // otherwise the section's extra text view (tv_running here) is hidden and the labels are
        // shown by their content.
        List<UserLabel> labelList1 = data.getLabelList().get(1).getUserLabelList();
        if (labelList1 == null || labelList1.isEmpty()) {
            yd_layout.setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.tv_running).setVisibility(View.GONE);
            labelsView1.setLabels(labelList1, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        }


        // Group 2 drives ms_layout and hides tv_ms when it has labels.
        List<UserLabel> labelList2 = data.getLabelList().get(2).getUserLabelList();
        if (labelList2 == null || labelList2.isEmpty()) {
            ms_layout.setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.tv_ms).setVisibility(View.GONE);
            labelsView2.setLabels(labelList2, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        }

        // Group 3 drives yy_layout and hides tv_music when it has labels.
        List<UserLabel> labelList3 = data.getLabelList().get(3).getUserLabelList();
        if (labelList3 == null || labelList3.isEmpty()) {
            yy_layout.setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.tv_music).setVisibility(View.GONE);
            labelsView3.setLabels(labelList3, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        }


        // Group 4 drives sj_layout and hides tv_reading when it has labels.
        List<UserLabel> labelList4 = data.getLabelList().get(4).getUserLabelList();
        if (labelList4 == null || labelList4.isEmpty()) {
            sj_layout.setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.tv_reading).setVisibility(View.GONE);
            labelsView4.setLabels(labelList4, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        }

        // Group 5 drives df_layout and hides tv_travel when it has labels.
        List<UserLabel> labelList5 = data.getLabelList().get(5).getUserLabelList();
        if (labelList5 == null || labelList5.isEmpty()) {
            df_layout.setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.tv_travel).setVisibility(View.GONE);
            labelsView5.setLabels(labelList5, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        }


        // Group 6 drives yp_layout and hides tv_media when it has labels.
        List<UserLabel> labelList6 = data.getLabelList().get(6).getUserLabelList();
        if (labelList6 == null || labelList6.isEmpty()) {
            yp_layout.setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.tv_media).setVisibility(View.GONE);
            labelsView6.setLabels(labelList6, new LabelsView.LabelTextProvider<UserLabel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserLabel data) {
                    return data.getContent();
                }
            });
        }

        // A non-null group 7 list, even an empty one, replaces qaList's contents and gives the
        // answer list a 200 px bottom margin. A null list makes both Q&A text views INVISIBLE, so
        // they keep their space, and puts the 200 px margin on tv_answer_empty instead.
        List<UserLabel> labelList7 = data.getLabelList().get(7).getUserLabelList();
        if (labelList7 != null) {
            // The cast requires rv_answer_list's parent to be a LinearLayout; any other parent
            // type throws ClassCastException here.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rv_answer_list.getLayoutParams();
            param.bottomMargin = 200;
            rv_answer_list.setLayoutParams(param);
            qaList.clear();
            qaList.addAll(labelList7);
            // answer_text is shown only when there is at least one answer; tv_answer_empty is set
            // to GONE in both branches.
            if (qaList.isEmpty()) {
                tv_answer_empty.setVisibility(View.GONE);
                answer_text.setVisibility(View.GONE);
            } else {
                tv_answer_empty.setVisibility(View.GONE);
                answer_text.setVisibility(View.VISIBLE);
            }
            answerAdapter.notifyDataSetChanged();
        } else {
            tv_answer_empty.setVisibility(View.INVISIBLE);
            answer_text.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tv_answer_empty.getLayoutParams();
            param.bottomMargin = 200;
            tv_answer_empty.setLayoutParams(param);
        }
    }

    @Override
    public void onClick(View v) {
        // Reacts to three view ids and ignores any other; the follow and chat cases have a
        // double-tap guard, and the call-type case does not.
        switch (v.getId()) {
            case R.id.take_phone_btn:
                showTakePhone();
                break;
            case R.id.follow_add:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Following needs the cached profile, so taps before the first homepage response
                // do nothing.
                if (temp_detaildata != null) {
                    follow(temp_detaildata);
                }
                break;
            case R.id.talk_chat:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Chat opens only once the profile is cached with a non-null head image. getExtra
                // must hold a number, since Integer.valueOf throws NumberFormatException
                // otherwise; the same string is also passed on to ChatActivity.
                if (temp_detaildata != null && temp_detaildata.getHeadImage() != null) {
                    int vipUser = Integer.valueOf(temp_detaildata.getExtra());
                    if (vipUser >= 1) {
                        // getId is parsed as a long for the chat target; "xqmsg", an empty string
                        // and the video price, turned into a string, are passed as they are.
                        ChatActivity.start(getActivity(), Long.parseLong(temp_detaildata.getId()), temp_detaildata.getNickname(), temp_detaildata.getHeadImage(), temp_detaildata.getExtra(), temp_detaildata.getRelation(), temp_detaildata.getRealnameAuthState(), "xqmsg", "", realnameAuthState, temp_detaildata.getVideoPrice() + "");
                    } else {
                        ChatActivity.start(getActivity(), Long.parseLong(temp_detaildata.getId()), temp_detaildata.getNickname(), temp_detaildata.getHeadImage(), temp_detaildata.getExtra(), temp_detaildata.getRelation(), temp_detaildata.getRealnameAuthState(), "xqmsg", "", realnameAuthState, temp_detaildata.getVideoPrice() + "");
                    }
                }
                break;
        }
    }


    /**
     * reset() returns the shared player to the idle state, which setDataSource needs even after an
     * earlier clip has played. prepare() runs synchronously and blocks the calling thread until
     * the source is ready. Any failure, a null path included, is printed and dropped, so nothing
     * plays and no message is shown.
     */
    private void play() {
        try {
            player.reset();
            player.setDataSource(local_audio_path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 第一次录制视频提示
     */
    private void showFirstDialog() {
        // show() comes before the window is set up because an AlertDialog installs its own content
        // when it is first shown; the inflated layout then replaces that content and the window is
        // sized to 246 by 190 dp.
        View view = getLayoutInflater().inflate(R.layout.show_record_dailog, null);
        isfirstRcordDialog = new AlertDialog.Builder(getActivity(), R.style.txcloud_normalDialog).create();
        isfirstRcordDialog.show();
        isfirstRcordDialog.setCanceledOnTouchOutside(false);
        Window window = isfirstRcordDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); //去除dialog无法获取EditText焦点问题

        if (null != window) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            // dp2px turns density-independent units into pixels for this screen, so the box keeps
            // the same physical size on screens of any density.
            params.width = DensityUtils.dp2px(getActivity(), 246);
            params.height = DensityUtils.dp2px(getActivity(), 190);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

        TextView btn_ok = view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Only closes the dialog; the double-tap guard keeps a second quick tap from
                // reaching dismiss.
                isfirstRcordDialog.dismiss();
            }
        });
    }

    /**
     * 关注用户
     */
    private void follow(DetailData detailData) {
        // Follows by detailData's id rather than by uid. On success it toasts the nickname,
        // reloads the profile and broadcasts DYNAMIC_UPDATE_MT_CIRCLE with zero arguments;
        // failures stay silent. The cached follow state is left alone here, unlike in the report
        // sheet handlers.
        Api_User.ins().attention(TAG, detailData.getId(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorCode, String message, int requestCode, boolean result) {
                if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                    ToastUtil.showShort("成功关注：" + detailData.getNickname());
                    refresh_home();

                    EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, 0, 0, null);
                }
                return false;
            }
        });
    }


    /**
     * 拍摄类型选择框
     */
    private void showTakePhone() {
        // Full-width sheet at the bottom, as tall as its content, with voice call, video call and
        // cancel. Each call option checks its permission groups first and, when they are not
        // granted, asks PermissionHelper and starts the same call from the grant callback.
        View view = getLayoutInflater().inflate(R.layout.take_phone_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.TakePhoneStyle).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (null != window) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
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
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The voice call needs only the microphone group; takeVoice runs at once when it
                // is granted and otherwise from requestAudio's callback.
                if (PermissionUtils.isGranted("android.permission-group.MICROPHONE")) {
                    takeVoice(mDialog);
                } else {
                    PermissionHelper.ins().requestAudio(() -> {
                        takeVoice(mDialog);
                    });
                }

            }
        });

        media_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The video call checks the storage, camera and microphone groups together before
                // starting.
                if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA", "android.permission-group.MICROPHONE")) {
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
        // Sends call type "2" for this path (takeVideo sends "1"), with uid parsed as a long, so a
        // non-numeric uid throws before any request. Success parses ApplyCallResponse, 104 toasts
        // the server message, and 107 opens the recharge dialog; the sheet passed in is closed on
        // success and on 107 only.
        Api_Business.ins().applyCall(TAG, "2", Long.parseLong(uid), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorCode, String message, int requestCode, boolean result) {
                if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                    mDialog.dismiss();
                    ApplyCallResponse detailData = new Gson().fromJson(response, ApplyCallResponse.class);
                    // The voice screen starts only inside this permission callback, and only when
                    // the profile is cached; it receives the call id, token and price from the
                    // server response.
                    PermissionHelper.ins().requestMicro(() -> {
                        if (temp_detaildata != null) {
                            VoiceChatViewActivity.start(getActivity(), UserManager.ins().getLoginUser().getNuid(), temp_detaildata.getHeadImage(), temp_detaildata.getNickname(), detailData.getData().getId(), detailData.getData().getToken(), detailData.getData().getPrice(), "voice_faqi");
                        }
                    });
                } else if (errorCode == 104) {
                    ToastUtil.showShort(message);
                } else if (errorCode == 107) {
                    // A 107 body carries a product list under data; it is parsed with
                    // ProduceDataResponse and shown as recharge options.
                    ProduceDataResponse productData = new Gson().fromJson(response, ProduceDataResponse.class);
                    rechargeShowDialog(productData.getData());
                    mDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 发起视频通话
     */
    private void takeVideo(AlertDialog mDialog) {
        Api_Business.ins().applyCall(TAG, "1", Long.parseLong(uid), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorCode, String message, int requestCode, boolean result) {
                if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                    mDialog.dismiss();
                    ApplyCallResponse detailData = new Gson().fromJson(response, ApplyCallResponse.class);
                    // The video path also needs a non-null call id before VideoChatViewActivity
                    // starts, and it passes uid as the user being called.
                    if (detailData.getData().getId() != null) {
                        if (temp_detaildata != null) {
                            VideoChatViewActivity.start(getActivity(), UserManager.ins().getLoginUser().getNuid(), temp_detaildata.getHeadImage(), temp_detaildata.getNickname(), detailData.getData().getId(), detailData.getData().getToken(), detailData.getData().getPrice(), uid, "video_faqi");
                        }
                    }

                } else if (errorCode == 104) {
                    ToastUtil.showShort(message);
                } else if (errorCode == 107) {
                    ProduceDataResponse productData = new Gson().fromJson(response, ProduceDataResponse.class);
                    rechargeShowDialog(productData.getData());
                    mDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 充值提示
     *
     * @param data
     */
    private void rechargeShowDialog(List<ProductData> data) {
        // Centered dialog, 255 by 320 dp, that cannot be closed by tapping outside. The two check
        // views act as a radio pair: boy_check_view selected means Alipay and girl_check_view
        // selected means WeChat Pay. Alipay starts out selected.
        View view = getLayoutInflater().inflate(R.layout.chat_show_recharge, null);
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        /**
         * 去除dialog无法获取EditText焦点问题
         */
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        if (null != window) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dp2px(getActivity(), 255);
            params.height = DensityUtils.dp2px(getActivity(), 320);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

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

        // Tapping the Alipay label has the same effect as tapping boy_check_view, and the WeChat
        // label below does the same for girl_check_view.
        TextView al_pay = view.findViewById(R.id.al_pay);
        al_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(true);
                girl_check_view.setSelected(false);

            }
        });
        TextView wx_pay = view.findViewById(R.id.wx_pay);
        wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(false);
                girl_check_view.setSelected(true);

            }
        });

        WrapRecyclerView pay_list = view.findViewById(R.id.pay_list);

        pay_list.setHasFixedSize(true);
        // Three products per row, spaced by R.dimen.d10.
        pay_list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        pay_list.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));
        DialogChoiceAdapter dialogChoiceAdapter = new DialogChoiceAdapter(getActivity(), data);
        pay_list.setAdapter(dialogChoiceAdapter);
        // A tap on a product starts payment at once with that product's money value turned into a
        // string. A selection position below 0 means the adapter has nothing selected, which only
        // shows a toast. The dialog stays open while the payment runs.
        dialogChoiceAdapter.setOnItemClickListener(new DialogChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductData data, int pos) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (dialogChoiceAdapter.getSelPostion() < 0) {
                    ToastUtil.showShort("请选择支付金额");
                    return;
                } else {
                    if (boy_check_view.isSelected()) {
                        alPay(data.getMoney() + "");
                    } else {
                        wxPay(data.getMoney() + "");
                    }
                }
            }
        });

        // Closes the recharge dialog without paying.
        TextView btn_ok = view.findViewById(R.id.btn_ok);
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
     * 支付宝支付
     */
    public void alPay(String amount) {
        // On success the JSON body's "data" value, whether it is an object or a string, is turned
        // into a string and handed to AliPay as the order info. A missing "data" key throws
        // JSONException, which is printed and dropped, so no payment starts; failed responses stay
        // silent.
        Api_RechargeList.ins().buildAliPayOrderDialog(TAG, amount, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorCode, String message, int requestCode, boolean result) {
                if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(response);
                        Object tempStr = json.get("data");
                        AliPay(tempStr.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

    }


    /**
     * Message code that ties the result from AliPay's worker thread to the matching case in
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread creating the fragment,
     * normally the main thread, so handleMessage runs there and can show toasts.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Three outcomes: "9000" broadcasts SHOW_REFRSH_BALANCE and toasts success,
                    // "8000" toasts that the result is still being confirmed, and any other
                    // status, null included, toasts failure; TextUtils.equals treats null safely.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);
                        ToastUtil.showShort("支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showShort("支付结果确认中...");
                        } else {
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

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result
     * map is sent back through mHandler to the handler's thread for display.
     */
    public void AliPay(String tempStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(tempStr, true);
                // The message carries the raw result map in obj; handleMessage casts it back to
                // Map<String, String>.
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
     * 微信支付
     */
    public void wxPay(String amount) {
        // The order endpoint returns the WeChat payment fields at the top level of the JSON body;
        // each one is copied into PayReq by name. A missing field throws JSONException, which is
        // printed, and no payment starts; failed responses stay silent.
        Api_RechargeList.ins().buildWxPayOrderDialog(TAG, amount, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errorCode, String message, int requestCode, boolean result) {
                if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        PayReq request = new PayReq();
                        request.appId = response.getString("appid");
                        request.partnerId = response.getString("partnerid");
                        request.prepayId = response.getString("prepayid");
                        request.nonceStr = response.getString("noncestr");
                        request.timeStamp = response.getString("timestamp");
                        request.packageValue = response.getString("package");
                        request.sign = response.getString("sign");
                        payWxin(request);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }


    public void payWxin(PayReq req) {
        // WxpayUtil reports back through four callbacks: success toasts and broadcasts
        // SHOW_REFRSH_BALANCE, while error, cancel and not-installed each only show a toast.
        WxpayUtil.weixinPay(req, new WxpayResultListener() {
            @Override
            public void payResult(PayResp resp) {
                String prepayId = resp.prepayId;
                Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();

                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BALANCE, 0, 0, null);

            }

            @Override
            public void onError(int errorCode) {
                Toast.makeText(getActivity(), "支付失败,请重新支付", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notSupport() {
                Toast.makeText(getActivity(), "没有安装微信,或版本太低", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The event object must be a UserLabel, or the cast throws. List.remove uses UserLabel's
     * equals, so if it is not overridden only the same instance held in qaList is removed; an
     * object that matches nothing leaves the list as it is but still triggers a redraw.
     */
    EventListener updateAnswerListListener = (code, arg1, arg2, event) -> {
        if (code == EventTag.SHOW_REFRSH_ANSWER_LIST) {
            UserLabel userLabel = (UserLabel) event;
            qaList.remove(userLabel);
            answerAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        // Listeners are removed so the EventManager singleton stops calling into this fragment.
        // The player is stopped only if it is playing, then released, and it must not be used
        // after release.
        super.onDestroy();
        EventManager.ins().removeListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_ANSWER_LIST, updateAnswerListListener);
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
    }


    @Override
    public void onComplete(RippleView rippleView) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (rippleView.getId() == R.id.editor_btn) {
            if (uid.equals(UserManager.ins().getLoginUser().getId())) {
                UserInfoEditActivity.start(getActivity(), uid);
            } else {
                showReportBlack();
            }
        }
    }

    /**
     * 举报拉黑
     */
    private void showReportBlack() {
        // Same bottom sheet setup as showTakePhone. Labels come from the cached UserManager states
        // when they are set and from temp_detaildata's relation code otherwise.
        View view = getLayoutInflater().inflate(R.layout.take_report_show, null);
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.TakePhoneStyle).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (null != window) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
        }
        //关注
        TextView guanzhuText = view.findViewById(R.id.guanzhu);
        //举报
        TextView jubaoText = view.findViewById(R.id.jubao);
        //拉黑
        TextView laheiText = view.findViewById(R.id.lahei);
        //取消
        TextView cancelText = view.findViewById(R.id.cancel);
        // Divider that is hidden together with the follow row.
        View gzView = view.findViewById(R.id.gz_view);

        // A cached block state of "1" also hides the follow row and its divider. With no cached
        // state, relation 0 shows "拉黑" (block) and relation 3 "取消拉黑" (unblock), and any other code
        // keeps the layout's default text.
        if (!UserManager.ins().getDetailLaHeiState().equals("")) {
            if (UserManager.ins().getDetailLaHeiState().equals("0")) {
                laheiText.setText("拉黑");
            } else if (UserManager.ins().getDetailLaHeiState().equals("1")) {
                guanzhuText.setVisibility(View.GONE);
                gzView.setVisibility(View.GONE);
                laheiText.setText("取消拉黑");
            }
        } else {
            if (temp_detaildata != null) {
                if (temp_detaildata.getRelation() == 0) {
                    laheiText.setText("拉黑");
                } else if (temp_detaildata.getRelation() == 3) {
                    laheiText.setText("取消拉黑");
                }
            }
        }


        // A cached "0" or "1" decides the follow label; otherwise relation 0 shows follow, 1
        // unfollow, and 3 hides the row. For example, after loading a profile with relation 1,
        // showMsg has already stored "1", so this shows "取消关注" (unfollow) from the cached branch.
        if (!UserManager.ins().getDetailFollowState().equals("")) {
            if (UserManager.ins().getDetailFollowState().equals("0")) {
                guanzhuText.setText("关注");
            } else if (UserManager.ins().getDetailFollowState().equals("1")) {
                guanzhuText.setText("取消关注");
            }
        } else {
            if (temp_detaildata != null) {
                if (temp_detaildata.getRelation() == 0) {
                    guanzhuText.setText("关注");
                } else if (temp_detaildata.getRelation() == 1) {
                    guanzhuText.setText("取消关注");
                } else if (temp_detaildata.getRelation() == 3) {
                    guanzhuText.setVisibility(View.GONE);
                    gzView.setVisibility(View.GONE);
                }
            }
        }


        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });


        jubaoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's token and ids are put into the query string of a page opened in the
                // app's own web view.
                Uri uri = Uri.parse("https://m.report.example/report/tipoff.html?"
                        + "token=" + UserManager.ins().getToken() + "&&userId=" + UserManager.ins().getUserId()
                        + "&&toUid=" + uid);

                // H5Activity gets an empty title and the built address; the sheet stays open
                // behind it.
                H5Activity.start(getActivity(), "", uri.toString());
            }
        });

        /**
         * 拉黑
         */
        laheiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached "0" blocks and a cached "1" unblocks; with no cached state, relation 3
                // unblocks and any other relation blocks. On success each path closes the sheet,
                // stores the new block state and reloads the profile, and unblocking also resets
                // the cached follow state to "0". On failure the server message is shown and the
                // sheet stays open.
                if (!UserManager.ins().getDetailLaHeiState().equals("")) {
                    if (UserManager.ins().getDetailLaHeiState().equals("0")) {
                        Api_User.ins()
                                .defriend(TAG, uid, new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject response, int errorCode, String message, int requestCode, boolean result) {
                                        if (errorCode != HttpResponseCode.HTTP_SUCCESS) {
                                            ToastUtil.showShort(message);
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
                        Api_User.ins()
                                .defriendRelease(TAG, uid, new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject response, int errorCode, String message, int requestCode, boolean result) {
                                        if (errorCode != HttpResponseCode.HTTP_SUCCESS) {
                                            ToastUtil.showShort(message);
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
                    // While temp_detaildata is still null and no block state is cached, the tap
                    // does nothing.
                    if (temp_detaildata != null) {
                        if (temp_detaildata.getRelation().equals(3)) {
                            Api_User.ins()
                                    .defriendRelease(TAG, uid, new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject response, int errorCode, String message, int requestCode, boolean result) {
                                            if (errorCode != HttpResponseCode.HTTP_SUCCESS) {
                                                ToastUtil.showShort(message);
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
                            Api_User.ins()
                                    .defriend(TAG, uid, new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject response, int errorCode, String message, int requestCode, boolean result) {
                                            if (errorCode != HttpResponseCode.HTTP_SUCCESS) {
                                                ToastUtil.showShort(message);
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

        /**
         * 关注
         */
        guanzhuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A cached "0" follows and a cached "1" unfollows; with no cached state, relation
                // 0 follows, 1 unfollows, and any other relation does nothing. Success stores the
                // new state, closes the sheet, reloads the profile and broadcasts
                // DYNAMIC_UPDATE_MT_CIRCLE; failures stay silent and keep the sheet open.
                if (!UserManager.ins().getDetailFollowState().equals("")) {
                    if (UserManager.ins().getDetailFollowState().equals("0")) {
                        Api_User.ins().attention(TAG, uid, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String response, int errorCode, String message, int requestCode, boolean result) {
                                if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                                    UserManager.ins().saveDetailFollowState("1");
                                    mDialog.dismiss();
                                    ToastUtil.showShort("关注成功");
                                    refresh_home();
                                    EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, 0, 0, null);
                                }
                                return false;
                            }
                        });
                    } else if (UserManager.ins().getDetailFollowState().equals("1")) {
                        Api_User.ins().attentionRelease(TAG, uid, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String response, int errorCode, String message, int requestCode, boolean result) {
                                if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                                    UserManager.ins().saveDetailFollowState("0");
                                    mDialog.dismiss();
                                    ToastUtil.showShort("取消关注成功");
                                    refresh_home();
                                    EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, 0, 0, null);
                                }
                                return false;
                            }
                        });
                    }
                } else {
                    if (temp_detaildata != null) {
                        if (temp_detaildata.getRelation() == 0) {
                            Api_User.ins().attention(TAG, uid, new StringResponseCallback() {
                                @Override
                                public boolean onStringResponse(String response, int errorCode, String message, int requestCode, boolean result) {
                                    if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                                        UserManager.ins().saveDetailFollowState("1");
                                        mDialog.dismiss();
                                        ToastUtil.showShort("关注成功");
                                        refresh_home();
                                        EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, 0, 0, null);
                                    }
                                    return false;
                                }
                            });
                        } else if (temp_detaildata.getRelation() == 1) {
                            Api_User.ins().attentionRelease(TAG, uid, new StringResponseCallback() {
                                @Override
                                public boolean onStringResponse(String response, int errorCode, String message, int requestCode, boolean result) {
                                    if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                                        UserManager.ins().saveDetailFollowState("0");
                                        mDialog.dismiss();
                                        ToastUtil.showShort("取消关注成功");
                                        refresh_home();
                                        EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, 0, 0, null);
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
     * Every path returns the player created on the first line. Below API 19 it is returned as is.
     * Otherwise a SubtitleController is built through reflection, its mHandler field is given a
     * Handler, and the controller is attached with the player's setSubtitleAnchor; any reflection
     * failure is logged under "mediaManager" and the player is still returned.
     */
    public static MediaPlayer getMediaPlayer(Context mContext) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < 19) {
            return mediaPlayer;
        }
        try {
            Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
            Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");

            // The controller is built with the given context, a null time provider and a null
            // listener.
            Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});

            Object subtitleInstance = constructor.newInstance(mContext, null, null);

            Field f = cSubtitleController.getDeclaredField("mHandler");

            f.setAccessible(true);
            try {
                // new Handler() binds to the calling thread's Looper, so this needs a thread that
                // has one, such as the main thread that runs bindView. Otherwise its
                // RuntimeException passes the inner catch, runs the finally, and is logged by the
                // outer catch.
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                return mediaPlayer;
            } finally {
                // Accessibility is reset in finally whether or not the set succeeded; on
                // IllegalAccessException the player is returned without the anchor.
                f.setAccessible(false);
            }
            Method setsubtitleanchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);

            // The anchor argument is null; only the controller instance is attached to the player.
            setsubtitleanchor.invoke(mediaPlayer, subtitleInstance, null);
        } catch (Exception e) {
            Log.d("mediaManager", "getMediaPlayer crash ," + "exception = " + e);
        }
        return mediaPlayer;
    }


}
