/*
 * Lists the stored messages addressed to the logged-in user, newest first, and shows an empty view
 * when there are none. A listener registered in bindView and removed in onDestroy reloads the list
 * when an UPDATE_SYSTEM_MSG event arrives. Leaving by either back path sends
 * SHOW_REFRSH_SYSTEM_UPDATE. Tapping a message updates its is_read column before its detail page
 * opens.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.widget.CustomItemDecoration;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.Messages;
import com.calvomex.chat.ui.adapter.SystemMsgAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SystemBroadcastActivity extends BaseActivity implements SystemMsgAdapter.OnItemClickListener,
        RippleView.OnRippleCompleteListener {

    private List<String> readMsgList = new ArrayList<>();
    private List<Messages> messageList;
    private RecyclerView mRecyclerView;
    private SystemMsgAdapter mAdapter;
    /**
     * Ignores any event other than UPDATE_SYSTEM_MSG.
     */
    EventListener updateSystem = (what, arg1, arg2, obj) -> {
        if (what == EventTag.UPDATE_SYSTEM_MSG) {
            updateSys();
        }
    };


    @Override
    public int getContentLayout() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtil = StatusBarUtils.with(this);
        statusBarUtil.init();
        statusBarUtil.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        EventManager.ins().registListener(EventTag.UPDATE_SYSTEM_MSG, updateSystem);
        TextView tvTitle = mRootView.findViewById(R.id.tv_title);
        tvTitle.setText("系统消息");
        RippleView ripple_back = findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);
        LinearLayout empty_layout = findViewById(R.id.empty_layout);
        // Filters on to_uid equal to the current user id and sorts by sys_time descending, so the
        // first row is the latest message.
        messageList =
                Select.from(Messages.class).where(Condition.prop("to_uid").eq(UserManager.ins().getUserId())).orderBy("sys_time desc").list();

        //消息列表不为空则列表显示,否则显示空页面
        mRecyclerView = (RecyclerView) findViewById(R.id.wrv_system_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The decoration is added only here, and updateSys does not add it again. Each
        // addItemDecoration call adds one more decoration to the same RecyclerView.
        mRecyclerView.addItemDecoration(new CustomItemDecoration(this));
        mAdapter = new SystemMsgAdapter(this, messageList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        if (messageList.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SystemBroadcastActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reloads the whole list with the same query and swaps in a new layout manager and adapter
     * rather than updating the old adapter in place. The empty-view switch is then repeated for
     * the new result.
     */
    public void updateSys() {
        LinearLayout empty_layout = findViewById(R.id.empty_layout);
        messageList =
                Select.from(Messages.class).where(Condition.prop("to_uid").eq(UserManager.ins().getUserId())).orderBy("sys_time desc").list();

        //消息列表不为空则列表显示,否则显示空页面
        mRecyclerView = (RecyclerView) findViewById(R.id.wrv_system_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SystemMsgAdapter(this, messageList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        if (messageList.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                // Sent before finish so listeners can refresh once this screen closes.
                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, 0, 0, null);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The system back key sends the same event as the back ripple, so both exits notify
        // listeners.
        EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, 0, 0, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in bindView so the listener does not stay registered after
        // the activity is destroyed.
        EventManager.ins().removeListener(EventTag.UPDATE_SYSTEM_MSG, updateSystem);
    }

    @Override
    public void onItemClick(Messages messages) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // A raw SQL update keyed by msg_id writes is_read before the detail page opens. The list
        // held in memory is not changed here.
        Messages.executeQuery("update messages set is_read =0 where msg_id = ?", String.valueOf(messages.getMsgId()));
        SystemMsgDetailActivity.start(this, messages);
    }
}
