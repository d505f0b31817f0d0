/*
 * Builds its whole layout in code in the constructor: a padded vertical LinearLayout with a
 * rounded, translucent black background, holding a ProgressBar and a TextView. That layout is set
 * as the dialog's content, and setContent replaces only the text line.
 */
package com.calvomex.baselibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark box with a spinning progress bar and one line of text.
 */
public class LoadingDialog extends Dialog {

    private final TextView mContent;

    public LoadingDialog(Context context) {
        super(context);
        // Sizes are given in dp and converted with the context's density; for example, at density
        // 3 the 20 dp padding is 60 px and the 8 dp radius is 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        mContent = new TextView(context);
        mContent.setTextColor(Color.WHITE);
        mContent.setText("加载中...");
        mContent.setPadding(0, padding / 2, 0, 0);
        layout.addView(mContent);
        // requestWindowFeature must come before setContentView, or the framework throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        if (getWindow() != null) {
            // A transparent window background leaves only the rounded box visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setContent(String content) {
        mContent.setText(content);
    }
}
