/*
 * Lists chat conversations of chat list type 1 in a RecyclerView backed by the shared mContacts
 * list. bindView wires the back ripple, subscribes to SHOW_REFRSH_MOSHENGREN_MSG and to IM
 * messages, attaches MessageAdapter and runs the first fetch. Server fetches replace mContacts in
 * place, while incoming 6001 notices patch or prepend single entries, and both paths end with
 * notifyDataSetChanged. Tapping a row marks it read when it has unread messages and opens
 * ChatActivity. Leaving through the back ripple or the back key broadcasts
 * SHOW_REFRSH_SYSTEM_UPDATE, and onDestroy drops both listeners registered in bindView.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.customlistener.OnItemClickListener;
import com.calvomex.baselibrary.core.uikit.widget.CustomItemDecoration;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.ImManager;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.ChatList;
import com.calvomex.chat.server.api.Api_Chat;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.MessageListResponse;
import com.calvomex.chat.server.response.MessageNoticeResponse;
import com.calvomex.chat.ui.adapter.MessageAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

public class MoShengRenActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, OnItemClickListener, ImManager.OnMessageReceivedListener {

    private RecyclerView mRecyclerView;
    private MessageAdapter mAdapter;

    private ImManager mImManager;
    /**
     * Single list instance shared with mAdapter; fetches clear and refill it in place instead of
     * reassigning it, so the adapter keeps showing this same list.
     */
    private List<ChatList> mContacts = new ArrayList<>();

    /**
     * Launches this activity from any Context with a plain Intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MoShengRenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();

        // 透明状态栏
        StatusBarUtils statusbarUtils = StatusBarUtils.with(this);
        statusbarUtils.init();
        statusbarUtils.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_msr;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((TextView) mRootView.findViewById(R.id.tv_title)).setText("陌生人消息");
        ((RippleView) findViewById(R.id.ripple_back)).setOnRippleCompleteListener(this);
        // Paired with removeListener in onDestroy; the event carries a Long id that drives
        // refresh_back_strange.
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_MOSHENGREN_MSG, updateMsrListen);
        mImManager = ImManager.ins();
        // The listener is keyed by this class, and onDestroy removes it with the same getClass()
        // key.
        mImManager.setOnMessageReceivedListener(getClass(), this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_chat_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new CustomItemDecoration(this));
        // The adapter wraps mContacts directly, so later changes to that list appear only after
        // notifyDataSetChanged.
        mAdapter = new MessageAdapter(this, mContacts);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        refresh_strange();
    }

    private void refresh_strange() {
        // Requests chat list type 1. On HTTP_SUCCESS the reply is parsed with Gson and, if its
        // list is non-null, replaces mContacts; otherwise the old entries stay. An empty list then
        // switches the adapter to the empty_message layout.
        Api_Chat.ins().chatList(TAG, 1, new StringResponseCallback() {

            @Override
            public boolean onStringResponse(String s, int code, String msg, int totalLength, boolean isCache) {
                if(code == HttpResponseCode.HTTP_SUCCESS){
                    MessageListResponse list = new Gson().fromJson(s, MessageListResponse.class);
                    if(list.getData().getList() != null){
                        mContacts.clear();
                        mContacts.addAll(list.getData().getList());
                    }
                }
                if (mContacts.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.empty_message);
                }
                mAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    /** 返回陌生消息 **/
    private void refresh_back_strange(long pid) {
        // Same handling as refresh_strange, but the request also sends pid as a string, so 42L is
        // sent as "42".
        Api_Chat.ins().chatList(TAG, 1, pid + "", new StringResponseCallback() {

            @Override
            public boolean onStringResponse(String s, int code, String msg, int totalLength, boolean isCache) {
                if(code == HttpResponseCode.HTTP_SUCCESS){
                    MessageListResponse list = new Gson().fromJson(s, MessageListResponse.class);
                    if(list.getData().getList() != null){
                        mContacts.clear();
                        mContacts.addAll(list.getData().getList());
                    }
                }
                if (mContacts.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.empty_message);
                }
                mAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                finish();
                // Notifies SHOW_REFRSH_SYSTEM_UPDATE listeners with zero params and no data;
                // onBackPressed sends the same event, so both exit paths notify.
                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, 0 , 0,null);
                LogUtils.e("AAAAAAAAAsendEvent01");
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.e("AAAAAAAAAsendEvent02");
        EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, 0 , 0,null);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        ChatList friend = mContacts.get(position);
        if(friend.getNoReadNum() > 0){
            // Marks the conversation read on the server only when it has unread messages; the
            // reply is ignored, and the chat opens without waiting for it.
            Api_Chat.ins().readMsg(TAG, String.valueOf(friend.getUid()), "1", new StringResponseCallback() {

                @Override
                public boolean onStringResponse(String s, int i, String s1, int i1, boolean b) {
                    return false;
                }
            });
        }

        // Opens ChatActivity with the contact's details, the source tag Msmsg, an empty string and
        // 0 among the arguments.
        ChatActivity.start(MoShengRenActivity.this, friend.getUid(), friend.getNickname(), friend.getHeadImage(), friend.getExtra(), friend.getRelation(), friend.getRealnameAuthState(), "Msmsg", "", 0, friend.getVideoPrice());

    }

    @Override
    public void onReceived(int event, String data) {
        LogUtils.e("onReceived msg ChatActivity"+data);
        // Only event 6001 is handled; its payload is parsed as a MessageNoticeResponse, and
        // notices without a user are dropped.
        if (event == 6001) {
            MessageNoticeResponse notice = new Gson().fromJson(data, MessageNoticeResponse.class);
            if (notice.getUser() == null) {
                return;
            }
            ChatList user = notice.getUser();
            boolean newContact = true;
            // Linear search by uid; only the first match is updated, then the loop stops.
            for (int i = 0; i < mContacts.size(); i++) {
                ChatList friend = mContacts.get(i);
                if (user.getUid() != friend.getUid()) {
                    continue;
                }
                newContact = false;
                friend.setNickname(user.getNickname());
                friend.setHeadImage(user.getHeadImage());
                // The preview text is replaced only for types 0, 2, 3 and 4; any other type keeps
                // the previous preview.
                if (notice.getType() == 0) {
                    friend.setTempmessage("[礼物消息]");
                }else if(notice.getType()==2){
                    friend.setTempmessage("[图片]");
                }else if(notice.getType()==3){
                    friend.setTempmessage("[语音]");
                }else if(notice.getType()==4){
                    friend.setTempmessage("[视频]");
                }
                friend.setSysTime(user.getSysTime());
                friend.setNoReadNum(notice.getUser().getNoReadNum());
                break;
            }
            // Unknown senders are inserted at the top, except when the uid equals the logged-in
            // user's parsed id or isChummy is nonzero; for example, isChummy 1 leaves the list
            // unchanged.
            if (newContact) {
                LogUtils.e("msrnewContact BBBBBB");
                if(user.getUid()!=Long.parseLong(UserManager.ins().getLoginUser().getId())){
                    if(user.getIsChummy()==0){
                        LogUtils.e("msrnewContact CCCCCC");
                        mContacts.add(0,user);
                    }

                }
            }
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in bindView so no further callbacks reach this activity.
        super.onDestroy();
        mImManager.removeMessageReceivedListener(getClass());
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_MOSHENGREN_MSG, updateMsrListen);
    }

    /**
     * Initialized as a field, so the same object is passed to register and to remove; the event
     * data is cast to Long, so senders must pass a Long.
     */
    EventListener updateMsrListen = new EventListener() {
        @Override
        public void handleEvent(int eventType, int param1, int param2, Object data) {
            switch (eventType) {
                case EventTag.SHOW_REFRSH_MOSHENGREN_MSG:
                    refresh_back_strange((Long)data);

                    break;
            }
        }
    };
}
