/*
 * Draws a white rounded card with a soft drop shadow behind this layout's children. The
 * constructor fixes the shadow and corner sizes in density-independent pixels, sets up the paint
 * and widens the padding so children sit inside the card. onDraw then paints the card inset by the
 * shadow radius, leaving room for the blur within the view's bounds.
 */
package com.calvomex.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * A white card with rounded corners and a soft shadow around it; its content sits inside the
 * shadow's margin.
 */
public class ShadowLayout extends FrameLayout {

    /**
     * ARGB colour: black with a low alpha, so the shadow is a translucent grey.
     */
    private static final int SHADOW_COLOR = 0x33000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final float shadowRadius;
    private final float cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowRadius = dp(5);
        cornerRadius = dp(8);
        // FrameLayout skips onDraw by default; without this the card would never be painted.
        setWillNotDraw(false);
        // Shadow layers on shapes other than text are not drawn under hardware acceleration on
        // many Android versions, so this view renders in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(shadowRadius, 0, dp(1), SHADOW_COLOR);
        int pad = (int) shadowRadius;
        // Adds the shadow radius, truncated to whole pixels, to any padding from XML, so content
        // stays inside the card rather than over the shadow.
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At density 2 the inset is 10 px, so a 200×100 view gets a card from (10,10) to (190,90),
        // leaving a 10 px band for the blur.
        card.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        canvas.drawRoundRect(card, cornerRadius, cornerRadius, paint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
