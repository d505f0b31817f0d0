/*
 * Runs a one-to-one chat screen with the peer whose id and profile details arrive in the launching
 * Intent. Message history is paged from Api_Chat into chatList, which ChatAdapter renders. Live
 * items are appended when ImManager pushes notices into onReceived. Outgoing text, image and audio
 * go to a server endpoint first. A successful reply is relayed through V2TIMManager and then fed
 * back into onReceived, while errno 107 opens a recharge dialog that starts an Alipay or WeChat
 * payment. chatList is shared by the adapter, the history callback, the push handler and the exp
 * event listener, so each change to it is followed by an adapter notify.
 */
package com.calvomex.chat.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hyfun.preview.FunPreview;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.audio.VoiceChatViewActivity;
import com.calvomex.chat.chat.ChatAdapter;
import com.calvomex.chat.chat.ChatPanel;
import com.calvomex.chat.chat.GlideEngine;
import com.calvomex.chat.chat.MediaManager;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.PayResult;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.helper.WxpayResultListener;
import com.calvomex.chat.helper.WxpayUtil;
import com.calvomex.chat.manager.ImManager;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.ChatList;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.model.ProductData;
import com.calvomex.chat.server.api.Api_Business;
import com.calvomex.chat.server.api.Api_Chat;
import com.calvomex.chat.server.api.Api_DeleteMsg;
import com.calvomex.chat.server.api.Api_RechargeList;
import com.calvomex.chat.server.api.Api_Reward;
import com.calvomex.chat.server.api.Api_User;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.ObjectResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.MessageHorstoryResponse;
import com.calvomex.chat.server.response.MessageNoticeResponse;
import com.calvomex.chat.server.response.MessageShowResponse;
import com.calvomex.chat.server.response.ProduceDataResponse;
import com.calvomex.chat.ui.adapter.DialogChoiceAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.utils.StringUtil;
import com.calvomex.chat.utils.Utils;
import com.calvomex.chat.video.VideoChatViewActivity;
import com.calvomex.chat.view.PopupList;
import com.calvomex.chat.widget.RecyclerSpace;
import com.calvomex.chat.widget.RippleView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as its own listener for pull-to-refresh, the two ripple buttons, pushed IM notices and the
 * ChatPanel input bar. ChatPanel therefore calls back into sendTextMsg, sendAudioMessage,
 * pickPicture, pickTakePicture, videoCall, audioCall, getUid and getName on this instance.
 */
public class ChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        RippleView.OnRippleCompleteListener, ImManager.OnMessageReceivedListener, ChatPanel.ChatPanelListener {

    /**
     * tv_relation_level starts from the relationLevel extra and is rewritten by onReceived when a
     * code 6006 notice of type 3 reports a new level. time shows the videoPrice extra followed by
     * a per-minute suffix.
     */
    private TextView tv_relation_level, time;
    private String markintent;
    private SwipeRefreshLayout mSwipeRefresh;
    private WrapRecyclerView mRvChat;
    private ChatAdapter mAdapter;
    private ChatPanel mChatPanel;
    private ImManager mImManager;
    /**
     * Page number of the history request. It starts at 1 for the first load, and onRefresh raises
     * it before each older-page request. refreshCallback lowers it again after a failed request,
     * but never below 1.
     */
    private int currentPage = 1;
    /**
     * Backing list for the conversation, handed to ChatAdapter in initContent. The click handlers
     * index chatList and mAdapter.getData() with the same adapter position, so both must describe
     * the same items in the same order, oldest first.
     */
    private List<ChatList> chatList = new ArrayList<ChatList>();
    /**
     * Holds the most recent recharge dialog. rechargeShowDialog replaces it on every call, and the
     * Alipay handler and the WeChat callback dismiss whatever it points to when a payment
     * succeeds.
     */
    private AlertDialog showMoneyDialog;
    /**
     * Gift option sent as the last argument of msgReward: "1" while the gift dialog checkbox is
     * ticked and "0" otherwise. It starts as "1" and keeps its last value across later gift
     * dialogs on this screen.
     */
    private String temp_state = "1";
    /**
     * Read from the realnameAuthState int extra, with 0 as the default. It picks the tip text when
     * getSex() is not 1 and is forwarded unchanged to every UserInfoDetailActivityV2 launch.
     */
    private int realnameAuthState;

    /**
     * Animated call button. bindView gives it an animation-list background and shows it only when
     * the logged-in user's getSex() is 1.
     */
    private RelativeLayout take_video_anima_layout;

    /**
     * Message.what tag that links the Alipay worker thread started in AliPay to the matching case
     * in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Menu for text items (type 1): index 0 copies and index 1 deletes. popupMenuItemList2 holds
     * only delete, so in that list index 0 is delete. The onPopupListClick checks depend on this
     * ordering.
     */
    private List<String> popupMenuItemList = new ArrayList<>();
    private List<String> popupMenuItemList2 = new ArrayList<>();

    /**
     * Peer user id from the "uid" extra, 0 when absent. It addresses every history, send, call,
     * block, follow, reward and report request on this screen.
     */
    private long uid;
    /**
     * tempReleation and tempRealName hold the int extras that start converted to strings.
     * showReportBlack compares tempReleation with "0", "1" and "3". onComplete and onBackPressed
     * call equals on tempMark, so it must be non-null by then.
     */
    private String name, relationLevel,tempReleation,tempRealName,tempMark,videoPrice;
    private String avatar;


    /**
     * Launches the screen with no extras, so getIntentValue leaves uid at 0 and every string field
     * null.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * Packs every argument as an extra. releation and realname are turned into strings with
     * ""+value, which is why getIntentValue reads them with getStringExtra; realnameAuthState
     * stays an int extra.
     */
    public static void start(Context context, long uid, String name, String avatar, String relationLevel, int releation, int realname,String mark,String markintent,int realnameAuthState,String videoPrice) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("relationLevel", relationLevel);
        intent.putExtra("releation", ""+releation);
        intent.putExtra("realname", ""+realname);
        intent.putExtra("mark", mark);
        intent.putExtra("markintent", markintent);
        intent.putExtra("realnameAuthState", realnameAuthState);
        intent.putExtra("videoPrice", videoPrice);
        context.startActivity(intent);
    }

    /**
     * Sets up the status bar before the content layout is inflated and asks StatusBarUtils for
     * dark status text through setStatusTextColor(true, ...).
     */
    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true,this);
    }

    /**
     * Copies the extras written by the long start overload into fields. The key strings here must
     * match the ones used there, including the "releation" spelling.
     */
    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getLongExtra("uid", 0);
             name = intent.getStringExtra("name");
             avatar = intent.getStringExtra("avatar");
             relationLevel = intent.getStringExtra("relationLevel");
            tempReleation = intent.getStringExtra("releation");
            tempRealName = intent.getStringExtra("realname");
            tempMark = intent.getStringExtra("mark");
            markintent = intent.getStringExtra("markintent");
            realnameAuthState= intent.getIntExtra("realnameAuthState",0);
            videoPrice= intent.getStringExtra("videoPrice");
        }
    }

    /**
     * Wires views, registers this screen for IM pushes and exp events, builds the adapter and
     * triggers the first history load. initContent must run before the adapter click listeners are
     * attached, because mAdapter is created there. It must also run before refresh, because
     * refreshCallback notifies mAdapter.
     */
    @Override
    public void bindView(Bundle savedInstanceState) {
        ((RippleView) findViewById(R.id.ripple_letter_back)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.editor_btn)).setOnRippleCompleteListener(this);

        mImManager = ImManager.ins();
        // Registered under getClass(); onDestroy removes it with the same key. Until then,
        // ImManager delivers pushed notices to onReceived on this instance.
        mImManager.setOnMessageReceivedListener(getClass(), this);

        RelativeLayout safty_layout = findViewById(R.id.rl_tip);

        TextView tv_tip = findViewById(R.id.tv_tip);

        take_video_anima_layout = (RelativeLayout) findViewById(R.id.take_video_anima);
        // getBackground is cast to AnimationDrawable, so take_video_shape must be an
        // animation-list drawable for the cast and start() to work.
        take_video_anima_layout.setBackgroundResource(R.drawable.take_video_shape);
        AnimationDrawable animationDrawable = (AnimationDrawable) take_video_anima_layout.getBackground();
        animationDrawable.start();
        take_video_anima_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtil.isFastDoubleClick drops a second tap that follows too quickly, so one
                // gesture cannot fire two call requests.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
               // When the three permission groups are already granted, the call request goes out
               // at once. Otherwise PermissionHelper asks for them and runs takeVideo from its
               // callback.
               if(PermissionUtils.isGranted("android.permission-group.STORAGE","android.permission-group.CAMERA","android.permission-group.MICROPHONE")){
                   takeVideo();
                } else {
                   PermissionHelper.ins().requestTakeVideo(() -> {
                       takeVideo();
                   });
               }
            }
        });

        time=findViewById(R.id.time);
        LogUtils.e("66666660"+videoPrice);
        time.setText(videoPrice+"金币/分钟");



        // The call button is shown only when the logged-in user's getSex() is 1. For any other
        // value it is GONE and takes no space.
        if (UserManager.ins().getLoginUser().getSex()==1) {
            take_video_anima_layout.setVisibility(View.VISIBLE);
        } else {
            take_video_anima_layout.setVisibility(View.GONE);
        }


        // relationLevel must be a decimal string because it goes through Integer.parseInt. For
        // example, "0" keeps the tip banner visible, while "1" or "2" hides it.
        if (Integer.parseInt(relationLevel) >= 1) {
            safty_layout.setVisibility(View.GONE);
        } else {
            safty_layout.setVisibility(View.VISIBLE);
        }

        // When getSex() is 1, a tempRealName of "1" and any other non-null value choose different
        // tips, and null leaves the layout's own text. The realnameAuthState branch below handles
        // every other getSex() value.
        if (UserManager.ins().getLoginUser().getSex()==1) {
            if(tempRealName != null){
                if (tempRealName.equals("1")) {
                    if (UserManager.ins().getLoginUser().getSex()==1) {
                        tv_tip.setText("理性交友，适当赠送礼物可以增加对方的好感。");
                    } else  {
                        tv_tip.setText("文明交友，不要发送违规内容。");
                    }
                } else {
                    if (UserManager.ins().getLoginUser().getSex()==1) {
                        tv_tip.setText("对方没有实名认证，谨慎聊天，以免造成财物损失。");
                    } else {
                        tv_tip.setText("请尽快进行认证，认证过后可以获得更多展示机会。");
                    }
                }
            }
        } else {

            // Outside getSex() 1, only realnameAuthState decides: 1 gives one tip, and any other
            // value, including the default 0, gives the other.
            if (realnameAuthState == 1) {
                tv_tip.setText("文明交友，不要发送违规内容。");
            } else {
                tv_tip.setText("请尽快进行认证，认证过后可以获得更多展示机会。");
            }

        }



        // Closing the tip only hides the banner in this instance. Nothing is saved, so it appears
        // again the next time the screen opens with a level below 1.
        ImageView ic_tip_close = findViewById(R.id.ic_tip_close);
        ic_tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safty_layout.setVisibility(View.GONE);
            }
        });


        ((TextView) findViewById(R.id.tv_title)).setText(name);
        tv_relation_level = (TextView) findViewById(R.id.tv_relation_level);
        // The label starts from the raw relationLevel extra. onReceived overwrites it only for
        // level notices of type 3.
        tv_relation_level.setText("亲密度 " + relationLevel);
        mSwipeRefresh = findViewById(R.id.swipe_chat);
        mRvChat = findViewById(R.id.rv_chat_list);


        // Copy is added before delete, matching the index checks in the type 1 popup handler.
        popupMenuItemList.add(getString(R.string.copy));
        popupMenuItemList.add(getString(R.string.delete));

        popupMenuItemList2.add(getString(R.string.delete));

        mChatPanel = findViewById(R.id.chatPanel);
        mChatPanel.init(findViewById(R.id.rootView));

        initContent();

        // First history request, for page 1. Its reply arrives in refreshCallback and is inserted
        // at the top of chatList.
        refresh();

        // Clearing both saved states to "" makes showReportBlack and its click handlers fall back
        // to tempReleation. This lasts until a block or follow call made from this screen saves a
        // new "0" or "1".
        UserManager.ins().saveLaHeiState("");
        UserManager.ins().saveFollowState("");

        // Listens for the exp events posted by onReceived. onDestroy removes the same listener
        // object.
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_BOY_ADD_EXP, updataExpListListener);

        // Any touch on the list hides the keyboards. Returning false leaves the event to the
        // RecyclerView, so scrolling still works.
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mChatPanel.hideAllKeyboard();
                return false;
            }
        });


        // A long press shows a popup anchored to the touched child view, using the menu that
        // matches the item type. Type 4, types not listed here and other child views get no popup.
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter and indexes chatList directly, relying on
                // both holding the same items.
                int type = chatList.get(position).getType();
                if (type == 0) {
                    if (view.getId() == R.id.chat_item_layout_content) {
                        // Every popup returns true from showPopupList, so it always opens. The
                        // message to delete is picked by the position captured from
                        // onItemChildLongClick, not by contextPosition.
                        new PopupList(ChatActivity.this).bind(view, popupMenuItemList2, new PopupList.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                return true;
                            }

                            @Override
                            public void onPopupListClick(View contextView, int contextPosition, int position1) {
                                if (position1 == 0) {
                                    //删除

                                    delete(chatList.get(position).getId());
                                }
                            }
                        });
                    }
                } else if (type == 1) {
                    if (view.getId() == R.id.chat_item_layout_content) {
                        // Text items get the two-entry list: position1 0 copies getMessage to the
                        // clipboard, and 1 deletes the message by its id.
                        new PopupList(ChatActivity.this).bind(view, popupMenuItemList, new PopupList.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                return true;
                            }

                            @Override
                            public void onPopupListClick(View contextView, int contextPosition, int position1) {
                                if (position1 == 0) {
                                    //复制
                                    copy(chatList.get(position).getMessage());
                                } else if (position1 == 1) {
                                    //删除
                                    delete(chatList.get(position).getId());
                                }
                            }
                        });
                    }
                } else if (type == 2) {
                    // Image items anchor the popup on the picture view bivPic rather than on the
                    // bubble.
                    if (view.getId() == R.id.bivPic) {
                        new PopupList(ChatActivity.this).bind(view, popupMenuItemList2, new PopupList.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                return true;
                            }

                            @Override
                            public void onPopupListClick(View contextView, int contextPosition, int position1) {
                                if (position1 == 0) {
                                    //删除
                                    delete(chatList.get(position).getId());
                                }
                            }
                        });
                    }
                } else if (type == 3) {
                    // Voice items anchor the popup on the rlAudio view that also handles playback
                    // taps.
                    if (view.getId() == R.id.rlAudio) {
                        new PopupList(ChatActivity.this).bind(view, popupMenuItemList2, new PopupList.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                return true;
                            }

                            @Override
                            public void onPopupListClick(View contextView, int contextPosition, int position1) {
                                if (position1 == 0) {
                                    //删除

                                    delete(chatList.get(position).getId());
                                }
                            }
                        });
                    }
                } else if (type == 4) {

                } else if (type == 5) {
                    if (view.getId() == R.id.chat_item_layout_content) {
                        new PopupList(ChatActivity.this).bind(view, popupMenuItemList2, new PopupList.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                return true;
                            }

                            @Override
                            public void onPopupListClick(View contextView, int contextPosition, int position1) {
                                if (position1 == 0) {
                                    //删除

                                    delete(chatList.get(position).getId());
                                }
                            }
                        });
                    }
                } else if (type == 6) {
                    if (view.getId() == R.id.chat_item_layout_content) {
                        new PopupList(ChatActivity.this).bind(view, popupMenuItemList2, new PopupList.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                return true;
                            }

                            @Override
                            public void onPopupListClick(View contextView, int contextPosition, int position1) {
                                if (position1 == 0) {
                                    //删除

                                    delete(chatList.get(position).getId());
                                }
                            }
                        });
                    }
                }

                return false;
            }
        });

        // Taps are routed by item type and child view id. A header tap opens a profile: "yes" with
        // the logged-in id when the item's getFromUid equals it, otherwise "no" with the sender's
        // id. Picture, audio, video and link taps are handled per type below.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The type is read from chatList at the tapped position, and each type applies its
                // own double-tap guard before acting.
                int type = chatList.get(position).getType();
                if (type == 0) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (view.getId() == R.id.chat_item_header) {
                        if (chatList.get(position).getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(UserManager.ins().getLoginUser().getId()), realnameAuthState, "yes");
                        } else {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(chatList.get(position).getFromUid()), realnameAuthState, "no");
                        }
                    }
                } else if (type == 1) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (view.getId() == R.id.chat_item_header) {
                        if (chatList.get(position).getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(UserManager.ins().getLoginUser().getId()), realnameAuthState, "yes");
                        } else {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(chatList.get(position).getFromUid()), realnameAuthState, "no");
                        }
                    }
                } else if (type == 2) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (view.getId() == R.id.bivPic) {
                        // For image items, getMessage is passed to FunPreview as the picture to
                        // open, with false as the third argument.
                        FunPreview.previewImage(ChatActivity.this, chatList.get(position).getMessage(), false);
                    }
                    if (view.getId() == R.id.chat_item_header) {
                        if (chatList.get(position).getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(UserManager.ins().getLoginUser().getId()), realnameAuthState, "yes");
                        } else {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(chatList.get(position).getFromUid()), realnameAuthState, "no");
                        }
                    }
                } else if (type == 3) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    if (view.getId() == R.id.chat_item_header) {
                        if (chatList.get(position).getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(UserManager.ins().getLoginUser().getId()), realnameAuthState, "yes");
                        } else {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(chatList.get(position).getFromUid()), realnameAuthState, "no");
                        }
                    }
                    // Tapping a voice bubble toggles playback. With no network, only a toast
                    // appears and nothing plays.
                    if (view.getId() == R.id.rlAudio) {
                        if (!Utils.isNetworkConnected(ChatActivity.this)) {
                            ToastUtil.showShort("当前网络不可用");
                            return;
                        }
                        final ImageView ivAudio = (ImageView) view.findViewById(R.id.ivAudio);
                        // isSend selects the right-hand icon set for the logged-in user's own
                        // clips and the left-hand set for the peer's clips.
                        final boolean isSend = chatList.get(position).getFromUid().equals(UserManager.ins().getLoginUser().getId());
                        String message = mAdapter.getData().get(position).getMessage();
                        // A tap on the clip that is already playing is detected by comparing
                        // MediaManager.filepathstrings with this item's message. That case resets
                        // the player and restores the static icon, so a second tap stops playback.
                        if (MediaManager.isStart() && MediaManager.filepathstrings != null && MediaManager.filepathstrings.equals(message)) {
                            //重复点击停止
                            MediaManager.reset();
                            if (isSend) {
                                ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                            } else {
                                ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                            }
                            return;
                        } else {
                            //播放或切换到另一个音频
                            if (MediaManager.isStart()) {
                                // A different clip that is still playing is stopped before the new
                                // one starts, so only one clip plays at a time.
                                MediaManager.stop();
                            }
                            if (isSend) {
                                ivAudio.setBackgroundResource(R.drawable.audio_animation_right_list);
                            } else {
                                ivAudio.setBackgroundResource(R.drawable.audio_animation_left_list);
                            }
                            // The icon animation keeps running until the completion listener swaps
                            // the static frame back in.
                            AnimationDrawable animationDrawable = (AnimationDrawable) ivAudio.getBackground();
                            animationDrawable.start();

                            // playSound takes the message as the clip source. The listener keeps
                            // ivAudio and isSend, so it restores the matching static icon for this
                            // bubble.
                            MediaManager.playSound(ChatActivity.this, message, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (isSend) {
                                        ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                                    } else {
                                        ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                                    }
                                    // After the clip ends, the icon returns to its static frame
                                    // and MediaManager.release frees the player.
                                    MediaManager.release();
                                }
                            });
                        }

                    }

                } else if (type == 4) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    if (view.getId() == R.id.chat_item_header) {
                        if (chatList.get(position).getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(UserManager.ins().getLoginUser().getId()), realnameAuthState, "yes");
                        } else {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(chatList.get(position).getFromUid()), realnameAuthState, "no");
                        }
                    }

                    if (view.getId() == R.id.bivPic) {
                        // Video items play getVideoPath when it is set and fall back to getMessage
                        // when it is null.
                        if (chatList.get(position).getVideoPath() == null) {
                            FunPreview.previewVideo(ChatActivity.this, chatList.get(position).getMessage());
                        } else {
                            FunPreview.previewVideo(ChatActivity.this, chatList.get(position).getVideoPath());
                        }
                    }

                } else if (type == 5) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    if (view.getId() == R.id.chat_item_header) {
                        if (chatList.get(position).getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(UserManager.ins().getLoginUser().getId()), realnameAuthState, "yes");
                        } else {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(chatList.get(position).getFromUid()), realnameAuthState, "no");
                        }
                    }
                } else if (type == 6) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    if (view.getId() == R.id.chat_item_header) {
                        if (chatList.get(position).getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(UserManager.ins().getLoginUser().getId()), realnameAuthState, "yes");
                        } else {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(chatList.get(position).getFromUid()), realnameAuthState, "no");
                        }
                    }
                } else if (type == 9) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    // For type 9 items, a tap on detail_intent opens the peer's profile through
                    // getToUid when the logged-in user sent the item. Otherwise it opens
                    // DynamicDetailActivity for the post whose id is getRefVal.
                    if (view.getId() == R.id.detail_intent) {
                        if (chatList.get(position).getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                            UserInfoDetailActivityV2.start(ChatActivity.this, String.valueOf(chatList.get(position).getToUid()), realnameAuthState, "no");

                        } else {
                            // Only the id is set on the DynamicSquare handed to
                            // DynamicDetailActivity.
                            DynamicSquare square = new DynamicSquare();
                            square.setId(chatList.get(position).getRefVal());
                            DynamicDetailActivity.start(ChatActivity.this, square);
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the older android.text.ClipboardManager, whose setText stores plain text; a toast then
     * confirms the copy.
     */
    private void copy(String message) {
        ClipboardManager manager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(message);
        ToastUtil.showShort("已复制");
    }

    /**
     * Deletion is server-first. The local list changes only after HTTP_SUCCESS, and a failure
     * leaves chatList as it was, with no toast.
     */
    private void delete(long msg_id) {
        Api_DeleteMsg.ins().deleteMsg(TAG, msg_id, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    // Matches are collected first and removed with removeAll, since removing
                    // inside the for-each would throw ConcurrentModificationException. Every item
                    // carrying msg_id is removed, not just the first.
                    List<ChatList> tmp = new ArrayList<>();
                    for (ChatList data : chatList) {
                        if (data.getId() == msg_id) {
                            tmp.add(data);
                        }
                    }
                    chatList.removeAll(tmp);
                    // A full notifyDataSetChanged is used because the removed items may sit at any
                    // positions.
                    mAdapter.notifyDataSetChanged();
                    // The two unread-clearing events, with zero arguments and no data, are posted
                    // only after a successful delete.
                    EventManager.ins().sendEvent(EventTag.CLEAN_MSR_MSG_NO_READ,0,0,null);
                    EventManager.ins().sendEvent(EventTag.CLEAN_MY_MSG_NO_READ,0,0,null);
                }
                return false;
            }
        });
    }

    /**
     * Requests page currentPage of the history for uid. At bindView time that is page 1, and
     * refreshCallback handles the reply.
     */
    private void refresh() {
        Api_Chat.ins().getMessageList(TAG, currentPage, uid,refreshCallback);
    }

    /**
     * Builds the adapter over chatList and attaches it. setStackFromEnd(true) anchors the list at
     * the bottom, so the newest messages show first even when the list is short.
     */
    protected void initContent() {

        mAdapter = new ChatAdapter(this, chatList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        mRvChat.setLayoutManager(layoutManager);
        mRvChat.setAdapter(mAdapter);
        // Pull-to-refresh calls onRefresh, which loads the next older page.
        mSwipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Text entry point from ChatPanel. Texts longer than 128 characters are refused with a toast,
     * so 129 characters never reach the server, while empty text passes this check. When getSex()
     * is 1 and the saved switch state is "" or "0", the text goes through the showSendContent
     * confirmation. Any other state, or any other getSex() value, sends it at once through chat.
     */
    @Override
    public void sendTextMsg(String text) {
        // When V2TIMManager reports login status 3, Rt.Im_Login is called first. The send below
        // goes ahead without waiting for it.
        if (V2TIMManager.getInstance().getLoginStatus() == 3) {
            Rt.Im_Login();
        }
        if (!TextUtils.isEmpty(text) && text.length() > 128) {
            ToastUtil.showShort("聊天不能超过128个字");
            return;
        }

        if (UserManager.ins().getLoginUser().getSex()==1) {
            // getSwitchState is compared with equals, so it must be non-null. The dialog helpers
            // in this class only ever save "", "0" or "1".
            if (UserManager.ins().getSwitchState().equals("") || UserManager.ins().getSwitchState().equals("0")) {
                showSendContent(text);
            } else {
                chat(uid, text);
            }
        } else {
            chat(uid, text);
        }
    }

    /**
     * Server step of sending text, with type "1". HTTP_SUCCESS posts SHOW_REFRESH_MONEY and passes
     * the response object's string form to imSendMsg. Errno 107 carries a ProductData list that
     * feeds the recharge dialog, and any other errno shows errmsg.
     */
    private void chat(Long uid, String text) {
        Api_Chat.ins().chat(TAG, uid, "1", text, new ObjectResponseCallback() {
            @Override
            public boolean onObjectResponse(Object object, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY,0,0,null);
                    imSendMsg(uid, object.toString());
                } else if (errno == 107) {
                    // For this branch, the object's string form must be a JSON array of
                    // ProductData, which fastjson parses.
                    List<ProductData> data = JSON.parseArray(object.toString(), ProductData.class);
                    rechargeShowDialog(data);
                } else {
                    ToastUtil.showShort(errmsg);
                }
                return false;
            }
        });
    }

    /**
     * Relays a server-approved message. The response must be a JSON object. When its "state" is 1,
     * it is shown locally through onReceived without going over IM. Otherwise the full JSON string
     * is sent as a C2C text to the peer. Only after V2TIMManager reports success is the same JSON
     * fed to onReceived with its "code", so the local echo appears once delivery succeeds.
     */
    private void imSendMsg(Long uid, String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // optInt returns 0 for a missing "state" or "code". So a response without "state"
            // takes the IM path, and one without "code" is ignored by onReceived.
            if (jsonObject.optInt("state") == 1) {
                onReceived(jsonObject.optInt("code"), jsonObject.toString());
                return;
            }
            // The peer's IM user id is the decimal string of uid; for example, uid 10086 becomes
            // "10086".
            V2TIMManager.getInstance().sendC2CTextMessage(s, String.valueOf(uid), new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    LogUtils.e("onError aaaaa"+code);
                    ToastUtil.showShort("发送失败");
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    // The echo shows only when "code" is 6001 (a message) or 6006 (a level
                    // change); onReceived ignores other codes.
                    onReceived(jsonObject.optInt("code"), jsonObject.toString());

                }

            });
        } catch (Exception e) {
            // A JSON parse error, or any exception thrown while sending, ends here with the same
            // toast that the IM error callback shows.
            e.printStackTrace();
            ToastUtil.showShort("发送失败");
        }
    }

    /**
     * Returns the Luban output folder under the app's external files dir, with a trailing slash.
     * mkdirs creates it on first use and returns false when it already exists.
     */
    private String getPath() {
        String path = getExternalFilesDir(null) + "/Luban/image/";
        File file = new File(path);
        boolean mkdirs = file.mkdirs();
        return path;
    }

    /**
     * Prefers getRealPath and falls back to getPath when it is empty. The image is then compressed
     * into the getPath() folder and the result is sent through sendImageMessage; a compression
     * failure only shows a toast.
     */
    private void LuBanPicture(LocalMedia localMedia) {
        String path;
        if (StringUtil.isEmpty(localMedia.getRealPath())) {
            path = localMedia.getPath();
        } else {
            path = localMedia.getRealPath();
        }
        // ignoreBy(100) sets Luban's size threshold, in kilobytes, below which a file is not
        // compressed, so small pictures are sent as they are.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // The predicate leaves empty paths, and any path ending in .gif in any
                        // letter case, out of compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Each compressed result goes to sendImageMessage on its own, so a
                        // multi-pick sends one message per image.
                        sendImageMessage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort("发送失败");
                    }
                }).launch();
    }

    /**
     * Follows the same flow as text, with type "2": a login check, a size cap, then either the
     * showSendImgContent confirmation or a direct chat_img upload whose reply is handled like
     * chat's.
     */
    private void sendImageMessage(File file) {
        if (V2TIMManager.getInstance().getLoginStatus() == 3) {
            Rt.Im_Login();
        }
        // 10 * 1024 * 1024 = 10,485,760 bytes. A compressed file larger than that is refused
        // before any dialog or upload.
        if (file.length() > 10 * 1024 * 1024) {
            ToastUtil.showShort("图片内容过大，无法发送");
            return;
        }

        // The switch-state gate matches sendTextMsg: "" or "0" with getSex() 1 asks for
        // confirmation first.
        if (UserManager.ins().getLoginUser().getSex()==1) {
            if (UserManager.ins().getSwitchState().equals("") || UserManager.ins().getSwitchState().equals("0")) {
                showSendImgContent(file);
            } else {
                Api_Chat.ins().chat_img(TAG, uid, "2", file, new ObjectResponseCallback() {
                    @Override
                    public boolean onObjectResponse(Object object, int errno, String errmsg, int iscache, boolean isNetworkRequest) {

                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY,0,0,null);
                            imSendMsg(uid, object.toString());
                        } else if (errno == 107) {
                            List<ProductData> data = JSON.parseArray(object.toString(), ProductData.class);
                            rechargeShowDialog(data);
                        } else {
                            ToastUtil.showShort(errmsg);
                        }
                        return false;
                    }
                });
            }
        } else {
            Api_Chat.ins().chat_img(TAG, uid, "2", file, new ObjectResponseCallback() {
                @Override
                public boolean onObjectResponse(Object object, int errno, String errmsg, int iscache, boolean isNetworkRequest) {

                    if (errno == HttpResponseCode.HTTP_SUCCESS) {
                        EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY,0,0,null);
                        imSendMsg(uid, object.toString());
                    } else if (errno == 107) {
                        List<ProductData> data = JSON.parseArray(object.toString(), ProductData.class);
                        rechargeShowDialog(data);
                    } else {
                        ToastUtil.showShort(errmsg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Voice entry point from ChatPanel, with the clip duration in time. A time of 0 or less fails
     * with a toast and sends nothing. Otherwise the clip passes the same getSex and switch-state
     * gate as text and is uploaded with type "3" and its duration.
     */
    @Override
    public void sendAudioMessage(String path, int time) {
        if (time <= 0) {
            ToastUtil.showShort("发送失败");
        } else {
            if (V2TIMManager.getInstance().getLoginStatus() == 3) {
                Rt.Im_Login();
            }
            if (UserManager.ins().getLoginUser().getSex()==1) {
                if (UserManager.ins().getSwitchState().equals("") || UserManager.ins().getSwitchState().equals("0")) {
                    showSendAudio(path, time);
                } else {
                    // path is parsed as a Uri and resolved to a File by uri2File right before the
                    // upload.
                    Api_Chat.ins().chat_audio(TAG, uid, "3", time, uri2File(Uri.parse(path)), new ObjectResponseCallback() {
                        @Override
                        public boolean onObjectResponse(Object object, int errno, String errmsg, int iscache, boolean isNetworkRequest) {

                            if (errno == HttpResponseCode.HTTP_SUCCESS) {
                                EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY,0,0,null);
                                imSendMsg(uid, object.toString());
                            } else if (errno == 107) {
                                List<ProductData> data = JSON.parseArray(object.toString(), ProductData.class);
                                rechargeShowDialog(data);
                            } else {
                                ToastUtil.showShort(errmsg);
                            }
                            return false;
                        }
                    });
                }
            } else {
                Api_Chat.ins().chat_audio(TAG, uid, "3", time, uri2File(Uri.parse(path)), new ObjectResponseCallback() {
                    @Override
                    public boolean onObjectResponse(Object object, int errno, String errmsg, int iscache, boolean isNetworkRequest) {

                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY,0,0,null);
                            imSendMsg(uid, object.toString());
                        } else if (errno == 107) {
                            List<ProductData> data = JSON.parseArray(object.toString(), ProductData.class);
                            rechargeShowDialog(data);
                        } else {
                            ToastUtil.showShort(errmsg);
                        }
                        return false;
                    }
                });
            }

        }
    }

    /**
     * Resolves a Uri to a file by reading the MediaStore DATA column through managedQuery, whose
     * cursor is managed by the activity. When the cursor is null, the Uri's own path is used; for
     * example, Uri.parse of "/x/a.amr" yields the file /x/a.amr.
     */
    private File uri2File(Uri uri) {
        //android多媒体数据库的封装接口
        String img[] = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, img, null, null, null);
        String path;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return new File(path);
    }


    /**
     * Supplies the peer id to ChatPanel through ChatPanelListener.
     */
    @Override
    public long getUid() {
        return uid;
    }

    /**
     * Supplies the peer display name from the "name" extra to ChatPanel.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Opens the gallery for images only. Picked items come back to onActivityResult under request
     * code 188.
     */
    @Override
    public void pickPicture() {
        if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(188);
        } else {
            PermissionHelper.ins().requestPicture(() -> {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
            });
        }
    }

    /**
     * Opens the camera for a photo. The shot comes back under request code 909 and takes the same
     * compression and send path as gallery picks.
     */
    @Override
    public void pickTakePicture() {
        if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(909);
        } else {
            PermissionHelper.ins().requestPicture(() -> {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(909);
            });
        }
    }

    /**
     * The login check runs before the double-tap guard. Permissions are then checked, and
     * takeVideo requests the call.
     */
    @Override
    public void videoCall() {
        if (V2TIMManager.getInstance().getLoginStatus() == 3) {
            Rt.Im_Login();
        }
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if(PermissionUtils.isGranted("android.permission-group.STORAGE","android.permission-group.CAMERA","android.permission-group.MICROPHONE")){
            takeVideo();
        } else {
            PermissionHelper.ins().requestTakeVideo(() -> {
                takeVideo();
            });
        }
    }

    /**
     * Asks the server for a call of kind "1" with the peer. A success reply does nothing here; in
     * this class, the video call screen is opened only from onReceived for a type 6 notice with
     * state 0. Errno 104 shows errmsg, 107 opens the recharge dialog, and other errors stay
     * silent.
     */
    public void takeVideo() {
        Api_Business.ins().applyCall(TAG, "1", uid, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {

                } else if (errno == 104) {
                    ToastUtil.showShort(errmsg);
                } else if (errno == 107) {
                    // Unlike the send paths, which parse the object with fastjson, this reply is
                    // the whole string. Gson parses it into ProduceDataResponse, and its getData
                    // list feeds the dialog.
                    ProduceDataResponse responseData = new Gson().fromJson(response, ProduceDataResponse.class);
                    rechargeShowDialog(responseData.getData());
                }
                return false;
            }
        });
    }

    /**
     * Follows the same pattern as videoCall, but only the microphone group is needed before
     * takeVoice runs.
     */
    @Override
    public void audioCall() {
        if (V2TIMManager.getInstance().getLoginStatus() == 3) {
            Rt.Im_Login();
        }
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if(PermissionUtils.isGranted("android.permission-group.MICROPHONE")){
            takeVoice();
        } else {
            PermissionHelper.ins().requestAudio(() -> {
                takeVoice();
            });
        }
    }

    /**
     * Requests a call of kind "2". As with takeVideo, success waits for onReceived, whose type 5
     * branch opens the voice call screen; 104 and 107 are handled the same way.
     */
    public void takeVoice() {
        Api_Business.ins().applyCall(TAG, "2", uid, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {

                } else if (errno == 104) {
                    ToastUtil.showShort(errmsg);
                } else if (errno == 107) {
                    ProduceDataResponse responseData = new Gson().fromJson(response, ProduceDataResponse.class);
                    rechargeShowDialog(responseData.getData());
                }
                return false;
            }
        });
    }

    /**
     * Only RESULT_OK results are handled. Codes 188 (gallery) and 909 (camera) are treated alike,
     * and every returned LocalMedia is compressed and sent as its own message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188: {
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : result) {
                        LuBanPicture(media);
                    }
                }
                break;
                case 909: {
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : result) {
                        LuBanPicture(media);
                    }
                }
                break;
            }
        }
    }


    /**
     * Handles pushed notices and the local echoes from imSendMsg. Code 6006 carries a level change
     * and shows a dialog. Code 6001 carries a message notice that may start a call screen or
     * append a chat item. Every other code is ignored; the 6006 branch falls through to the code
     * check, which then returns.
     */
    @Override
    public void onReceived(int code, String s) {
        if (code == 6006){
            MessageShowResponse messageResponse = new Gson().fromJson(s, MessageShowResponse.class);
            // With getSex() 1, type 3 shows the shared level dialog with click 1 and updates the
            // label, and type 1 shows boyShowDialogLevel. Otherwise, type 3 uses click 0 and type
            // 0 shows girlShowDialogLevel. Other types show nothing.
            if (UserManager.ins().getLoginUser().getSex()==1) {
                if (messageResponse.getType() == 3) {//双方都升级
                    boygirlShowDialogLevel(messageResponse.getLevel(), 1);
                    tv_relation_level.setText("亲密度 " + messageResponse.getLevel());
                } else if (messageResponse.getType() == 1) {
                    boyShowDialogLevel(messageResponse.getLevel());
                }
            } else {
                if (messageResponse.getType() == 3) {//双方都升级
                    boygirlShowDialogLevel(messageResponse.getLevel(), 0);
                    tv_relation_level.setText("亲密度 " + messageResponse.getLevel());
                } else if (messageResponse.getType() == 0) {
                    girlShowDialogLevel(messageResponse.getLevel(), 0);
                }
            }
        }
        if (code != 6001) {
            return;
        }
        // The same login-status check as the send paths, run before the notice is parsed.
        if (V2TIMManager.getInstance().getLoginStatus() == 3) {
            Rt.Im_Login();
        }
        MessageNoticeResponse response = new Gson().fromJson(s, MessageNoticeResponse.class);

        // Notices with no user object are dropped unless their type is 8, because most branches
        // below read fields of getUser().
        if ((response.getType() == 8) || (response.getUser() != null)) {


            // A voice call notice with state 0 opens the call screen and returns. Other states
            // fall through to the list handling below.
            if (response.getType() == 5) {
                if (response.getState() == 0) {

                    // If the logged-in user sent the notice, the screen opens as "voice_faqi" with
                    // this chat's avatar and name and getFromToken. Otherwise it opens as
                    // "voice_jieshou" with the notice user's head image and nickname and
                    // getToToken. The order id is passed as a decimal string.
                    if (response.getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                        if (PermissionUtils.isGranted("android.permission-group.MICROPHONE")) {
                            VoiceChatViewActivity.start(ChatActivity.this,
                                    UserManager.ins().getLoginUser().getNuid(),
                                    avatar,
                                    name,
                                    Long.toString(response.getOrderId()),
                                    response.getFromToken(),
                                    response.getPrice(),
                                    "voice_faqi");
                        } else {
                            PermissionHelper.ins().requestAudio(() -> {
                                VoiceChatViewActivity.start(ChatActivity.this,
                                        UserManager.ins().getLoginUser().getNuid(),
                                        avatar,
                                        name,
                                        Long.toString(response.getOrderId()),
                                        response.getFromToken(),
                                        response.getPrice(),
                                        "voice_faqi");
                            });
                        }
                    } else {
                        if (PermissionUtils.isGranted("android.permission-group.MICROPHONE")) {
                            VoiceChatViewActivity.start(ChatActivity.this,
                                    UserManager.ins().getLoginUser().getNuid(),
                                    response.getUser().getHeadImage(),
                                    response.getUser().getNickname(),
                                    Long.toString(response.getOrderId()),
                                    response.getToToken(),
                                    response.getPrice(),
                                    "voice_jieshou");
                        } else {
                            PermissionHelper.ins().requestAudio(() -> {
                                VoiceChatViewActivity.start(ChatActivity.this,
                                        UserManager.ins().getLoginUser().getNuid(),
                                        response.getUser().getHeadImage(),
                                        response.getUser().getNickname(),
                                        Long.toString(response.getOrderId()),
                                        response.getToToken(),
                                        response.getPrice(),
                                        "voice_jieshou");
                            });
                        }
                    }
                    // Returning here keeps call notices with state 0 out of chatList.
                    return;
                }
            } else if (response.getType() == 6) {
                // Video mirrors the voice case. It needs the camera, storage and microphone
                // groups, uses the "video_faqi" or "video_jieshou" modes, and also passes uid as a
                // string to VideoChatViewActivity.
                if (response.getState() == 0) {
                    if (response.getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                        if(PermissionUtils.isGranted("android.permission-group.STORAGE","android.permission-group.CAMERA","android.permission-group.MICROPHONE")){
                            VideoChatViewActivity.start(ChatActivity.this,
                                    UserManager.ins().getLoginUser().getNuid(),
                                    avatar,
                                    name,
                                    Long.toString(response.getOrderId()),
                                    response.getFromToken(),
                                    response.getPrice(),
                                    String.valueOf(uid),
                                    "video_faqi");
                        } else {
                            PermissionHelper.ins().requestTakeVideo(() -> {
                                VideoChatViewActivity.start(ChatActivity.this,
                                        UserManager.ins().getLoginUser().getNuid(),
                                        avatar,
                                        name,
                                        Long.toString(response.getOrderId()),
                                        response.getFromToken(),
                                        response.getPrice(),
                                        String.valueOf(uid),
                                        "video_faqi");
                            });
                        }
                    } else {
                        if(PermissionUtils.isGranted("android.permission-group.STORAGE","android.permission-group.CAMERA","android.permission-group.MICROPHONE")){
                            VideoChatViewActivity.start(ChatActivity.this,
                                    UserManager.ins().getLoginUser().getNuid(),
                                    response.getUser().getHeadImage(),
                                    response.getUser().getNickname(),
                                    Long.toString(response.getOrderId()),
                                    response.getToToken(), response.getPrice(),
                                    String.valueOf(uid),
                                    "video_jieshou");
                        } else {
                            PermissionHelper.ins().requestTakeVideo(() -> {
                                VideoChatViewActivity.start(ChatActivity.this,
                                        UserManager.ins().getLoginUser().getNuid(),
                                        response.getUser().getHeadImage(),
                                        response.getUser().getNickname(),
                                        Long.toString(response.getOrderId()),
                                        response.getToToken(), response.getPrice(),
                                        String.valueOf(uid),
                                        "video_jieshou");
                            });
                        }
                    }

                    return;
                }
            }


            // Only notices sent by the peer or by the logged-in user reach the list; for example,
            // a notice from a third user arriving while this chat is open is skipped.
            if (response.getFromUid().equals(Long.toString(uid)) || response.getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                ChatList userMessage = new ChatList();
                // Plain items (type 0) copy the gift id through String.valueOf and the count,
                // along with the usual sender, time, id and price fields.
                if (response.getType() == 0) {
                    userMessage.setHeadImage(response.getUser().getHeadImage());
                    userMessage.setNickname(response.getUser().getNickname());
                    userMessage.setMessage(response.getUser().getMessage());
                    userMessage.setId(response.getMsgId());
                    userMessage.setSysTime(response.getUser().getSysTime());
                    userMessage.setGiftId(String.valueOf(response.getGiftId()));
                    userMessage.setNumber(response.getNumber());
                    userMessage.setFromUid(response.getFromUid());
                    userMessage.setType(response.getType());
                    userMessage.setVideoPrice(response.getUser().getVideoPrice());
                } else if (response.getType() == 1) {
//                    获取聊天消息
                    LogUtils.e("response message aaa" + s.toString());
                    // A notice with a non-zero state addressed to the logged-in user is dropped.
                    // The same rule guards types 2, 3 and 4 below.
                    if (response.getState() != 0 && response.getToUid().equals(UserManager.ins().getLoginUser().getId())) {
                        return;
                    } else {
                        // Greeting notices ("isGreet" equal to "1") are filtered by getSex(). For
                        // 1, only the peer's own greetings pass; for 0, only greetings addressed
                        // to the peer pass; other values pass unchecked.
                        if ("1".equals(response.getIsGreet())) {
                            if (UserManager.ins().getLoginUser().getSex()==1) {
                                if (!response.getFromUid().equals(Long.toString(uid))) {
                                    return;
                                }
                            } else {
                                if (UserManager.ins().getLoginUser().getSex()==0) {
                                    if (!response.getToUid().equals(Long.toString(uid))) {
                                        return;
                                    }
                                }
                            }
                        }
                        // A non-null gift id opens the gift dialog when getSex() is 1, before the
                        // item is appended. The same check runs for types 2, 3 and 4.
                        if (response.getGiftId() != null && UserManager.ins().getLoginUser().getSex()==1) {
                            showSendGift(response.getGiftId());
                        }
                        LogUtils.e("response message ccc" + s.toString());
                        userMessage.setHeadImage(response.getUser().getHeadImage());
                        userMessage.setNickname(response.getUser().getNickname());
                        userMessage.setMessage(response.getUser().getMessage());
                        userMessage.setId(response.getMsgId());
                        // Among the list branches, only text items also copy the user uid into the
                        // chat item.
                        userMessage.setUid(response.getUser().getUid());
                        userMessage.setSysTime(response.getUser().getSysTime());
                        userMessage.setFromUid(response.getFromUid());
                        userMessage.setType(response.getType());
                        userMessage.setVideoPrice(response.getUser().getVideoPrice());
                    }
                } else if (response.getType() == 2) {
                    // Image items go through the state and gift checks of text, but not the
                    // greeting filter.
                    if (response.getState() != 0 && response.getToUid().equals(UserManager.ins().getLoginUser().getId())) {
                        return;
                    } else {
                        if (response.getGiftId() != null && UserManager.ins().getLoginUser().getSex()==1) {
                            showSendGift(response.getGiftId());
                        }
                        userMessage.setHeadImage(response.getUser().getHeadImage());
                        userMessage.setNickname(response.getUser().getNickname());
                        userMessage.setMessage(response.getUser().getMessage());
                        userMessage.setId(response.getMsgId());
                        userMessage.setSysTime(response.getUser().getSysTime());
                        userMessage.setFromUid(response.getFromUid());
                        userMessage.setType(response.getType());
                        userMessage.setVideoPrice(response.getUser().getVideoPrice());
                    }

                } else if (response.getType() == 3) {
                    // Voice clip items apply the same greeting filter as text and also copy
                    // getNumber.
                    if (response.getState() != 0 && response.getToUid().equals(UserManager.ins().getLoginUser().getId())) {
                        return;
                    } else {
                        if ("1".equals(response.getIsGreet())) {
                            if (UserManager.ins().getLoginUser().getSex()==1) {
                                if (!response.getFromUid().equals(Long.toString(uid))) {
                                    return;
                                }
                            } else {
                                if (UserManager.ins().getLoginUser().getSex()==0) {
                                    if (!response.getToUid().equals(Long.toString(uid))) {
                                        return;
                                    }
                                }
                            }
                        }
                        if (response.getGiftId() != null && UserManager.ins().getLoginUser().getSex()==1) {
                            showSendGift(response.getGiftId());
                        }
                        userMessage.setHeadImage(response.getUser().getHeadImage());
                        userMessage.setNickname(response.getUser().getNickname());
                        userMessage.setMessage(response.getUser().getMessage());
                        userMessage.setId(response.getMsgId());
                        userMessage.setSysTime(response.getUser().getSysTime());
                        userMessage.setFromUid(response.getFromUid());
                        userMessage.setType(response.getType());
                        userMessage.setNumber(response.getNumber());
                        userMessage.setVideoPrice(response.getUser().getVideoPrice());
                    }

                } else if (response.getType() == 4) {
                    if (response.getState() != 0 && response.getToUid().equals(UserManager.ins().getLoginUser().getId())) {
                        // 过滤其他人的记录
                        return;
                    } else {
                        if (response.getGiftId() != null && UserManager.ins().getLoginUser().getSex()==1) {
                            showSendGift(response.getGiftId());
                        }
                        userMessage.setHeadImage(response.getUser().getHeadImage());
                        userMessage.setNickname(response.getUser().getNickname());
                        userMessage.setMessage(response.getUser().getMessage());
                        userMessage.setId(response.getMsgId());
                        userMessage.setSysTime(response.getUser().getSysTime());
                        userMessage.setFromUid(response.getFromUid());
                        userMessage.setType(response.getType());
                        userMessage.setVideoPrice(response.getUser().getVideoPrice());
                    }
                } else if (response.getType() == 5) {
                    // Voice call notices with state 1 are dropped. States 4 and 5 add an item and
                    // may post an exp event. Every other state, -1 included, adds an item with the
                    // same fields.
                    if (response.getState() == 1) {
                        return;
                    }
                    if (response.getState() == 4 || response.getState() == 5) {
                        userMessage.setHeadImage(response.getUser().getHeadImage());
                        userMessage.setNickname(response.getUser().getNickname());
                        userMessage.setMessage(response.getUser().getMessage());
                        userMessage.setId(response.getMsgId());
                        userMessage.setSysTime(response.getUser().getSysTime());
                        userMessage.setFromUid(response.getFromUid());
                        userMessage.setType(response.getType());
                        userMessage.setVideoPrice(response.getUser().getVideoPrice());
                        if (UserManager.ins().getLoginUser().getSex()==1) {
                            // When getSex() is 1 and the consume string is not "0",
                            // SHOW_REFRSH_BOY_ADD_EXP carries it as event data, and
                            // updataExpListListener then appends it as a type 7 item. getConsume
                            // must be non-null here.
                            if (!response.getConsume().equals("0")) {
                                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BOY_ADD_EXP,0,0,response.getConsume());
                            }
                        }
                    } else if (response.getState() == -1) {
                        userMessage.setHeadImage(response.getUser().getHeadImage());
                        userMessage.setNickname(response.getUser().getNickname());
                        userMessage.setMessage(response.getUser().getMessage());
                        userMessage.setId(response.getMsgId());
                        userMessage.setSysTime(response.getUser().getSysTime());
                        userMessage.setFromUid(response.getFromUid());
                        userMessage.setType(response.getType());
                        userMessage.setVideoPrice(response.getUser().getVideoPrice());
                    } else {
                        userMessage.setHeadImage(response.getUser().getHeadImage());
                        userMessage.setNickname(response.getUser().getNickname());
                        userMessage.setMessage(response.getUser().getMessage());
                        userMessage.setId(response.getMsgId());
                        userMessage.setSysTime(response.getUser().getSysTime());
                        userMessage.setFromUid(response.getFromUid());
                        userMessage.setType(response.getType());
                        userMessage.setVideoPrice(response.getUser().getVideoPrice());
                    }
                } else if (response.getType() == 6) {
                    // Video notices follow the voice rules: state 1 is dropped, states 4 and 5 may
                    // post the exp event, and all others only add the item.
                    if (response.getState() == 1) {
                        return;
                    }
                    if (response.getState() == 4 || response.getState() == 5) {
                        userMessage.setHeadImage(response.getUser().getHeadImage());
                        userMessage.setNickname(response.getUser().getNickname());
                        userMessage.setMessage(response.getUser().getMessage());
                        userMessage.setId(response.getMsgId());
                        userMessage.setSysTime(response.getUser().getSysTime());
                        userMessage.setFromUid(response.getFromUid());
                        userMessage.setType(response.getType());
                        userMessage.setVideoPrice(response.getUser().getVideoPrice());
                        if (UserManager.ins().getLoginUser().getSex()==1) {
                            if (!response.getConsume().equals("0")) {
                                EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_BOY_ADD_EXP,0,0,response.getConsume());
                            }
                        }
                    } else if (response.getState() == -1) {
                        userMessage.setHeadImage(response.getUser().getHeadImage());
                        userMessage.setNickname(response.getUser().getNickname());
                        userMessage.setMessage(response.getUser().getMessage());
                        userMessage.setId(response.getMsgId());
                        userMessage.setSysTime(response.getUser().getSysTime());
                        userMessage.setFromUid(response.getFromUid());
                        userMessage.setType(response.getType());
                        userMessage.setVideoPrice(response.getUser().getVideoPrice());
                    } else {
                        userMessage.setHeadImage(response.getUser().getHeadImage());
                        userMessage.setNickname(response.getUser().getNickname());
                        userMessage.setMessage(response.getUser().getMessage());
                        userMessage.setId(response.getMsgId());
                        userMessage.setSysTime(response.getUser().getSysTime());
                        userMessage.setFromUid(response.getFromUid());
                        userMessage.setType(response.getType());
                        userMessage.setVideoPrice(response.getUser().getVideoPrice());
                    }
                } else if (response.getType() == 8) {
                    // Type 8 notices get a fixed system text, the local clock as their time and no
                    // message id. getUser may be null for this type, so the price is copied only
                    // when it is present.
                    userMessage.setMessage("系统帮您赠送了一朵增加魅力的爱情花给对方");
                    userMessage.setSysTime(System.currentTimeMillis());
                    userMessage.setFromUid(response.getFromUid());
                    if (response.getUser() != null) {
                        userMessage.setVideoPrice(response.getUser().getVideoPrice());
                    }
                    userMessage.setType(8);
                }else if (response.getType() == 9) {
                    // Type 9 items keep getRefVal, which the tap handler uses as the post id for
                    // DynamicDetailActivity. Their time is the local clock rather than a server
                    // time.
                    userMessage.setMessage(response.getUser().getMessage());
                    userMessage.setSysTime(System.currentTimeMillis());
                    userMessage.setFromUid(response.getFromUid());
                    userMessage.setRefVal(response.getUser().getRefVal());
                    userMessage.setVideoPrice(response.getUser().getVideoPrice());
                    userMessage.setType(9);
                }

                // New items go at the end of chatList, matching the oldest-first order.
                chatList.add(userMessage);
                // notifyItemInserted at the new last index updates only that row. scrollToPosition
                // then uses getItemCount, which equals chatList's size here, to reach the bottom.
                mAdapter.notifyItemInserted(chatList.size() - 1);
                mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Stops any playing clip and removes both listeners registered in bindView before the base
     * class tears down, so no push or exp event reaches this instance afterwards.
     */
    @Override
    protected void onDestroy() {
        MediaManager.reset();
        mImManager.removeMessageReceivedListener(getClass());
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_BOY_ADD_EXP, updataExpListListener);
        super.onDestroy();
    }

    /**
     * Shared by the first load and every older-page load. A page is parsed with Gson and inserted
     * at index 0, because it predates what is shown. The scroll then targets msgList.size() - 1;
     * for example, 20 loaded items scroll to position 19. On failure the page number steps back,
     * so 3 becomes 2 and the next pull asks for 3 again, while page 1 stays 1. An empty page
     * leaves currentPage raised.
     */
    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
            if (errno == HttpResponseCode.HTTP_SUCCESS) {
                // result.getData().getResult() is the page list. A null or empty list only stops
                // the refresh spinner.
                MessageHorstoryResponse result = new Gson().fromJson(response, MessageHorstoryResponse.class);
                List<ChatList> msgList = result.getData().getResult();
                if (msgList != null && msgList.size() > 0) {
                    chatList.addAll(0, msgList);
                    mAdapter.notifyItemRangeInserted(0, msgList.size());
                    // On the first load this position is the last item, so the newest message
                    // shows. On later pages it keeps the boundary between the older and the
                    // already shown items in view.
                    mRvChat.scrollToPosition(msgList.size() - 1);
                    mSwipeRefresh.setRefreshing(false);
                } else {
                    mSwipeRefresh.setRefreshing(false);
                }
            } else {
                mSwipeRefresh.setRefreshing(false);
                if (currentPage > 1) {
                    currentPage--;
                }
                ToastUtil.showShort(errmsg);
            }
            return false;

        }
    };


    /**
     * 滑动刷新。
     */
    @Override
    public void onRefresh() {
        // The page is raised before the request; refreshCallback lowers it again if the request
        // fails.
        currentPage++;
        Api_Chat.ins().getMessageList(TAG, currentPage, uid,refreshCallback);
    }

    /**
     * The back ripple finishes every ChatActivity in the stack and this one, then posts refresh
     * events chosen by tempMark. "HyMsg" and "Tzmsg" post SHOW_REFRSH_MSG_FRAGMENT with uid, and
     * "Msmsg" posts SHOW_REFRSH_MOSHENGREN_MSG with uid. Each of the three also posts
     * SHOW_REFRSH_SYSTEM_UPDATE; other marks post nothing. The editor ripple opens the report and
     * block sheet.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()) {
            case R.id.ripple_letter_back:
                // ActivityUtils.finishActivity with a class finishes all open instances of it, so
                // chats stacked on each other close together.
                if (ActivityUtils.isActivityExistsInStack(ChatActivity.class)) {
                    ActivityUtils.finishActivity(ChatActivity.class);
                }
                finish();
                if (tempMark.equals("HyMsg")) {
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_MSG_FRAGMENT,0,0,uid);
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE,0,0,null);
                } else if (tempMark.equals("Msmsg")) {
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_MOSHENGREN_MSG,0,0,uid);
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE,0,0,null);

                } else if  (tempMark.equals("Tzmsg")){
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_MSG_FRAGMENT,0,0,uid);
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE,0,0,null);

                }

                break;
            case R.id.editor_btn:
                showReportBlack();
                break;
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The system back key runs the base handling first, then repeats the stack clean-up and the
     * tempMark event dispatch of the back ripple.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ActivityUtils.isActivityExistsInStack(ChatActivity.class)) {
            ActivityUtils.finishActivity(ChatActivity.class);
        }
        if (tempMark.equals("HyMsg")) {
            EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_MSG_FRAGMENT,0,0,uid);
            EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE,0,0,null);
        } else if (tempMark.equals("Msmsg")) {
            EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_MOSHENGREN_MSG,0,0,uid);
            EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE,0,0,null);

        } else if  (tempMark.equals("Tzmsg")){
            EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_MSG_FRAGMENT,0,0,uid);
            EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE,0,0,null);

        }
    }

    //    举报拉黑弹窗
    private void showReportBlack() {
        // Bottom sheet for follow, report and block. Labels come from the states saved in
        // UserManager during this screen's life and fall back to tempReleation while a state is
        // still "".
        View start = getLayoutInflater().inflate(R.layout.take_report_show, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.TakePhoneStyle).create();
        mDialog.show();
        Window window1 = mDialog.getWindow();
        if (window1 != null) {
            window1.setContentView(start);
            WindowManager.LayoutParams layoutParams = window1.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width MATCH_PARENT and gravity BOTTOM make the dialog span the screen width at its
            // lower edge.
            window1.setGravity(Gravity.BOTTOM);
            window1.setAttributes(layoutParams);
        }
        TextView guanzhu = start.findViewById(R.id.guanzhu);
        TextView jubao = (TextView) start.findViewById(R.id.jubao);
        TextView lahei = (TextView) start.findViewById(R.id.lahei);
        TextView tv_cancel = (TextView) start.findViewById(R.id.cancel);
        View guanzhu_view = start.findViewById(R.id.gz_view);
        
        //判断是否已经拉黑，0：未拉黑，1：已经拉黑
        if (!UserManager.ins().getLaHeiState().equals("")) {
            // A saved block state of "1" relabels the block entry and hides the follow entry and
            // its divider. "0" shows the plain block label.
            if (UserManager.ins().getLaHeiState().equals("0")) {
                lahei.setText("拉黑");
            } else if (UserManager.ins().getLaHeiState().equals("1")) {
                guanzhu.setVisibility(View.GONE);
                guanzhu_view.setVisibility(View.GONE);
                lahei.setText("取消拉黑");
            }
        } else {
            // With no saved state, tempReleation "0" shows the block and follow labels, "1" shows
            // the unfollow label, and "3" shows unblock and hides follow. Other values keep the
            // layout's labels.
            if (tempReleation.equals("0")) {
                lahei.setText("拉黑");
            } else if(tempReleation.equals("3")){
                lahei.setText("取消拉黑");
            }
        }

        if (!UserManager.ins().getFollowState().equals("")) {
            if (UserManager.ins().getFollowState().equals("0")) {
                guanzhu.setText("关注");

            } else if (UserManager.ins().getFollowState().equals("1")) {
                guanzhu.setText("取消关注");

            }
        } else {
            if (tempReleation.equals("0")) {
                guanzhu.setText("关注");

            } else if(tempReleation.equals("1")){
                guanzhu.setText("取消关注");
            }else if(tempReleation.equals("3")){
                guanzhu.setVisibility(View.GONE);
                guanzhu_view.setVisibility(View.GONE);
            }
        }

        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
            }
        });
        //举报
        jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The report page address carries the session token, the logged-in user id and the
                // peer id as query parameters. It opens in H5Activity with an empty title.
                Uri uri = Uri.parse("https://m.reportsite.example/report/tipoff.html" + "?token="
                        + UserManager.ins().getToken() + "&&userId="
                        + UserManager.ins().getUserId() + "&&toUid="+uid);
                H5Activity.start(ChatActivity.this, "", uri.toString());

            }
        });
        //拉黑
        lahei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Block toggles by state: a saved "0" blocks and "1" unblocks. With nothing saved,
                // tempReleation "3" unblocks and any other value blocks. Success saves the new
                // state, so the next sheet shows the opposite action; failure shows errmsg and
                // keeps the sheet open.
                if (!UserManager.ins().getLaHeiState().equals("")) {
                    if (UserManager.ins().getLaHeiState().equals("0")) {
                        Api_User.ins().defriend(TAG, Long.toString(uid), new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                                if (errno != HttpResponseCode.HTTP_SUCCESS) {
                                    ToastUtil.showShort(errmsg);
                                    return false;
                                }
                                mDialog.dismiss();
                                UserManager.ins().saveLaHeiState("1");
                                ToastUtil.showShort("拉黑成功");
                                return false;
                            }
                        });
                    } else if (UserManager.ins().getLaHeiState().equals("1")) {
                        Api_User.ins().defriendRelease(TAG, Long.toString(uid), new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                                if (errno != HttpResponseCode.HTTP_SUCCESS) {
                                    ToastUtil.showShort(errmsg);
                                    return false;
                                }
                                mDialog.dismiss();
                                UserManager.ins().saveLaHeiState("0");
                                ToastUtil.showShort("取消拉黑成功");
                                return false;
                            }
                        });
                    }
                } else {
                    if (tempReleation.equals("3")) {
                        Api_User.ins().defriendRelease(TAG, Long.toString(uid), new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                                if (errno != HttpResponseCode.HTTP_SUCCESS) {
                                    ToastUtil.showShort(errmsg);
                                    return false;
                                }
                                mDialog.dismiss();
                                UserManager.ins().saveLaHeiState("0");
                                ToastUtil.showShort("取消拉黑成功");
                                return false;
                            }
                        });
                    }else {
                        Api_User.ins().defriend(TAG, Long.toString(uid), new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                                if (errno != HttpResponseCode.HTTP_SUCCESS) {
                                    ToastUtil.showShort(errmsg);
                                    return false;
                                }
                                mDialog.dismiss();
                                UserManager.ins().saveLaHeiState("1");
                                ToastUtil.showShort("拉黑成功");
                                return false;
                            }
                        });
                    }
                }
            }
        });
        //关注
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }

                // Follow toggles the same way using the saved follow state. Without one,
                // tempReleation "0" follows and "1" unfollows, while any other value, such as "3",
                // does nothing. Success saves the state, closes the sheet and posts
                // DYNAMIC_UPDATE_MT_CIRCLE; failures show no toast.
                if (!UserManager.ins().getFollowState().equals("")) {
                    if (UserManager.ins().getFollowState().equals("0")) {
                        Api_User.ins().attention(TAG, Long.toString(uid), new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                                    UserManager.ins().saveFollowState("1");
                                    mDialog.dismiss();
                                    ToastUtil.showShort("关注成功");
                                    EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE,0,0,null);

                                }
                                return false;
                            }
                        });
                    } else if (UserManager.ins().getFollowState().equals("1")) {
                        Api_User.ins().attentionRelease(TAG, Long.toString(uid), new StringResponseCallback() {

                            @Override
                            public boolean onStringResponse(String response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                                    UserManager.ins().saveFollowState("0");
                                    mDialog.dismiss();
                                    ToastUtil.showShort("取消关注成功");
                                    EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE,0,0,null);
                                }
                                return false;
                            }
                        });
                    }
                } else {
                    if (tempReleation.equals("0")) {
                        Api_User.ins().attention(TAG, Long.toString(uid), new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                                    UserManager.ins().saveFollowState("1");
                                    mDialog.dismiss();
                                    ToastUtil.showShort("关注成功");
                                    EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE,0,0,null);
                                }
                                return false;
                            }
                        });
                    } else if(tempReleation.equals("1")){
                        Api_User.ins().attentionRelease(TAG, Long.toString(uid), new StringResponseCallback() {

                            @Override
                            public boolean onStringResponse(String response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                                    UserManager.ins().saveFollowState("0");
                                    mDialog.dismiss();
                                    ToastUtil.showShort("取消关注成功");
                                    EventManager.ins().sendEvent(EventTag.DYNAMIC_UPDATE_MT_CIRCLE,0,0,null);
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        });
    }


    //    发送礼物领取弹窗
    private void showSendGift(String giftId) {
        // Gift prompt shown from onReceived: a 265 by 235 dp dialog that outside touches cannot
        // close. Its checkbox updates temp_state. The send button calls msgReward with the peer
        // id, giftId and temp_state, and the dialog closes only on success.
        View start = getLayoutInflater().inflate(R.layout.chat_send_gift, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        Window window1 = mDialog.getWindow();
        mDialog.setCanceledOnTouchOutside(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM removes that window flag, so the window's interaction
        // with the soft keyboard follows its normal focus rules. The same call appears in each
        // dialog below.
        window1.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window1 != null) {
            window1.setContentView(start);
            WindowManager.LayoutParams layoutParams = window1.getAttributes();
            layoutParams.width = DensityUtils.dp2px(this, 265);
            layoutParams.height = DensityUtils.dp2px(this, 235);
            window1.setGravity(Gravity.CENTER);
            window1.setAttributes(layoutParams);
        }
        ImageView tv_card_close = (ImageView) start.findViewById(R.id.tv_card_close);
        tv_card_close.setOnClickListener(v -> {
            mDialog.dismiss();
        });

        CheckBox is_show = start.findViewById(R.id.checkbox);
        is_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    temp_state = "1";
                } else {
                    temp_state = "0";
                }
            }
        });
        ImageView send_gift = (ImageView) start.findViewById(R.id.send_gift);
        send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                Api_Reward.ins().msgReward(TAG, Long.toString(uid), giftId, temp_state,new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            mDialog.dismiss();
                        } else {
                            ToastUtil.showShort(errmsg);
                        }
                        return false;
                    }
                });
            }
        });

    }

    //    发送内容弹窗
    private void showSendContent(String text) {
        // Confirmation for a text send. Showing it saves switch state "1", so later sends skip the
        // dialog. The close button resets the state to "", and unticking the checkbox saves "0";
        // both bring the dialog back. For example, unticking and then sending leaves "0", so the
        // next text asks again.
        View start = getLayoutInflater().inflate(R.layout.chat_show_dialog, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        Window window1 = mDialog.getWindow();
        mDialog.setCanceledOnTouchOutside(false);
        window1.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window1 != null) {
            window1.setContentView(start);
            WindowManager.LayoutParams layoutParams = window1.getAttributes();
            layoutParams.width = DensityUtils.dp2px(this, 246);
            layoutParams.height = DensityUtils.dp2px(this, 200);
            window1.setGravity(Gravity.CENTER);
            window1.setAttributes(layoutParams);
        }

        // The state is saved as soon as the dialog appears, before any button is pressed.
        UserManager.ins().saveSwitchState("1");
        ImageView tv_card_close = (ImageView) start.findViewById(R.id.tv_card_close);
        tv_card_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
                UserManager.ins().saveSwitchState("");
            }
        });

        CheckBox is_show = start.findViewById(R.id.checkbox);
        is_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The checkbox is read after the click has toggled it, so ticked saves "1" and
                // unticked saves "0".
                if (is_show.isChecked()) {
                    UserManager.ins().saveSwitchState("1");
                } else {
                    UserManager.ins().saveSwitchState("0");
                }
            }
        });

        ImageView send_gift = (ImageView) start.findViewById(R.id.send_gift);
        send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (V2TIMManager.getInstance().getLoginStatus() == 3) {
                    Rt.Im_Login();
                }
                // The send button repeats the chat request itself rather than calling chat. It
                // dismisses only after success; on 107 the recharge dialog opens over this one,
                // which stays open.
                Api_Chat.ins().chat(TAG, uid, "1", text, new ObjectResponseCallback() {
                    @Override
                    public boolean onObjectResponse(Object object, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY,0,0,null);
                            imSendMsg(uid, object.toString());
                            mDialog.dismiss();
                        } else if (errno == 107) {
                            List<ProductData> data = JSON.parseArray(object.toString(), ProductData.class);
                            rechargeShowDialog(data);
                        } else {
                            ToastUtil.showShort(errmsg);
                        }

                        return false;
                    }
                });
            }
        });
    }

    //    发送图片弹窗
    private void showSendImgContent(File file) {
        // Image version of showSendContent with the same switch-state rules. Its send button
        // uploads the already compressed file with chat_img.
        View start = getLayoutInflater().inflate(R.layout.chat_show_dialog, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window1 = mDialog.getWindow();
        window1.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window1 != null) {
            window1.setContentView(start);
            WindowManager.LayoutParams layoutParams = window1.getAttributes();
            layoutParams.width = DensityUtils.dp2px(this, 246);
            layoutParams.height = DensityUtils.dp2px(this, 200);
            window1.setGravity(Gravity.CENTER);
            window1.setAttributes(layoutParams);
        }

        UserManager.ins().saveSwitchState("1");
        ImageView tv_card_close = (ImageView) start.findViewById(R.id.tv_card_close);
        tv_card_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
                UserManager.ins().saveSwitchState("");
            }
        });

        CheckBox is_show = start.findViewById(R.id.checkbox);
        is_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (is_show.isChecked()) {
                    UserManager.ins().saveSwitchState("1");
                } else {
                    UserManager.ins().saveSwitchState("0");
                }
            }
        });

        ImageView send_gift = (ImageView) start.findViewById(R.id.send_gift);
        send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (V2TIMManager.getInstance().getLoginStatus() == 3) {
                    Rt.Im_Login();
                }
                Api_Chat.ins().chat_img(TAG, uid, "2", file, new ObjectResponseCallback() {
                    @Override
                    public boolean onObjectResponse(Object object, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY,0,0,null);
                            imSendMsg(uid, object.toString());
                            mDialog.dismiss();
                        } else if (errno == 107) {
                            List<ProductData> data = JSON.parseArray(object.toString(), ProductData.class);
                            rechargeShowDialog(data);
                        } else {
                            ToastUtil.showShort(errmsg);
                        }

                        return false;
                    }
                });
            }
        });
    }

    //    发送语音弹窗
    private void showSendAudio(String path, int time) {
        // Voice version of showSendContent. The file is resolved by uri2File only when the send
        // button is pressed.
        View start = getLayoutInflater().inflate(R.layout.chat_show_dialog, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window1 = mDialog.getWindow();
        window1.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window1 != null) {
            window1.setContentView(start);
            WindowManager.LayoutParams layoutParams = window1.getAttributes();
            layoutParams.width = DensityUtils.dp2px(this, 246);
            layoutParams.height = DensityUtils.dp2px(this, 200);
            window1.setGravity(Gravity.CENTER);
            window1.setAttributes(layoutParams);
        }

        UserManager.ins().saveSwitchState("1");
        ImageView tv_card_close = (ImageView) start.findViewById(R.id.tv_card_close);
        tv_card_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
                UserManager.ins().saveSwitchState("");
            }
        });

        CheckBox is_show = start.findViewById(R.id.checkbox);
        UserManager.ins().saveSwitchState("1");
        is_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (is_show.isChecked()) {
                    UserManager.ins().saveSwitchState("1");
                } else {
                    UserManager.ins().saveSwitchState("0");
                }
            }
        });

        ImageView send_gift = (ImageView) start.findViewById(R.id.send_gift);
        send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (V2TIMManager.getInstance().getLoginStatus() == 3) {
                    Rt.Im_Login();
                }
                // The upload uses type "3" and the duration captured when the dialog was created.
                Api_Chat.ins().chat_audio(TAG, uid, "3", time, uri2File(Uri.parse(path)), new ObjectResponseCallback() {
                    @Override
                    public boolean onObjectResponse(Object object, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY,0,0,null);
                            imSendMsg(uid, object.toString());
                            mDialog.dismiss();
                        } else if (errno == 107) {
                            List<ProductData> data = JSON.parseArray(object.toString(), ProductData.class);
                            rechargeShowDialog(data);
                        } else {
                            ToastUtil.showShort(errmsg);
                        }

                        return false;
                    }
                });
            }
        });
    }

    //    男用户简单升级弹窗
    private void boyShowDialogLevel(int data) {
        // Level-up notice for one side. The text comes from UserManager.getBoyShow for the level,
        // and the avatar is the logged-in user's head image, with default_avatar as the
        // placeholder.
        View start = getLayoutInflater().inflate(R.layout.chat_show_girl_level, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window1 = mDialog.getWindow();
        window1.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window1 != null) {
            window1.setContentView(start);
            WindowManager.LayoutParams layoutParams = window1.getAttributes();
            layoutParams.width = DensityUtils.dp2px(this, 246);
            layoutParams.height = DensityUtils.dp2px(this, 195);
            window1.setGravity(Gravity.CENTER);
            window1.setAttributes(layoutParams);
        }
        TextView tv_name = (TextView) start.findViewById(R.id.tv_name);
        tv_name.setText(UserManager.ins().getBoyShow(data));
        ImageView avatar_top1 = (ImageView) start.findViewById(R.id.civ_avatar_top1);
        //头像
        GlideUtils.loadCircleImage(this, UserManager.ins().getLoginUser().getHeadImage(),
                R.mipmap.default_avatar, avatar_top1);
        TextView btn_ok = (TextView) start.findViewById(R.id.btn_ok);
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

    //    女用户简单升级弹窗
    private void girlShowDialogLevel(int data, int click) {
        // Uses the same layout as boyShowDialogLevel, with text from getGirlShow. click 0 relabels
        // the button, and any other value keeps the layout's label.
        View start = getLayoutInflater().inflate(R.layout.chat_show_girl_level, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window1 = mDialog.getWindow();
        window1.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window1 != null) {
            window1.setContentView(start);
            WindowManager.LayoutParams layoutParams = window1.getAttributes();
            layoutParams.width = DensityUtils.dp2px(this, 246);
            layoutParams.height = DensityUtils.dp2px(this, 195);
            window1.setGravity(Gravity.CENTER);
            window1.setAttributes(layoutParams);
        }
        TextView tv_name = (TextView) start.findViewById(R.id.tv_name);
        tv_name.setText(UserManager.ins().getGirlShow(data));
        ImageView avatar_top1 = (ImageView) start.findViewById(R.id.civ_avatar_top1);
        //头像
        GlideUtils.loadCircleImage(this, UserManager.ins().getLoginUser().getHeadImage(),
                R.mipmap.default_avatar, avatar_top1);
        TextView btn_ok = (TextView) start.findViewById(R.id.btn_ok);
        if (click == 0) {
            btn_ok.setText("知道了");
        }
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

    //    双方升级弹窗
    private void boygirlShowDialogLevel(int mData, int click) {
        // Level-up notice for both sides, using the chat_show_boy_level layout and getBoyGirlShow.
        // onReceived passes click 1 when getSex() is 1 and 0 otherwise.
        View start = getLayoutInflater().inflate(R.layout.chat_show_boy_level, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window1 = mDialog.getWindow();
        window1.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window1 != null) {
            window1.setContentView(start);
            WindowManager.LayoutParams layoutParams = window1.getAttributes();
            layoutParams.width = DensityUtils.dp2px(this, 246);
            layoutParams.height = DensityUtils.dp2px(this, 195);
            window1.setGravity(Gravity.CENTER);
            window1.setAttributes(layoutParams);
        }
        TextView tv_name = (TextView) start.findViewById(R.id.tv_name);
        tv_name.setText(UserManager.ins().getBoyGirlShow(mData));
        ImageView avatar_top1 = (ImageView) start.findViewById(R.id.civ_avatar_top1);
        //头像
        GlideUtils.loadCircleImage(this, UserManager.ins().getLoginUser().getHeadImage(),
                R.mipmap.default_avatar, avatar_top1);
        TextView btn_ok = (TextView) start.findViewById(R.id.btn_ok);
        if (click == 0) {
            btn_ok.setText("知道了");
        }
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

    //    充值弹窗
    private void rechargeShowDialog(List<ProductData> productData) {
        // Recharge picker opened by errno 107 replies. Two image views act as a radio pair for the
        // payment method. boy_check_view, which the al_pay label also selects, means Alipay;
        // girl_check_view, selected by wx_pay, means WeChat. Alipay is preselected.
        View start = getLayoutInflater().inflate(R.layout.chat_show_recharge, null);
        showMoneyDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        showMoneyDialog.show();
        showMoneyDialog.setCanceledOnTouchOutside(false);
        Window window1 = showMoneyDialog.getWindow();
        window1.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window1 != null) {
            window1.setContentView(start);
            WindowManager.LayoutParams layoutParams = window1.getAttributes();
            layoutParams.width = DensityUtils.dp2px(this, 255);
            layoutParams.height = DensityUtils.dp2px(this, 320);
            window1.setGravity(Gravity.CENTER);
            window1.setAttributes(layoutParams);
        }
        ImageView boy_check_view = (ImageView) start.findViewById(R.id.boy_check_view);
        boy_check_view.setSelected(true);
        ImageView girl_check_view = (ImageView) start.findViewById(R.id.girl_check_view);
        girl_check_view.setSelected(false);

        boy_check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boy_check_view.setSelected(true);
                girl_check_view.setSelected(false);
            }
        });
        girl_check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boy_check_view.setSelected(false);
                girl_check_view.setSelected(true);
            }
        });
        TextView al_pay = (TextView) start.findViewById(R.id.al_pay);
        al_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(true);
                girl_check_view.setSelected(false);
            }
        });
        TextView wx_pay = (TextView) start.findViewById(R.id.wx_pay);
        wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(false);
                girl_check_view.setSelected(true);
            }
        });

        WrapRecyclerView pay_list = (WrapRecyclerView) start.findViewById(R.id.pay_list);
        pay_list.setHasFixedSize(true);
        // Products are laid out three per row, with a d10 spacing decoration.
        pay_list.setLayoutManager(new GridLayoutManager(this, 3));
        pay_list.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));
        DialogChoiceAdapter dialogChoiceAdapter = new DialogChoiceAdapter(this, productData);
        pay_list.setAdapter(dialogChoiceAdapter);
        // Tapping a product needs a selected position in the adapter. It then pays obj.getMoney()
        // as a string through the chosen method and closes the dialog before the payment result is
        // known.
        dialogChoiceAdapter.setOnItemClickListener(new DialogChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductData obj, int position) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }

                // A getSelPostion below 0 means no product is marked selected in the adapter. The
                // toast asks for an amount, and the dialog stays open.
                if (dialogChoiceAdapter.getSelPostion() < 0) {
                    ToastUtil.showShort("请选择支付金额");
                    return;
                }
                // The selected state of boy_check_view alone picks Alipay; anything else goes to
                // WeChat.
                if (boy_check_view.isSelected()) {
                    alPay(obj.getMoney() + "");
                } else {
                    wxPay(obj.getMoney() + "");
                }
                showMoneyDialog.dismiss();
            }
        });
        // btn_ok only closes the dialog; nothing is charged.
        TextView btn_ok = (TextView) start.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                showMoneyDialog.dismiss();
            }
        });

    }

    /**
     * Asks the server for an Alipay order for the amount. The string form of the "data" field is
     * the order string passed to AliPay. Non-success replies and JSON errors end silently.
     */
    public void alPay(String money) {
        Api_RechargeList.ins().buildAliPayOrderDialog(TAG, money, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // get("data") throws JSONException when the key is missing, which is only
                        // logged.
                        String tempStr = jsonObject.get("data").toString();
                        AliPay(tempStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the payment UI finishes, so it runs on a new thread and posts its
     * result map to mHandler under SDK_PAY_FLAG.
     */
    public void AliPay(String tempStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChatActivity.this);
                // payV2 receives the server's order string unchanged, with true as its second
                // argument, and returns the status map.
                Map<String, String> result = alipay.payV2(tempStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity object is being created.
     * It therefore binds to the main thread's looper, and payment results are handled on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // PayResult wraps the result map; only the status string decides the outcome
                    // below.
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY,0,0,null);

                        ToastUtil.showShort("支付成功");
                        showMoneyDialog.dismiss();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果确认中
                        ToastUtil.showShort("支付结果确认中...");
                        // A pending status closes the whole chat screen after the toast.
                        finish();
                    } else {
                        // 其他值就可以判断为支付失败
                        ToastUtil.showShort("支付失败，请重新支付或者选择其他支付方式");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Reads the WeChat prepay fields from the server reply into a PayReq. Any missing key throws
     * JSONException, which is only logged, so no payment starts.
     */
    public void wxPay(String money) {
        Api_RechargeList.ins().buildWxPayOrderDialog(TAG, money, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int iscache, boolean isNetworkRequest) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    //得到微信预支付单号支付...
                    try {
                        PayReq req = new PayReq();
                        req.appId = response.getString("appid");
                        req.partnerId = response.getString("partnerid");
                        req.prepayId = response.getString("prepayid");
                        req.nonceStr = response.getString("noncestr");
                        req.timeStamp = response.getString("timestamp");
                        req.packageValue = response.getString("package");
                        req.sign = response.getString("sign");
                        payWxin(req);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    public void payWxin(PayReq request) {
        // WxpayUtil reports back through WxpayResultListener. Success posts SHOW_REFRESH_MONEY and
        // closes showMoneyDialog; error, cancel and unsupported client each show only a toast.
        WxpayUtil.weixinPay(request, new WxpayResultListener() {

            @Override
            public void payResult(PayResp resp) {
                String out_trade_no = resp.prepayId;
                Toast.makeText(ChatActivity.this, "支付成功",
                        Toast.LENGTH_SHORT).show();
                EventManager.ins().sendEvent(EventTag.SHOW_REFRESH_MONEY,0,0,null);
                showMoneyDialog.dismiss();
            }

            @Override
            public void onError(int error) {
                Toast.makeText(ChatActivity.this, "支付失败,请重新支付",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(ChatActivity.this, "支付取消",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notSupport() {
                Toast.makeText(ChatActivity.this, "没有安装微信,或版本太低",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Layout that BaseActivity inflates for this screen.
     */
    @Override
    public int getContentLayout() {
        return R.layout.activity_chat3;
    }

    /**
     * Receives the SHOW_REFRSH_BOY_ADD_EXP events posted by onReceived for finished calls. It
     * appends the event data as a type 7 item from the logged-in user, stamped with the local
     * clock. data must be a String for the cast to succeed.
     */
    EventListener updataExpListListener = (eventCode, arg1, arg2, data) -> {

        if (eventCode == EventTag.SHOW_REFRSH_BOY_ADD_EXP) {
            ChatList userMessage = new ChatList();
            String content = (String) data;
            userMessage.setSysTime(System.currentTimeMillis());
            userMessage.setFromUid(UserManager.ins().getUserId());
            userMessage.setType(7);
            userMessage.setMessage(content);
            chatList.add(userMessage);
            mAdapter.notifyItemInserted(chatList.size() - 1);
            mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    };
}
