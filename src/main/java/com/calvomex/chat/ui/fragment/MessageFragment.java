package com.calvomex.chat.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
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
import com.calvomex.chat.model.Messages;
import com.calvomex.chat.server.api.Api_Chat;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.MessageListResponse;
import com.calvomex.chat.server.response.MessageNoticeResponse;
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.ui.activity.MoShengRenActivity;
import com.calvomex.chat.ui.activity.SystemBroadcastActivity;
import com.calvomex.chat.ui.adapter.MessageAdapter;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.utils.ClickUtil;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息Fragment
 */

public class MessageFragment extends BaseFragment implements View.OnClickListener, ImManager.OnMessageReceivedListener {

    private ImManager mImManager;
    private RecyclerView rv_message;
    private MessageAdapter mAdapter;
    private List<ChatList> mContacts = new ArrayList<>();
    private TextView msr_txt, xt_txt;
    private TipDialog tipDialog;
    private int realnameAuthState;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_message;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        mImManager = ImManager.ins();
        mImManager.setOnMessageReceivedListener(this.getClass(), this);

        EventManager.ins().registListener(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, SystemMsgListener);
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_MSG_FRAGMENT, HaoyouListenter);
        EventManager.ins().registListener(EventTag.SHOW_VIDEO_AUDIO_MSG, VideoAudioListener);

        mRootView.findViewById(R.id.msr_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.xt_layout).setOnClickListener(this);

        msr_txt = (TextView) mRootView.findViewById(R.id.msr_txt);
        xt_txt = (TextView) mRootView.findViewById(R.id.xt_txt);

        rv_message = (RecyclerView) mRootView.findViewById(R.id.rv_message);
        rv_message.setLayoutManager(new LinearLayoutManager(getContext()));
        CustomItemDecoration decoration = new CustomItemDecoration(getContext());
        rv_message.addItemDecoration(decoration);

        mAdapter = new MessageAdapter(getContext(), mContacts);
        rv_message.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                ChatList data = mContacts.get(position);
                if (data.getNoReadNum() > 0) {

                    Api_Chat.ins().readMsg(TAG, String.valueOf(data.getUid()), "2", new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String response, int errorCode, String msg, int id, boolean fromCache) {
                            return false;
                        }
                    });
                }
                ChatActivity.start(getContext(), data.getUid(), data.getNickname(), data.getHeadImage(), data.getExtra(), data.getRelation(), data.getRealnameAuthState(), "HyMsg", "", realnameAuthState, data.getVideoPrice());
            }
        });
        refresh();
        refreshSystemMsg();

        UserManager.ins().saveMsrRead("");
    }

    EventListener SystemMsgListener = (eventId, arg1, arg2, arg3) -> {

        if (eventId == EventTag.SHOW_REFRSH_SYSTEM_UPDATE) {
            refresh();
            refreshSystemMsg();
        }
    };
    EventListener HaoyouListenter = (eventId, arg1, arg2, arg3) -> {

        if (eventId == EventTag.SHOW_REFRSH_MSG_FRAGMENT) {
            refreshUid((long) arg3);
            refreshSystemMsg();
        }
    };


    EventListener VideoAudioListener = (eventId, arg1, arg2, arg3) -> {

        if (eventId == EventTag.SHOW_VIDEO_AUDIO_MSG) {
            AudioVideoWarn();
        }
    };


    public void AudioVideoWarn() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(getActivity());
        }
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


    private void refreshSystemMsg() {


        List<Messages> dbMes = Select.from(Messages.class).where(Condition.prop("is_read").eq("1")).
                where(Condition.prop("to_uid").eq(UserManager.ins().getUserId())).list();


        int sysNum = 0;

        if (dbMes.size() > 0) {
            sysNum = dbMes.size();
        } else {
            sysNum = 0;
        }

        if (sysNum == 0) {
            xt_txt.setVisibility(View.GONE);
        } else {

            xt_txt.setVisibility(View.VISIBLE);

            if (sysNum > 99) {
                xt_txt.setText("99");
            } else {
                xt_txt.setText(String.valueOf(sysNum));
            }
        }
    }

    private void refresh() {

        Api_Chat.ins().chatList(TAG, 2, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorCode, String msg, int id, boolean fromCache) {
                if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                    MessageListResponse data = new Gson().fromJson(response, MessageListResponse.class);
                    realnameAuthState = data.getData().getRealnameAuthState();
                    if (data.getData().getList() != null) {
                        mContacts.clear();
                        mContacts.addAll(data.getData().getList());

                    }
                    if (data.getData().getNoReadNum() > 0) {
                        msr_txt.setVisibility(View.VISIBLE);
                        if (data.getData().getNoReadNum() > 99) {
                            msr_txt.setText("99");
                        } else {
                            msr_txt.setText(data.getData().getNoReadNum() + "");

                        }
                        UserManager.ins().saveMsrRead(data.getData().getNoReadNum() + "");
                    } else {
                        UserManager.ins().saveMsrRead("");
                        msr_txt.setVisibility(View.GONE);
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

    private void refreshUid(long userId) {
        Api_Chat.ins().chatList(TAG, 2, userId + "", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorCode, String msg, int id, boolean fromCache) {
                if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                    int tempNum = 0;
                    MessageListResponse data = new Gson().fromJson(response, MessageListResponse.class);
                    if (data.getData().getNoReadNum() > 0) {
                        tempNum = data.getData().getNoReadNum();
                        msr_txt.setVisibility(View.VISIBLE);
                        msr_txt.setText(data.getData().getNoReadNum() + "");
                        UserManager.ins().saveMsrRead(data.getData().getNoReadNum() + "");
                    } else {
                        UserManager.ins().saveMsrRead("");
                        msr_txt.setVisibility(View.GONE);
                    }
                    if (data.getData().getList() != null) {
                        mContacts.clear();
                        mContacts.addAll(data.getData().getList());
                        if (data.getData().getList().size() > 0) {
                            for (int i = 0; i < data.getData().getList().size(); i++) {
                                tempNum += data.getData().getList().get(i).getNoReadNum();
                            }
                        }
                    }
                    LogUtils.e("tempNum" + tempNum);
                    EventManager.ins().sendEvent(4149, 0, 0, tempNum);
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
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.xt_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                SystemBroadcastActivity.start(getContext());

                break;
            case R.id.msr_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                MoShengRenActivity.start(getActivity());

                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onReceived(int type, String ext) {
        LogUtils.e("onReceived msg ChatActivity" + ext);
        switch (type) {
            case 6001:
                MessageNoticeResponse data = new Gson().fromJson(ext, MessageNoticeResponse.class);
                if (data.getUser() == null) {
                    return;
                }
                boolean isInContacts = false;
                ChatList user = data.getUser();
                long imUid = user.getUid();
                for (int i = 0; i < mContacts.size(); i++) {

                    ChatList chatDetail = mContacts.get(i);
                    if (imUid == chatDetail.getUid()) {
                        chatDetail.setNickname(user.getNickname());
                        chatDetail.setHeadImage(user.getHeadImage());
                        chatDetail.setMessage(user.getMessage());
                        if (data.getType() == 0) {
                            chatDetail.setTempmessage("[礼物消息]");
                        } else if (data.getType() == 2) {
                            chatDetail.setTempmessage("[图片]");
                        } else if (data.getType() == 3) {
                            chatDetail.setTempmessage("[语音]");
                        } else if (data.getType() == 4) {
                            chatDetail.setTempmessage("[视频]");
                        }
                        chatDetail.setSysTime(user.getSysTime());
                        chatDetail.setNoReadNum(data.getUser().getNoReadNum());
                        isInContacts = true;
                        break;
                    }
                }

                if (!isInContacts && user.getUid() != Long.parseLong(UserManager.ins().getLoginUser().getId())) {
                    if (user.getIsChummy() == 1) {
                        mContacts.add(0, user);
                    } else if (user.getIsChummy() == 0) {
                        msr_txt.setVisibility(View.VISIBLE);
                        if (!UserManager.ins().getMsrRead().equals("")) {
                            int msrN = Integer.parseInt(UserManager.ins().getMsrRead()) + 1;
                            msr_txt.setText(msrN + "");
                            UserManager.ins().saveMsrRead(String.valueOf(msrN));
                        } else {
                            msr_txt.setText("1");
                            UserManager.ins().saveMsrRead(String.valueOf(1));
                        }
                    }

                }
                mAdapter.notifyDataSetChanged();

                break;

        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        mImManager.removeMessageReceivedListener(this.getClass());
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, SystemMsgListener);
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_MSG_FRAGMENT, HaoyouListenter);
        EventManager.ins().removeListener(EventTag.SHOW_VIDEO_AUDIO_MSG, VideoAudioListener);
    }

}
