/*
 * Lets a new user pick up to three personal labels, fetched from the server, after sign-in setup.
 * Submitting joins the chosen titles with commas and sends them. The sex extra picks the page text
 * and whether success leads to the main screen or to verification. Label loading starts in
 * bindView; submission reads the current selection from the LabelsView.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.basenet.net.GsonUtils;
import com.calvomex.chat.MainActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.PersonLabel;
import com.calvomex.chat.server.api.Api_Label;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.PersonLabelResponse;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.List;

import org.json.JSONObject;

/**
 * 选择标签
 */
public class ChoiceMarkActivity extends BaseActivity implements LabelsView.OnLabelSelectChangeListener, View.OnClickListener {
    private TextView tv_commit_label,mark;
    private LabelsView labelsView;
    private PushAgent mPushAgent;
    /**
     * Read in getIntentValue and compared as the strings "1" and "0"; any other value keeps the
     * layout's default texts and makes every submit end in the error toast.
     */
    private String sex;

    public static void start(Context context, String sex) {
        Intent intent = new Intent(context, ChoiceMarkActivity.class);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        // 一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 或导致状态栏文字看不清
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            sex = intent.getStringExtra("sex");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_choice_mark;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        tv_commit_label = findViewById(R.id.tv_commit_label);
        tv_commit_label.setOnClickListener(this);
        mPushAgent = PushAgent.getInstance(this);
        mark = (TextView)findViewById(R.id.mark);
        // Only "1" and "0" change the wording; a null or other value leaves both views as laid
        // out.
        if (sex!=null){
            if (sex.equals("1")){
                tv_commit_label.setText("进入APP");
                mark.setText("你想遇上什么样的女生？");
            }else if (sex.equals("0")){
                mark.setText("你是一个怎样的女生？");
                tv_commit_label.setText("下一步");
            }
        }

        labelsView = mRootView.findViewById(R.id.labels);
        // Multi-select capped at three, so the submitted string holds at most three titles.
        labelsView.setSelectType(LabelsView.SelectType.MULTI);
        labelsView.setMaxSelect(3);
        labelsView.setOnLabelSelectChangeListener(this);
        getPersonLabel();
    }

    /**
     * Parses the reply with Gson and shows each label's title. An empty list or a failed request
     * leaves the view with no labels.
     */
    private void getPersonLabel() {
        Api_Label.ins().getPersonLabel(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int code, String msg, int total, boolean hasMore) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    Gson gson = new Gson();
                    PersonLabelResponse personLabelResponse = gson.fromJson(response, PersonLabelResponse.class);
                    if (personLabelResponse.getData().size() != 0) {
                        labelsView.setLabels(personLabelResponse.getData(), new LabelsView.LabelTextProvider<PersonLabel>() {
                            @Override
                            public CharSequence getLabelText(TextView label, int position, PersonLabel data) {
                                return data.getTitle();
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit_label:
                // With nothing selected it shows a hint and sends nothing.
                if (labelsView.getSelectLabelDatas().size() == 0) {
                    ToastUtil.showShort("选择标签更容易获得关注");
                    return;
                } else {
                    Api_Label.ins().initLabel(TAG, listToString1(labelsView.getSelectLabelDatas()), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int code, String msg, int total, boolean hasMore) {
                            // Success routes by sex. "1" registers the push alias and opens the
                            // main screen, and "0" opens verification. Either way this activity is
                            // not finished, so it stays on the back stack. A non-success reply, or
                            // success with any other sex value, shows the error toast.
                            if (code == HttpResponseCode.HTTP_SUCCESS&&"1".equals(sex)) {
                                BindServiceUid();
                                MainActivity.start(ChoiceMarkActivity.this);
                            }else if (code == HttpResponseCode.HTTP_SUCCESS&&"0".equals(sex)) {
                                MineAuthActivity.start(ChoiceMarkActivity.this);
                            }  else {
                                ToastUtil.showShort("请选择标签");
                            }
                            return false;
                        }
                    });
                }
                break;
            default:
        }
    }

    /**
     * Uses the user id already stored by the earlier login; the alias result is ignored.
     */
    private void BindServiceUid() {
        mPushAgent.setAlias(UserManager.ins().getUserId(), "uid", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

            }
        });
    }

    /**
     * Joins titles with commas and no spaces, e.g. titles a, b, c give "a,b,c". A null or empty
     * list gives "".
     */
    public static String listToString1(List<PersonLabel> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i).getTitle() + ",");
                } else {
                    sb.append(list.get(i).getTitle());
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        // With a session present, back does nothing because super is never called. Otherwise a
        // single press shows the exit hint, and a quick double press ends all activities.
        if (!UserManager.ins().isLogin()) {
            if (ClickUtil.isExitDoubleClick()) {
                MobclickAgent.onKillProcess(ChoiceMarkActivity.this);
                ActivityUtils.finishAllActivities();
            } else {
                ToastUtil.showShort(R.string.app_exit);
            }
        }
    }

    @Override
    public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
        String json = GsonUtils.toJson(data);
        // The button is highlighted on every change, deselection included, and is never reset when
        // the selection becomes empty.
        tv_commit_label.setBackgroundResource(R.drawable.shape_white_bg_blue);
        tv_commit_label.setTextColor(Rt.getColor(R.color.white));
        Gson gson = new Gson();
        PersonLabel personLabel = gson.fromJson(json, PersonLabel.class);
    }
}
