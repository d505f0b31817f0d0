/*
 * Lets the user pick an industry from a list and save it as part of their profile. start passes a
 * screen title and a DetailData, and getIntentValue reads them back. bindView shows the title and
 * fills IndustryAdapter with the platform labels of the ninth label group, along with the
 * DetailData's current industry. Tapping save hides the keyboard and calls commitName. commitName
 * sends the adapter's selected title to updateUserIntro unless it is "未知"; on success it closes
 * the screen and posts SHOW_REFRSH_UPDATE through EventManager.
 */
package com.calvomex.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.DetailData;
import com.calvomex.chat.model.OneMark;
import com.calvomex.chat.model.PlatformLabe;
import com.calvomex.chat.server.api.Api_Info;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.adapter.IndustryAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 所属行业修改
 */

public class IndustryDetailActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    /**
     * Read from the Intent; bindView requires it to be non-null and its label list to hold at
     * least nine groups.
     */
    private DetailData temp_detailData;
    private RecyclerView mRvChat;
    /**
     * Replaced in bindView by the label list of the ninth group.
     */
    private List<PlatformLabe> mContacts = new ArrayList<>();
    private IndustryAdapter industryAdapter;
    private TextView title_mark, save_btn;
    private String title, tempLabelId;
    private RippleView ripple_set_back_btn;


    /**
     * The back ripple closes the screen without saving.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                finish();
                break;
        }
    }

    public static void start(Activity activity, String title, DetailData detailData) {
        Intent intent = new Intent(activity, IndustryDetailActivity.class);
        intent.putExtra("title", title);
        // Read back under the same key with getSerializableExtra and a cast to DetailData.
        intent.putExtra("detailData", detailData);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            // Stays null when the extra is absent, and bindView then dereferences it.
            temp_detailData = (DetailData) intent.getSerializableExtra("detailData");
        }
    }


    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();

        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }


    @Override
    public void bindView(Bundle savedInstanceState) {

        ripple_set_back_btn = (RippleView) mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        save_btn = (TextView) mRootView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);

        title_mark = (TextView) mRootView.findViewById(R.id.title);
        title_mark.setText(title);
        mRvChat = findViewById(R.id.rv_chat_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvChat.setLayoutManager(linearLayoutManager);
        // 第 9 组标签为行业标签
        mContacts = ((OneMark) temp_detailData.getLabelList().get(8)).getPlatformLabelList();

        // The adapter gets the ninth group's labels, which must be a OneMark for the cast to
        // succeed, together with the current industry string.
        industryAdapter = new IndustryAdapter(this, mContacts,temp_detailData.getIndustry());
        mRvChat.setAdapter(industryAdapter);
    }


    @Override
    public int getContentLayout() {
        return R.layout.editor_instudry;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                // Fast repeated taps are ignored, so one tap sends at most one save request.
                if (ClickUtil.isFastDoubleClick())
                    return;
                // The keyboard is hidden before the request is sent.
                hideSoftWindow(view);
                commitName();
                break;
        }
    }

    public void commitName() {
        // If the selected title is "未知", the screen closes without any request. getIsCheckTitle
        // must not return null, or this call throws.
        if (!industryAdapter.getIsCheckTitle().equals("未知")){
            // Sends the selected title, with "2" as the second argument.
            Api_Info.ins().updateUserIntro(TAG, industryAdapter.getIsCheckTitle(), "2", new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String response, int errcode, String errmsg, int total, boolean appended) {
                    if (errcode == HttpResponseCode.HTTP_SUCCESS) {
                        // finish() only schedules the activity to close, so the event on the next
                        // line is still sent.
                        finish();
                        EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_UPDATE, 0, 0, null);
                    } else {
                        // On failure the screen stays open so the user can try again.
                        ToastUtil.showShort(errmsg);
                    }
                    return false;
                }
            });
        }else{
            finish();
        }
    }

    private void hideSoftWindow(View view) {
        // Hides the soft keyboard using the window token of the tapped view.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
