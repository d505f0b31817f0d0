/*
 * Dialog that shows an icon and status text while a voice clip is recorded; callers update both
 * through setText and setImageResource.
 */
package com.calvomex.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvomex.chat.R;

/**
 * 语音录制
 */
public class RecordDialog extends Dialog {

    private ImageView mStateIV;
    private TextView mStateTV;

    public RecordDialog(Context context) {
        super(context, R.style.like_toast_dialog_style);
    }

    /**
     * Showing the dialog runs onCreate, so the returned instance already has its views and can
     * take setText and setImageResource at once.
     */
    public static RecordDialog showDialog(Context context) {
        RecordDialog dialog = new RecordDialog(context);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_record);
        super.onCreate(savedInstanceState);
        mStateIV =  findViewById(R.id.rc_audio_state_image);
        mStateTV =  findViewById(R.id.rc_audio_state_text);
    }

    public void setText(String text) {
        mStateTV.setText(text);
    }

    public void setImageResource(int resId) {
        mStateIV.setImageResource(resId);
    }
}
