/*
 * Lets the user edit one answer text and save it to the server. The start method puts the "answer"
 * and "content" strings into the intent, and getIntentValue reads them back before bindView fills
 * the read-only label and the edit field. A TextWatcher keeps a remaining-character counter
 * against a 200-character limit and trims input that goes past it. Saving hides the keyboard,
 * rejects an empty field, then sends both strings through Api_Label; on success the screen closes
 * and a refresh event is broadcast.
 */
package com.calvomex.chat.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.server.api.Api_Label;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.ui.view.RegexEditText;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

public class EeitorAnswerActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private RippleView ripple_set_back_btn;
    private TextView save_btn, content, composite_number;
    private RegexEditText answent_content;
    /**
     * Maximum answer length. It is used for the counter text, shown as "remaining/mNum", and for
     * the trimming check in afterTextChanged.
     */
    private int mNum = 200;
    private String answer,content_txt;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils instance = StatusBarUtils.with(this);
        instance.init();
        instance.setStatusTextColor(true, this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence mTemp;//变化后的文本
        private int mSelectionStart;
        private int mSelectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the whole new text so afterTextChanged can compare its full length against
            // the limit.
            mTemp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remaining characters, negative once over the limit. For example, 203 characters
            // gives -3, which is shown in red as "-3/200".
            int number = mNum - answent_content.length();
            if (number < 0) {
                composite_number.setTextColor(Color.RED);
                composite_number.setText(number + "/" + mNum);
                mSelectionStart = answent_content.getSelectionStart();
                mSelectionEnd = answent_content.getSelectionEnd();
                if (mTemp.length() > mNum) {
                    // Removes the character just before the cursor. With the cursor at 201, this
                    // is delete(200, 201), which drops the last typed character. This call changes
                    // the Editable, so the watcher runs again on the shorter text.
                    s.delete(mSelectionStart - 1, mSelectionEnd);
                    // The end position is saved before setText, because setText resets the cursor.
                    int tempSelection = mSelectionEnd;
                    answent_content.setText(s);
                    // Puts the cursor back one place before its old end, at the spot where the
                    // removed character was.
                    answent_content.setSelection(tempSelection - 1);
                }
            } else {
                // Within the limit, the counter goes back to the normal title colour.
                composite_number.setTextColor(getResources().getColor(R.color.personal_title_color));
                composite_number.setText(String.valueOf(number) + "/" + mNum);
            }
        }
    };

    @Override
    public int getContentLayout() {
        return R.layout.add_answer;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the back ripple is handled, and it closes the screen without saving.
        if (rippleView.getId() == R.id.ripple_set_back) {
            finish();
        }
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be missing. bindView checks each one for null before using it.
            answer = intent.getStringExtra("answer");
            content_txt = intent.getStringExtra("content");
        }
    }

    /**
     * 启动 EeitorAnswerActivity
     *
     * @param context 当前页面
     */
    public static void start(final Activity context, String answer, String content) {
        Intent intent = new Intent(context, EeitorAnswerActivity.class);
        intent.putExtra("answer", answer);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    public void bindView(Bundle bundle) {
        // 返回按钮
        ripple_set_back_btn = (RippleView) mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        save_btn = (TextView) mRootView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);
        composite_number = mRootView.findViewById(R.id.composite_number);
        answent_content = mRootView.findViewById(R.id.ret_anchor_desc);
        content = mRootView.findViewById(R.id.content);
        if (answer != null) {
            // The "answer" string is shown here and is also sent as the first argument of
            // updateUserQa when saving.
            content.setText(answer);
        }
        if (content_txt != null) {
            answent_content.setText(content_txt);
            // The counter is set by hand here because the watcher is attached only afterwards. The
            // prefill setText above therefore does not run the watcher.
            composite_number.setText((mNum - answent_content.length()) + "/" + mNum);
        }
        // Attached last, so only the user's later edits update the counter and trigger trimming.
        answent_content.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                hideSoftWindow(view);
                // Only a null or zero-length text is rejected with a toast. Text made of spaces is
                // still submitted.
                if (StringUtils.isEmpty(answent_content.getText().toString())) {
                    ToastUtil.showShort("输入你想说的话～");
                } else {
                    commitName();
                }
                break;
            default:
                break;
        }
    }

    public void commitName() {
        // Sends the "answer" string together with the current edit text.
        Api_Label.ins().updateUserQa(TAG, answer,answent_content.getText().toString(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String s, int code, String msg, int way, boolean isCached) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    finish();
                    // Broadcast after finish so that other screens listening for
                    // SHOW_REFRSH_UPDATE can reload the saved answer.
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_UPDATE, 0, 0, null);
                }else{
                    // On failure the screen stays open and shows the server's message.
                    ToastUtil.showShort(msg);
                }
                return false;
            }
        });
    }

    /**
     * 隐藏键盘
     * @param view
     */
    private void hideSoftWindow(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the clicked view's window token to close the soft keyboard before the save request.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
