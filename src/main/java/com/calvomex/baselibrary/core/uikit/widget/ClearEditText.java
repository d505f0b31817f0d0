/*
 * Edit text that shows a right-side clear icon while it has text, and can paint a rounded error
 * background behind its text. The icon's visibility is driven from three places: text changes,
 * focus changes and disabling. A touch release over the icon area empties the field. The flags
 * isShowDel and isError are shared between these callbacks and onDraw/onTouchEvent. showErrorHint
 * sets the error state, and the next real text change clears it.
 */
package com.calvomex.baselibrary.core.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;

/**
 * 输入框，点击右侧图标清除内容。
 * 可设置输入错误提示。
 */
public class ClearEditText extends AppCompatEditText {
    /**
     * 删除按钮的引用
     */
    private Drawable dRight;
    /**
     * 是否显示输入错误提示
     */
    private boolean isError;
    /**
     * Allocated lazily on the first error draw and reused after that.
     */
    private RectF mHintRectF;
    private Paint mPaint;
    /**
     * Refreshed from the icon's bounds on each qualifying touch release.
     */
    private Rect rBounds;

    /**
     * This overload takes the nested listener type, so it stores a callback rather than replacing
     * the internal View listener that init registers.
     */
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    private OnFocusChangeListener onFocusChangeListener;

    /**
     * Tracks whether the icon is shown; a touch can only clear the text while this is true.
     */
    private boolean isShowDel;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /*
     * 初始化
     * */
    private void init() {
        // dRight is assigned only by the setCompoundDrawables override, from a non-null right
        // drawable, so this hides any icon until text appears.
        setEditTextDrawable("");
        // The argument is a View.OnFocusChangeListener, so this resolves to View's setter; it
        // forwards each focus change to the stored custom listener first.
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(v, hasFocus);
                }
                onFocusChangeImpl(v, hasFocus);
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An edit that replaces as many characters as it removes is skipped. For example,
                // overwriting one character with another leaves both the icon and the error hint
                // unchanged.
                if (before == count) {
                    return;
                }
                if (isError) {
                    clearErrorHint();
                }
                setEditTextDrawable(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 焦点改变的时候调用。
     *
     * @param view
     * @param hasFocus
     */
    public void onFocusChangeImpl(View view, boolean hasFocus) {
        //当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
        if (hasFocus && getText().toString().length() > 0) {
            // Gaining focus with empty text leaves the icon as it is.
            showDelIcon(true);
        }
        if (!hasFocus) {
            showDelIcon(false);
        }
    }

    /**
     * 根据输入的文字使用控制显示清空图标
     */
    public void setEditTextDrawable(CharSequence cs) {
        if (cs.length() == 0) {//当输入字符为0时，隐藏清除按钮
            isShowDel = false;
            setCompoundDrawables(null, null, null, null);
        } else {
            isShowDel = true;
            // dRight persists after the icon is hidden, so it can be shown again here.
            setCompoundDrawables(null, null, dRight, null);

        }
    }

    public void showDelIcon(boolean isShow) {
        isShowDel = isShow;
        setCompoundDrawables(null, null, isShow ? dRight : null, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // Re-enabling does not restore the icon; it reappears on the next focus gain or text
            // change.
            showDelIcon(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn before super.onDraw, so the text is painted on top of it. It
        // spans from 5dp left of the text start to the wider of the view and the measured text,
        // inset 5dp vertically, with 5px corners.
        if (isError) {
            if (mHintRectF == null) {
                mHintRectF = new RectF();
                mPaint = new Paint();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setAntiAlias(true);
                mPaint.setColor(Color.parseColor("#0ff74f5a"));
            }
            float wText=getPaint().measureText(getText().toString())+getPaddingLeft()+getPaddingRight();
            mHintRectF.set(getPaddingLeft() - DisplayUtil.dip2px(5), DisplayUtil.dip2px(5), Math.max(getWidth(), wText) - getPaddingRight(), getHeight() - DisplayUtil.dip2px(5));
            canvas.drawRoundRect(mHintRectF, 5, 5, mPaint);
        }
        super.onDraw(canvas);
    }

    public void showErrorHint() {
        // Returning early avoids a redundant invalidate when the hint is already shown.
        if (isError) {
            return;
        }
        isError = true;
        invalidate();
    }

    public void clearErrorHint() {
        isError = false;
        invalidate();
    }

    @Override
    protected void finalize() throws Throwable {
        dRight = null;
        rBounds = null;
        super.finalize();
    }

    /**
     * 当手指抬起的位置在清除按钮的区域，我们将此视为进行清除事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != dRight && isShowDel && event.getAction() == MotionEvent.ACTION_UP) {
            rBounds = dRight.getBounds();
            int x = (int) event.getX();
            //此处的getWidth为输入框的宽度，取右边DrawablePadding区域内点击视为对删除按钮的操作
            if (x > getWidth() - rBounds.width() * 2) {
                // This fires onTextChanged with count 0, which hides the icon and clears any error
                // hint.
                this.setText("");

            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The last non-null right drawable is kept, so later calls that pass null only hide it.
        if (right != null) {
            dRight = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Same signature as View's listener but a distinct type, accepted only by the setter above.
     */
    public interface OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus);
    }
}
