/*
 * Lets the user edit a short self-introduction and save it to the server. start() puts a title and
 * a DetailData into the intent, and getIntentValue() reads them back. bindView() then shows the
 * title and prefills the EditText, and from there the length-limiting TextWatcher and the click
 * handlers take over. Saving goes through onClick, which rejects fast repeat taps and empty text,
 * then commitName(), which posts a refresh event and closes the screen only when the server
 * reports success.
 */
package com.calvomex.chat.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.DetailData;
import com.calvomex.chat.server.api.Api_Info;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

public class JieShaoActivity extends BaseActivity implements View.OnClickListener , RippleView.OnRippleCompleteListener{

    private RippleView ripple_set_back_btn;
    private TextView save_btn,title_mark;
    private EditText nickName;
    /**
     * Character limit read by the TextWatcher. The toast text in afterTextChanged states 20
     * separately, so changing this value does not change that message.
     */
    private int mNum = 20;
    private String title;
    /**
     * Holds the caller's current profile data. bindView reads its introduction, so getIntentValue
     * must have filled it first.
     */
    private DetailData temp_detailData;

    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.ripple_set_back)
        {
            // Toggles the soft keyboard, when the input method manager reports itself active,
            // before the screen closes.
            hintKbOne();
            finish();
        }
    }


    /**
     * bindView shows the title and fills the field with detailData's introduction.
     */
    public static void start(Activity activity, DetailData detailData){
        Intent intent = new Intent(activity, JieShaoActivity.class);
        // The keys "title" and "detailData" must match the ones read in getIntentValue.
        intent.putExtra("title","个人介绍");
        intent.putExtra("detailData",detailData);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = this.getIntent();
        if(intent != null){
            title                           = intent.getStringExtra("title");
            temp_detailData                 = (DetailData)intent.getSerializableExtra("detailData");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true,this);
    }

    @Override
    public void bindView(Bundle bundle) {
        ripple_set_back_btn = mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        save_btn = mRootView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);
        nickName = mRootView.findViewById(R.id.ret_anchor_desc);
        nickName.addTextChangedListener(textWatcher);
        title_mark = mRootView.findViewById(R.id.title);
        title_mark.setText(title);

        // The field stays empty when no introduction is stored.
        if(temp_detailData.getIntroduction() != null) {
            nickName.setText(temp_detailData.getIntroduction());
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_btn) {
            // Drops a tap that ClickUtil treats as too fast after the previous one, so one save
            // does not send two requests.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            hideSoftWindow(v);
            // Only zero-length text is refused. Whitespace-only text passes StringUtils.isEmpty
            // and is sent.
            if (StringUtils.isEmpty(nickName.getText().toString())) {
                ToastUtil.showShort("请输入自我介绍，让更多人了解你");
                return;
            }
            commitName();
        }
    }

    // Limits the introduction to mNum characters, trimming the last input when exceeded
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence mTemp;
        private int mSelectionStart;
        private int mSelectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Keeps the full new text so afterTextChanged can compare its length with mNum.
            mTemp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A negative num means the text is over the limit. Exactly mNum characters gives 0 and
            // is allowed.
            int num  = mNum - nickName.length();
            if(num < 0){
                mSelectionStart  = nickName.getSelectionStart();
                mSelectionEnd    = nickName.getSelectionEnd();
                if(mTemp.length() > mNum){
                    ToastUtil.showShort("自我介绍不能超过20个字符");
                    // Removes from the character just before the cursor up to the selection end,
                    // which is the last character typed. Example: with 20 characters and the
                    // cursor at the end, typing one more gives length 21 and cursor 21, so
                    // delete(20, 21) drops it.
                    s.delete(mSelectionStart - 1, mSelectionEnd);
                    int tempSelection = mSelectionEnd;
                    // setText fires the watcher again, but the length is now 20, so num is 0 and
                    // nothing more is removed. The cursor is then put back one place left of where
                    // it was.
                    nickName.setText(s);
                    nickName.setSelection(tempSelection - 1);
                }
            }

        }
    };



    public void commitName(){
        Api_Info.ins().updateUserIntro(TAG, nickName.getText().toString(),"1" ,new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errCode, String msg, int id, boolean isFormCache) {
                // Only a success code sends the refresh event and closes the screen. Any other
                // code shows the server's message and leaves the user on the screen to edit.
                if(errCode == HttpResponseCode.HTTP_SUCCESS){
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_UPDATE,0,0,null);
                    finish();
                }else{
                    ToastUtil.showShort(msg);
                }
                return false;
            }
        });

    }

    @Override
    public int getContentLayout() {
        return R.layout.editor_jieshao;
    }



    private void hideSoftWindow(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }



    private void hintKbOne() {
        InputMethodManager imm = (InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
