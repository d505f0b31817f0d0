/*
 * Shows a list of chat conversations fetched through Api_Chat.chatList with page argument 1 and
 * kept in mContacts, the same list MessageAdapter draws in the RecyclerView. bindView registers an
 * ImManager listener and four EventManager listeners, builds the list and runs the first refresh,
 * and onDestroy removes those registrations. Pushed IM messages with command 6001 update or add
 * rows in place. The events either reload the whole list, reload it with a tag id, or show a
 * warning dialog. Tapping a row marks it read on the server when it has unread messages, then
 * opens ChatActivity.
 */
package com.calvomex.chat.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseFragment;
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
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.ui.adapter.MessageAdapter;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public class MoShengFragment extends BaseFragment implements ImManager.OnMessageReceivedListener {
    /**
     * Shared by reference with mAdapter, so server reloads and pushed messages change this list
     * and then call notifyDataSetChanged instead of giving the adapter a new list.
     */
    private List<ChatList> mContacts = new ArrayList<>();
    private RecyclerView rv_message;
    private MessageAdapter mAdapter;
    private ImManager mImManager;
    private TipDialog tipDialog;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_ms_message;
    }

    /**
     * Set from each successful refresh response. The adapter receives only the value present when
     * bindView builds it, while clicks read the current value and pass it to ChatActivity.
     */
    private int realnameAuthState;

    @Override
    public void bindView(Bundle savedInstanceState) {
        this.mImManager = ImManager.ins();
        // The registration is keyed by this class, which is also the key onDestroy uses to remove
        // it.
        mImManager.setOnMessageReceivedListener(getClass(), this);
        // Each listener registered here is removed under the same tag in onDestroy. The lambdas
        // are fields so that the same instances can be passed to removeListener.
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_MOSHENGREN_MSG, updateMsrListen);
        EventManager.ins().registListener(EventTag.SHOW_VIDEO_AUDIO_MSG, VideoAudioListener);
        EventManager.ins().registListener(EventTag.CLEAN_MSR_MSG_NO_READ, CleanMsrMsgListener);
        EventManager.ins().registListener(EventTag.UPDATE_MOSHENGREN_MSG, moshengrenListener);

        rv_message = mRootView.findViewById(R.id.rv_message);
        rv_message.setLayoutManager(new LinearLayoutManager(getContext()));
        CustomItemDecoration customItemDecoration = new CustomItemDecoration(getContext());
        rv_message.addItemDecoration(customItemDecoration);
        mAdapter = new MessageAdapter(getContext(), mContacts, realnameAuthState);
        rv_message.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rapid repeated taps are dropped, so a burst of taps yields one read call and one
                // ChatActivity launch.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                final ChatList chatList = mContacts.get(position);
                // The read request is sent only when the row has unread messages. Its response is
                // ignored, and the activity opens without waiting for it.
                if (chatList.getNoReadNum() > 0) {
                    Api_Chat.ins().readMsg(TAG, String.valueOf(chatList.getUid()), "1", new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String response, int id, String errorMessage, int errCode, boolean isCache) {
                            return false;
                        }
                    });
                }
                // Passes the row's own realname state and the fragment-wide realnameAuthState from
                // the latest refresh as separate arguments.
                ChatActivity.start(MoShengFragment.this.getContext(), chatList.getUid(), chatList.getNickname(), chatList.getHeadImage(), chatList.getExtra(), chatList.getRelation(), chatList.getRealnameAuthState(), "Msmsg", "", realnameAuthState, chatList.getVideoPrice());
            }
        });

        refresh();
    }

    /**
     * Reuses one TipDialog across calls. Each call resets its title and single exit button before
     * showing it.
     */
    public void AudioVideoWarn() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(getActivity());
        }
        // Touching outside does not close the dialog, and after show cancel is also disabled, so
        // only the button's dismiss closes it.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle("通话内容违规，已被挂断；违规会导致账号被封禁，请注意！");
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }

    /**
     * Each lambda checks its tag again, though it is registered for that tag alone. This one
     * expects data to be a boxed long and casts it.
     */
    EventListener updateMsrListen = (type, arg0, arg1, data) -> {
        if (type == EventTag.SHOW_REFRSH_MOSHENGREN_MSG)
            refresh_back_strange((long) data);
    };
    EventListener VideoAudioListener = (type, arg0, arg1, data) -> {
        if (type == EventTag.SHOW_VIDEO_AUDIO_MSG)
            AudioVideoWarn();
    };

    EventListener CleanMsrMsgListener = (type, arg0, arg1, data) -> {
        if (type == EventTag.CLEAN_MSR_MSG_NO_READ)
            this.refresh();
    };

    EventListener moshengrenListener = (type, arg0, arg1, data) -> {
        if (type == EventTag.UPDATE_MOSHENGREN_MSG)
            this.refresh();
    };

    /**
     * Reloads the full list. On success with a non-null list the contents are replaced, while a
     * null list keeps the old rows.
     */
    private void refresh() {
        Api_Chat.ins().chatList(TAG, 1,
                new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String response, int id, String errorMessage, int errCode,
                                                    boolean isCache) {
                        if (id == HttpResponseCode.HTTP_SUCCESS) {
                            MessageListResponse messageListResponse = new Gson().fromJson(response, MessageListResponse.class);
                            // Read before the null-list check, so the state updates even when no
                            // list comes back.
                            realnameAuthState = messageListResponse.getData().getRealnameAuthState();
                            if (messageListResponse.getData().getList() != null) {
                                mContacts.clear();
                                mContacts.addAll(messageListResponse.getData().getList());
                            }
                        }if (mContacts.isEmpty()) {
                            // The empty check sits outside the success branch, so it also runs
                            // after a failed request and shows the placeholder when nothing has
                            // been loaded.
                            mAdapter.setEmptyView(R.layout.empty_message);//空页面占位图
                        }
                        mAdapter.notifyDataSetChanged();
                        return false;
                    }
                });

    }

    /**
     * Same reload as refresh but sends tagId as a string argument (42 becomes "42"), and it leaves
     * realnameAuthState unchanged.
     */
    private void refresh_back_strange(long tagId) {
        Api_Chat.ins().chatList(TAG, 1, "" + tagId,
                new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String response, int id, String errorMessage, int errCode,
                                                    boolean isCache) {
                        if (id == HttpResponseCode.HTTP_SUCCESS) {
                            MessageListResponse messageListResponse = new Gson().fromJson(response, MessageListResponse.class);
                            if (messageListResponse.getData().getList() != null) {
                                mContacts.clear();
                                mContacts.addAll(messageListResponse.getData().getList());
                            }
                        } if (mContacts.isEmpty()) {
                            mAdapter.setEmptyView(R.layout.empty_message);//空页面占位图
                        }
                        mAdapter.notifyDataSetChanged();
                        return false;
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onReceived(int cmd, String msgBody) {
        // Only command 6001 is handled. Any other command leaves the list untouched.
        switch (cmd) {
            case 6001:
                MessageNoticeResponse response = new Gson().fromJson(msgBody, MessageNoticeResponse.class);
                if (response.getUser() == null) return;
                boolean isNewMsg = true;
                // Type 5 or 6 notices with state 0 or 1 change nothing. For example, type 5 with
                // state 2 still goes on to update the list.
                if ((response.getType() == 5 || response.getType() == 6) && (response.getState() == 0 || response.getState() == 1)) {
                    return;
                }

                ChatList olduser = response.getUser();
                // i holds the sender uid and k the index, cast to int for get. The first row with
                // a matching uid is updated and the loop breaks, so a duplicate uid further down
                // is left as it was.
                for (long i = olduser.getUid(), k = 0; k < mContacts.size(); k++) {
                    ChatList chatlist = mContacts.get((int) k);
                    if (i == chatlist.getUid()) {
                        chatlist.setNickname(olduser.getNickname());
                        chatlist.setHeadImage(olduser.getHeadImage());
                        chatlist.setMessage(olduser.getMessage());
                        // Types 0, 2, 3, 4 and 9 set a bracketed placeholder text. Other types
                        // keep the previous tempmessage.
                        if (response.getType() == 0) {
                            chatlist.setTempmessage("[礼物消息]");
                        } else if (response.getType() == 2) {
                            chatlist.setTempmessage("[图片]");
                        } else if (response.getType() == 3) {
                            chatlist.setTempmessage("[语音]");
                        } else if (response.getType() == 4) {
                            chatlist.setTempmessage("[视频]");
                        } else if (response.getType() == 9) {
                            chatlist.setTempmessage("[动态消息]");
                        }
                        chatlist.setSysTime(olduser.getSysTime());
                        // The unread count is copied from the notice, replacing the row's count
                        // rather than adding to it.
                        chatlist.setNoReadNum(response.getUser().getNoReadNum());
                        isNewMsg = false;
                        break;
                    }
                }
                // A sender not already in the list is inserted at the top, but only when it is not
                // the logged-in user and its isChummy is 0. getId is parsed as a long, so a
                // non-numeric id throws NumberFormatException here.
                if (isNewMsg && olduser.getUid() != Long.parseLong(UserManager.ins().getLoginUser().getId()) && olduser.getIsChummy() == 0) {
                    mContacts.add(0, olduser);
                }
                // Runs whether the row was updated, inserted or skipped by the checks above.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the same IM key and the same four listener instances that bindView registered.
        mImManager.removeMessageReceivedListener(getClass());
        EventManager.ins().removeListener(EventTag.SHOW_VIDEO_AUDIO_MSG, VideoAudioListener);
        EventManager.ins().removeListener(EventTag.CLEAN_MSR_MSG_NO_READ, CleanMsrMsgListener);
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_MOSHENGREN_MSG, updateMsrListen);
        EventManager.ins().removeListener(EventTag.UPDATE_MOSHENGREN_MSG, moshengrenListener);
    }
}
