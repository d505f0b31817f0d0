/*
 * Collects a typed reply next to a fixed text. The intent's answer string is shown in the content
 * view and sent as the first argument of Api_Label.updateUserQa, alongside the typed input. On
 * success the screen closes and broadcasts SHOW_REFRSH_UPDATE. When count is "1", it also opens
 * UserInfoEditActivity with tempUid. A TextWatcher keeps a remaining-characters counter against
 * mNum and trims input past that limit.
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
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

public class AddAnswerActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private RegexEditText answent_content;
    private RippleView ripple_set_back_btn;
    private TextView composite_number;
    private TextView save_btn;
    private TextView content;
    private String answer;
    /**
     * The caller's int, carried as a String; only the value "1" triggers the follow-up
     * UserInfoEditActivity.
     */
    private String count;

    /**
     * Maximum reply length in characters, used by both the counter and the trimming in
     * textWatcher.
     */
    private int mNum = 200;
    private String tempUid;

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                finish();
                break;
        }
    }

    /**
     * i is turned into a String here, so start with i = 1 is what makes count equal "1" after a
     * successful save.
     */
    public static void start(Activity activity, String answer, int i, String tempId) {
        Intent intent = new Intent(activity, AddAnswerActivity.class);
        intent.putExtra("answer", answer);
        intent.putExtra("count", i + "");
        intent.putExtra("tempid", tempId);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            answer = intent.getStringExtra("answer");
            count = intent.getStringExtra("count");
            tempUid = intent.getStringExtra("tempid");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils mStatusBarUtils = StatusBarUtils.with(this);
        mStatusBarUtils.init();
        mStatusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ripple_set_back_btn = mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        save_btn = mRootView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);

        composite_number = mRootView.findViewById(R.id.composite_number);
        answent_content = mRootView.findViewById(R.id.ret_anchor_desc);

        content = mRootView.findViewById(R.id.content);
        if (answer != null) {
            content.setText(answer);
        }
        answent_content.addTextChangedListener(textWatcher);

    }

    @Override
    public int getContentLayout() {
        return R.layout.add_answer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // A tap ClickUtil treats as a fast double click is ignored, which keeps a burst of
                // taps from sending duplicate requests.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                hideSoftWindow(v);
                String s = answent_content.getText().toString();
                // An empty reply is refused with a toast, and no request is sent.
                if (StringUtils.isEmpty(s)) {
                    ToastUtil.showShort("输入你想说的话～");
                    return;
                }
                commitName();
                break;
        }
    }

    public void commitName() {
        Api_Label.ins().updateUserQa(TAG, answer, answent_content.getText().toString(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String bean, int iAjaxCode, String errMsg, int requestType, boolean isCache) {
                // On failure the server's errMsg is shown, and the screen stays open for another
                // try.
                if (iAjaxCode == HttpResponseCode.HTTP_SUCCESS) {
                    finish();
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_UPDATE, 0, 0, null);
                    if (count.equals("1")) {
                        UserInfoEditActivity.start2(AddAnswerActivity.this, tempUid);
                    }
                } else {
                    ToastUtil.showShort(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Recomputes the remaining count after every edit. Once the text exceeds mNum, it deletes one
     * character before the cursor and restores the cursor.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private CharSequence mTemp;
        private int mSelectionStart;
        private int mSelectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the latest text so afterTextChanged can compare its length with mNum.
            mTemp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int number = answent_content.length();
            int composite = mNum - number;
            // A negative remaining count is shown in red; for example, 201 characters shows
            // -1/200.
            if (composite < 0) {
                composite_number.setTextColor(Color.RED);
                composite_number.setText(composite + "/" + mNum);
                mSelectionStart = answent_content.getSelectionStart();
                mSelectionEnd = answent_content.getSelectionEnd();
                if (mTemp.length() > mNum) {
                    // Removes the character just before the cursor. For example, typing a 201st
                    // character at the end leaves start and end at 201, so [200,201) is deleted
                    // and the cursor goes to 200. The setText call fires this watcher again, and
                    // at 200 characters it takes the else branch and resets the counter.
                    s.delete(mSelectionStart - 1, mSelectionEnd);
                    int tempSelection = mSelectionEnd;
                    answent_content.setText(s);
                    answent_content.setSelection(tempSelection - 1);
                }
            } else {
                // Within the limit the counter uses the normal color; for example, 150 characters
                // shows 50/200.
                composite_number.setTextColor(getResources().getColor(R.color.personal_title_color));
                composite_number.setText(String.valueOf(mNum - number) + "/" + mNum);
            }
        }
    };


    /**
     * Closes the keyboard tied to the tapped view's window before the save proceeds.
     */
    private void hideSoftWindow(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
