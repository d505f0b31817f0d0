/*
 * Confirmation dialog shown before sending a gift. Confirming runs the caller's OnChangeListener
 * and closes the dialog, while closing skips the listener. A checkbox records in SharedPreferences
 * whether the tip should appear again.
 */
package com.calvomex.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvomex.baselibrary.core.uikit.customlistener.OnChangeListener;
import com.calvomex.chat.R;

/**
 * Tip
 */
public class ChatGiftTipDialog extends Dialog {

    private TextView tv_name;
    private OnChangeListener mListener;
    private SharedPreferences sp;

    public ChatGiftTipDialog(Context context, SharedPreferences sp, OnChangeListener listener
    ) {
        super(context);
        this.sp = sp;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.chat_dialog_gift_tip);
        super.onCreate(savedInstanceState);
        tv_name = findViewById(R.id.tv_name);
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, and only from the OK button.
                mListener.onChange();
                dismiss();
            }
        });
        ((CheckBox) findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box stores false under gift_tip_dialog_show and unchecking stores
                // true; commit() writes the value synchronously.
                sp.edit().putBoolean("gift_tip_dialog_show", !isChecked).commit();
            }
        });
    }

    /**
     * tv_name is assigned in onCreate, so call this after show(). Example: setNum("Rose", 3)
     * displays 你确定赠送“Rose”x3吗？.
     */
    public void setNum(String name, int num) {
        tv_name.setText("你确定赠送“" + name + "”x" + num + "吗？");
    }
}
