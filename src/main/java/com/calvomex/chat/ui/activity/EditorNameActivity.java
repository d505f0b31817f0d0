/*
 * Edits the user's nickname and birthday. getIntentValue reads a DetailData extra, and bindView
 * copies its nickname, id, sex and birthday into the form. A year-month-day picker writes a chosen
 * birthday as yyyy-MM-dd into tv_qianming. Saving checks that both fields are filled, sends them
 * through Api_Info.updateUserInfo, and on success closes the screen and sends SHOW_REFRSH_UPDATE;
 * a failure shows the server hint and keeps the form open.
 */
package com.calvomex.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ImeUtils;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditorNameActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {


    /**
     * Starts the screen without a result; the profile travels as the "detailData" Serializable
     * extra.
     */
    public static void start(Activity activity, DetailData detailData) {
        Intent intent = new Intent(activity, EditorNameActivity.class);
        intent.putExtra("detailData", detailData);
        activity.startActivity(intent);
    }

    private RippleView txt_qianming_btn;
    private RippleView ripple_set_back_btn;
    private RippleView save_btn;
    private TextView tv_id;
    private EditText tv_nickname;
    private TextView tv_xingzuo, tv_qianming;
    /**
     * Stays null when the extra is missing, in which case bindView fills no fields.
     */
    private DetailData temp_detailData;

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            temp_detailData = (DetailData) intent.getSerializableExtra("detailData");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.editor_name;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When hideImeOutside returns true, the touch is consumed here and never reaches the
        // views.
        if (ImeUtils.hideImeOutside(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Views are looked up through mRootView from BaseActivity.
        ripple_set_back_btn = (RippleView) mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        txt_qianming_btn = (RippleView) mRootView.findViewById(R.id.txt_qianming);
        txt_qianming_btn.setOnRippleCompleteListener(this);
        save_btn = (RippleView) mRootView.findViewById(R.id.save_btn);
        save_btn.setOnRippleCompleteListener(this);

        tv_nickname = mRootView.findViewById(R.id.tv_nickname);
        tv_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only warns. The save path also refuses an empty nickname.
                if(TextUtils.isEmpty(s)) {
                    ToastUtils.showShort("昵称不能为空");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_id = mRootView.findViewById(R.id.tv_id);
        tv_xingzuo = mRootView.findViewById(R.id.tv_xingzuo);
        tv_qianming = mRootView.findViewById(R.id.tv_qianming);

        // Each field is copied only when present. Sex 1 shows 男 and 0 shows 女, and other values
        // leave tv_xingzuo as the layout has it. tv_qianming holds the birthday string that save
        // later sends.
        if (temp_detailData != null) {
            if (temp_detailData.getNickname() != null) {
                tv_nickname.setText(temp_detailData.getNickname());
            }
            if (temp_detailData.getNuid() != null) {
                tv_id.setText(temp_detailData.getNuid());
            }
            if (temp_detailData.getSex() == 1) {
                tv_xingzuo.setText("男");
            } else if (temp_detailData.getSex() == 0) {
                tv_xingzuo.setText("女");
            }
            if (temp_detailData.getBirthday() != null) {
                tv_qianming.setText(temp_detailData.getBirthday());
            }
        }

        // Builds pvTime once so it exists before any tap.
        initTimePicker();
    }

    @Override
    public void onComplete(RippleView v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ripple_set_back: {
                this.onBackPressed();
            }
            break;
            case R.id.txt_qianming:
                // Hides the keyboard so it does not cover the picker. Rebuilding the picker before
                // show makes it reopen on today's date each time.
                hideSoftWindow(v);
                initTimePicker();
                pvTime.show();
                break;
            case R.id.save_btn:
                // Hides the keyboard with the save button's window token before any validation
                // toast.
                hideSoftWindow(v);
                // A nickname and a birthday must be present before submitting. The nickname is
                // sent exactly as typed.
                if (TextUtils.isEmpty(tv_nickname.getText())) {
                    ToastUtil.showShort("昵称不能为空");
                    return;
                }
                // Reads the label text, so a birthday loaded from detailData counts as chosen.
                if (StringUtils.isEmpty(tv_qianming.getText().toString())) {
                    ToastUtil.showShort("请选择生日");
                    return;
                }
                commitName();
                break;

        }
    }

    /**
     * 时间起点-终点选择器
     */
    private TimePickerView pvTime;

    /**
     * Shows only year, month and day, limited to 1900-01-01 through 2099-12-31, and opens at the
     * current date; a selection replaces tv_qianming's text.
     */
    private void initTimePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance(); //系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, Calendar.JANUARY, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2099, Calendar.DECEMBER, 31);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                tv_qianming.setText(getTimes(date));
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * Formats in the default time zone, so 7 March 1995 becomes 1995-03-07.
     */
    private String getTimes(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Sends the current nickname and birthday text. Success is judged by the code alone; the
     * screen then closes, and SHOW_REFRSH_UPDATE is sent with no payload.
     */
    public void commitName() {
        Api_Info.ins().updateUserInfo(TAG, tv_nickname.getText().toString(), tv_qianming.getText().toString(),
                new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String str, int code, String hint, int what, boolean fromCache) {
                        if(code == HttpResponseCode.HTTP_SUCCESS) {
                            finish();
                            EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_UPDATE, 0, 0, null);
                        } else {
                            ToastUtil.showShort(hint);
                        }
                        return false;
                    }
                });
    }

    /**
     * Uses the given view's window token, so any view attached to this window works.
     */
    private void hideSoftWindow(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
