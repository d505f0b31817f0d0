package com.calvomex.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The user's level badge: the level number on the badge background set in the layout.
 */
public class LevelTextView extends AppCompatTextView {

    public LevelTextView(Context context) {
        super(context);
    }

    public LevelTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty level shows 0.
     */
    public void setLevel(String level) {
        setText(level == null || level.length() == 0 ? "0" : level);
    }

    public void setLevel(Integer level) {
        setLevel(level == null ? null : String.valueOf(level));
    }
}
