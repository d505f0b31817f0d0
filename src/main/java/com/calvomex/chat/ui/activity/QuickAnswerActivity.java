/*
 * Lists the quick-answer labels a user can still add. refresh loads the user's homepage data for
 * the uid passed through start, takes the platform labels from entry 7 of the label list, drops
 * those that match the user's own labels and shows the rest through AnswerAdapter. Tapping a label
 * opens AddAnswerActivity with its title, the number of labels shown and the uid. refresh runs
 * once from bindView and again on every SHOW_REFRSH_UPDATE event, whose listener is registered in
 * bindView and removed in onDestroy.
 */
package com.calvomex.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.HorizontalDividerItemDecoration;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.DetailData;
import com.calvomex.chat.model.PlatformLabe;
import com.calvomex.chat.model.UserLabel;
import com.calvomex.chat.server.api.Api_Guest;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.ui.adapter.AnswerAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuickAnswerActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    private RippleView ripple_set_back_btn;
    private TextView save_btn;
    RecyclerView mRvChat;
    private AnswerAdapter answerAdapter;

    /**
     * platformLabeList is the adapter's backing list: refresh edits it in place and then calls
     * notifyDataSetChanged, so the adapter and refresh must keep sharing one instance.
     */
    private List<UserLabel> userLabelList = new ArrayList<>();
    private List<PlatformLabe> platformLabeList = new ArrayList<>();
    /**
     * Read from the "uid" extra that start puts in; null if the activity is launched without it.
     */
    private String temp_uid;

    @Override
    public void onComplete(RippleView rippleView) {
        int id = rippleView.getId();
        if (id == R.id.ripple_set_back) {
            //回退
            finish();
        }
    }

    public static void start(Activity activity, String uid) {
        Intent intent = new Intent(activity, QuickAnswerActivity.class);
        intent.putExtra("uid", uid);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            temp_uid = intent.getStringExtra("uid");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils util = StatusBarUtils.with(this);
        util.init();
        util.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.editor_quick_answer;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_UPDATE, againLoginListener);
        ripple_set_back_btn = mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        mRvChat = (RecyclerView) findViewById(R.id.rv_chat_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        mRvChat.setLayoutManager(mLayoutManager);
        mRvChat.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.color_909090))
                .size((int) getResources().getDimension(R.dimen.d1))
                .build());
        // Reassigned before the adapter is built, so the adapter and refresh work on this same
        // list object.
        platformLabeList = new ArrayList<>();
        answerAdapter = new AnswerAdapter(this, platformLabeList);
        mRvChat.setAdapter(answerAdapter);

        answerAdapter.setOnItemClickListener(new AnswerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlatformLabe bean) {
                // getItemCount passes the number of labels currently shown.
                AddAnswerActivity.start(QuickAnswerActivity.this, bean.getTitle(), answerAdapter.getItemCount(), temp_uid);
            }
        });

        refresh();

    }

    /**
     * 刷新所有
     */
    public void refresh() {
        // Every path of the callback returns false.
        Api_Guest.ins().homepage(TAG, temp_uid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errcode, String errmsg, int total, boolean more) {
                if (errcode == HttpResponseCode.HTTP_SUCCESS) {
                    DetailData userInfoBean = new Gson().fromJson(response.toString(), DetailData.class);
                    if (userInfoBean != null) {
                        // Stops without touching the list when there is no label list or its
                        // index-7 entry is null.
                        if (userInfoBean.getLabelList() == null || userInfoBean.getLabelList().get(7) == null)
                            return false;
                        if (userInfoBean.getLabelList().get(7).getPlatformLabelList() != null) {
                            // Clear-then-add replaces the shown labels; when the new platform list
                            // is null, the previous one stays.
                            platformLabeList.clear();
                            platformLabeList.addAll(userInfoBean.getLabelList().get(7).getPlatformLabelList());
                        }
                        // userLabelList is only appended to here and not cleared, so user labels
                        // from earlier refreshes still take part in the comparison below.
                        if (userInfoBean.getLabelList().get(7).getUserLabelList() != null)
                            userLabelList.addAll(userInfoBean.getLabelList().get(7).getUserLabelList());

                        // Removes every platform label whose id equals some user label's labelId,
                        // e.g. platform ids [a, b, c] with user labelId b leaves a and c. equals
                        // is called on getId, so platform label ids are expected to be non-null.
                        for (int i = 0; i < userLabelList.size(); i++)
                            for (int j = 0; j < platformLabeList.size(); j++) {
                                if (platformLabeList.get(j).getId().equals(userLabelList.get(i).getLabelId())) {
                                    platformLabeList.remove(j);
                                }
                            }
                        answerAdapter.notifyDataSetChanged();
                    }
                } else if (errcode == 104) {
                    ToastUtil.showShort(errmsg);
                    finish();
                }
                return false;
            }
        });
    }


    /**
     * Reloads the list each time SHOW_REFRSH_UPDATE is posted, e.g. after an answer is added
     * elsewhere.
     */
    EventListener againLoginListener = (eventCode, arg1, arg2, data) -> {
        if (eventCode == EventTag.SHOW_REFRSH_UPDATE) {
            refresh();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_UPDATE, againLoginListener);
    }
}
