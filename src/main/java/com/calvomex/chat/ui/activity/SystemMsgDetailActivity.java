/*
 * Shows one system announcement and tells listeners when the user leaves. start() packs a Messages
 * object into the intent under "message", and getIntentValue reads it back into mMessages.
 * bindView fills the topic, body, link and time from mMessages, and a tap on the link opens it in
 * H5Activity. Both ways out, the back ripple and the system back key, send UPDATE_SYSTEM_MSG.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.model.Messages;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.widget.RippleView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SystemMsgDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Stays null when the intent has no "message" extra; bindView then fills in only the header
     * and back button.
     */
    private Messages mMessages;

    /**
     * The key "message" must match the one getIntentValue reads, and Messages travels as a
     * Serializable extra.
     */
    public static void start(Context context, Messages messages) {
        Intent intent = new Intent(context, SystemMsgDetailActivity.class);
        intent.putExtra("message", messages);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent!=null){
            mMessages = (Messages) intent.getSerializableExtra("message");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView tvTitle = mRootView.findViewById(R.id.tv_title);
        tvTitle.setText("用户系统公告");
        RippleView rippleBack = findViewById(R.id.ripple_back);
        rippleBack.setOnRippleCompleteListener(this);

        // The title and back button are wired before this check, so the screen can still be closed
        // when no message arrived.
        if (null == mMessages){
            return;
        }
        TextView tvTopic = mRootView.findViewById(R.id.tv_topic);
        tvTopic.setText(mMessages.getTitle());
        TextView tvContent = mRootView.findViewById(R.id.tv_content);
        tvContent.setText(mMessages.getMessage());
        TextView tvUrl = mRootView.findViewById(R.id.tv_url);
        tvUrl.setText(mMessages.getRelateVal());
        TextView tvDate = mRootView.findViewById(R.id.tv_date);
        // getSysTime is read as epoch milliseconds and shown to the minute in the yyyy-MM-dd HH:mm
        // pattern.
        tvDate.setText(TimeUtils.millis2String(mMessages.getSysTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)));
        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fast double-click guard stops a quick second tap from opening the page
                // twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Passes an empty title, and the same relate value shown as the link text as the
                // address.
                H5Activity.start(SystemMsgDetailActivity.this, "", mMessages.getRelateVal());
            }
        });
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = rippleView.getId();
        if (id == R.id.ripple_back) {
            // The event carries zeros and no payload and is sent before finish(), the same as in
            // onBackPressed.
            EventManager.ins().sendEvent(EventTag.UPDATE_SYSTEM_MSG, 0, 0, null);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first, then the refresh event goes out, so the system back
        // key behaves like the ripple.
        super.onBackPressed();
        EventManager.ins().sendEvent(EventTag.UPDATE_SYSTEM_MSG, 0, 0, null);
    }

    @Override
    public int getContentLayout() {
        return R.layout.system_msg_detail;
    }
}
