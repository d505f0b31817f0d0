/*
 * A centred, full-width prompt dialog with up to two buttons. Each button is wrapped in a
 * RippleView whose completion callback passes the tap, together with the dialog, to a listener the
 * caller set. setButton1 and setButton2 store a listener, make their button visible and call
 * fixlayout, which matches the divider lines to the visible buttons. The title starts hidden and
 * appears only through setPromptTitle. The dialog never dismisses itself on a tap, so listeners
 * receive it and decide whether to close it.
 */
package com.calvomex.chat.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvomex.chat.R;
import com.calvomex.chat.widget.RippleView;

public class TipDialog extends Dialog implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private Context context;

    private RippleView ripple_btn1, ripple_btn2;
    private View line_1, line_2;
    private Button btn_1, btn_2;
    private DialogButtonOnClickListener listener_1;
    private DialogButtonOnClickListener listener_2;
    private TextView tvPromptTitle;


    public TipDialog(Context context) {
        // The window attributes are edited in place and then written back with setAttributes,
        // which applies them. Width fills the screen, height wraps the content, and the window is
        // centred vertically.
        super(context, R.style.CommonDialog);
        this.setCanceledOnTouchOutside(true);
        this.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().getAttributes().y = 0;
        this.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        // Only an Activity context becomes the owner activity; other contexts leave it unset.
        if(context instanceof Activity){
            setOwnerActivity((Activity) context);
        }
        this.context = context;
        // The content view must be set before the findViewById calls below, because they search
        // this layout.
        this.setContentView(R.layout.show_close_call);

        tvPromptTitle = (TextView) findViewById(R.id.tvPromptTitle);
        line_1 = (View) findViewById(R.id.line_1);
        btn_1 = (Button) findViewById(R.id.btn_1);
        line_2 = (View) findViewById(R.id.line_2);
        btn_2 = (Button) findViewById(R.id.btn_2);

        ripple_btn1 = (RippleView) findViewById(R.id.ripple_btn1);
        ripple_btn2 = (RippleView) findViewById(R.id.ripple_btn2);

        tvPromptTitle.setVisibility(View.GONE);
    }

    public void setButton1Color(int color) {
        btn_1.setTextColor(color);
    }
    public void setButton1TextSize(float size) {
        btn_1.setTextSize(size);
    }
    public void setButton2TextSize(float size) {
        btn_2.setTextSize(size);
    }
    public void setButton2Color(int color) {
        btn_2.setTextColor(color);
    }


    /**
     * A second call replaces the earlier listener. fixlayout reads both ripples' visibility at
     * this moment, so hiding a button later with setButton1Gone or setButton2Gone does not change
     * the divider lines.
     */
    public void setButton1(String text, DialogButtonOnClickListener listener_1) {
        // Empty text keeps the layout's own button text.
        if (!TextUtils.isEmpty(text)) {
            btn_1.setText(text);
        }
        ripple_btn1.setVisibility(View.VISIBLE);
        this.listener_1 = listener_1;
        ripple_btn1.setOnRippleCompleteListener(this);
        this.setCanceledOnTouchOutside(true);
        fixlayout();
    }

    public void setButton1Gone(){
        ripple_btn1.setVisibility(View.GONE);;
    }

    public void setButton2Gone(){
        ripple_btn2.setVisibility(View.GONE);;
    }

    public void setNoPomptTitle(){
        tvPromptTitle.setVisibility(View.GONE);
    }

    /**
     * Makes the title visible. Null or empty text shows the default title word instead.
     */
    public void setPromptTitle(String text){
        tvPromptTitle.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)){
            tvPromptTitle.setText(text);
        }else {
            tvPromptTitle.setText("提示");
        }
    }

    public void setButton2(String text, DialogButtonOnClickListener listener_2) {
        // Empty text keeps the layout's own button text.
        if (!TextUtils.isEmpty(text)) {
            btn_2.setText(text);
        }
        ripple_btn2.setVisibility(View.VISIBLE);
        this.listener_2 = listener_2;
        ripple_btn2.setOnRippleCompleteListener(this);
        this.setCanceledOnTouchOutside(true);
        fixlayout();
    }


    /**
     * One visible button shows only line_1, two visible buttons show both lines, and every other
     * case hides both lines and both buttons. A ripple set to INVISIBLE counts as neither VISIBLE
     * nor GONE, so it falls into the last branch.
     */
    private void fixlayout() {
        if (ripple_btn1.getVisibility() == View.VISIBLE && ripple_btn2.getVisibility() == View.GONE) {
            line_1.setVisibility(View.VISIBLE);
            line_2.setVisibility(View.GONE);
        } else if (ripple_btn1.getVisibility() == View.GONE && ripple_btn2.getVisibility() == View.VISIBLE) {
            line_1.setVisibility(View.VISIBLE);
            line_2.setVisibility(View.GONE);
        } else if (ripple_btn1.getVisibility() == View.VISIBLE && ripple_btn2.getVisibility() == View.VISIBLE) {
            line_1.setVisibility(View.VISIBLE);
            line_2.setVisibility(View.VISIBLE);
        } else {
            line_1.setVisibility(View.GONE);
            line_2.setVisibility(View.GONE);
            ripple_btn1.setVisibility(View.GONE);
            ripple_btn2.setVisibility(View.GONE);
        }
    }

    public interface DialogButtonOnClickListener {
        void onClick(View v, TipDialog dialog);
    }

    /**
     * Chooses the listener by view id; a click on a button with no listener does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ripple_btn1:
                if (listener_1 != null) listener_1.onClick(v, this);
                break;
            case R.id.ripple_btn2:
                if (listener_2 != null) listener_2.onClick(v, this);
                break;
        }

    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Dispatches by id in the same way as onClick, for the completion callback registered in
     * setButton1 and setButton2. The view passed on is the RippleView, not the inner Button.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_btn1:
                if (listener_1 != null) listener_1.onClick(rippleView, this);
                break;
            case R.id.ripple_btn2:
                if (listener_2 != null) listener_2.onClick(rippleView, this);
                break;

        }

    }
}
