/*
 * A chat input bar that inflates its own layout and is wired up by init(rootView), which must run
 * before use. The send button is visible only while the field holds text. Sending hands the text
 * to the host Context when it implements ChatPanelListener, then clears the field. Each of the
 * four panel buttons creates its fragment once, on first tap, and toggles it in the frame below,
 * hiding the soft keyboard first. At most one panel fragment is visible at a time, tracked in
 * mShowingFragment.
 */
package com.calvomex.chat.chat;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.calvomex.chat.R;
import com.calvomex.chat.utils.SoftKeyboardUtil;

/**
 * 聊天输入栏:文字输入和发送,下方面板切换语音、表情、礼物和更多
 */
public class ChatPanel extends LinearLayout implements View.OnClickListener {

    private ChatEditText mEditText;
    private View mSendView;
    private View mPanelLayout;
    private View mRootView;
    private ChatPanelListener mListener;
    private Fragment mAudioFragment, mEmojiFragment, mGiftFragment, mMoreFragment;
    private Fragment mShowingFragment;

    public ChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view makes the layout's children the direct children of this vertical
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.chat_panel_layout, this, true);
    }

    /**
     * @param rootView 页面根布局,用来收起软键盘
     */
    public void init(View rootView) {
        mRootView = rootView;
        // If the Context does not implement the listener, mListener stays null. Sending then still
        // clears the field but delivers the text nowhere.
        if (getContext() instanceof ChatPanelListener) {
            mListener = (ChatPanelListener) getContext();
        }
        mEditText = findViewById(R.id.et_chat_input);
        mSendView = findViewById(R.id.btn_chat_send);
        mPanelLayout = findViewById(R.id.fl_chat_panel);
        findViewById(R.id.btn_chat_audio).setOnClickListener(this);
        findViewById(R.id.btn_chat_emoji).setOnClickListener(this);
        findViewById(R.id.btn_chat_gift).setOnClickListener(this);
        findViewById(R.id.btn_chat_more).setOnClickListener(this);
        mSendView.setOnClickListener(this);
        // 点输入框时收起面板,让软键盘接替
        mEditText.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as non-empty here and shows the button. The send
                // handler checks the trimmed text.
                mSendView.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_chat_send) {
            String text = mEditText.getText().toString();
            // Blank or whitespace-only input is ignored and left in the field. Other text is
            // passed on untrimmed.
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            if (mListener != null) {
                mListener.sendTextMsg(text);
            }
            // Clearing the field fires the text watcher, which hides the send button again.
            mEditText.setText("");
        } else if (id == R.id.et_chat_input) {
            hidePanel();
        } else if (id == R.id.btn_chat_audio) {
            if (mAudioFragment == null) {
                mAudioFragment = ChatAudioRecordFragment.newInstance();
            }
            togglePanel(mAudioFragment);
        } else if (id == R.id.btn_chat_emoji) {
            if (mEmojiFragment == null) {
                // The emoji fragment is given the input field when it is created.
                mEmojiFragment = ChatEmojiFragment.newInstance(mEditText);
            }
            togglePanel(mEmojiFragment);
        } else if (id == R.id.btn_chat_gift) {
            if (mGiftFragment == null) {
                mGiftFragment = ChatGiftFragment.newInstance();
            }
            togglePanel(mGiftFragment);
        } else if (id == R.id.btn_chat_more) {
            if (mMoreFragment == null) {
                mMoreFragment = ChatMoreFragment.newInstance();
            }
            togglePanel(mMoreFragment);
        }
    }

    /**
     * 再点一次同一个按钮则收起面板
     */
    private void togglePanel(Fragment fragment) {
        // If the same fragment is chosen while the panel is hidden, for example after tapping the
        // input field, it is shown again rather than toggled off.
        if (mShowingFragment == fragment && mPanelLayout.getVisibility() == VISIBLE) {
            hidePanel();
            return;
        }
        hideSoftKeyboard();
        // The Context must be a FragmentActivity; any other Context throws ClassCastException
        // here.
        FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        if (mShowingFragment != null) {
            transaction.hide(mShowingFragment);
        }
        // A fragment is added to the frame only on its first use. After that it is only hidden and
        // shown, so its state survives between toggles.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_chat_panel, fragment);
        }
        // Commits even after the activity has saved its state; in that case the change can be lost
        // when the state is restored.
        transaction.commitAllowingStateLoss();
        mShowingFragment = fragment;
        mPanelLayout.setVisibility(VISIBLE);
    }

    private void hidePanel() {
        // Only the container is hidden. The last fragment stays added and stays recorded as
        // mShowingFragment.
        mPanelLayout.setVisibility(GONE);
    }

    private void hideSoftKeyboard() {
        // Falls back to this view when init was not given a root layout.
        SoftKeyboardUtil.hideSoftKeyboard(mRootView != null ? mRootView : this);
    }

    /**
     * 收起软键盘和下方面板
     */
    public void hideAllKeyboard() {
        hideSoftKeyboard();
        hidePanel();
    }

    /**
     * The host Context implements this interface. ChatPanel itself calls only sendTextMsg.
     */
    public interface ChatPanelListener {
        void sendTextMsg(String text);

        void sendAudioMessage(String path, int seconds);

        long getUid();

        String getName();

        void pickPicture();

        void pickTakePicture();

        void videoCall();

        void audioCall();
    }
}
