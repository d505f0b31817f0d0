/*
 * Bottom-sheet dialog with three sliders that adjust white, buffing and ruddy beauty levels. The
 * constructor inflates the layout and wires the sliders, starting them at the levels passed in.
 * Each slider move builds a fresh BeautyParams that carries only its own value and passes it to
 * the registered listener with a key of 1, 2 or 3 naming the changed field. Reset puts all three
 * sliders back to their defaults. The listener must be set before the user touches a slider.
 */
package com.calvomex.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.calvomex.chat.R;
import com.xw.repo.BubbleSeekBar;

/**
 * 美颜调节
 */
public class BeautyDialog extends Dialog {

    Context context;
    View view;
    int mBeautyStyle = 1;
    /**
     * mMeibai, mMopi and mHongrun take the constructor's whiteLevel, buffingLevel and ruddyLevel
     * in that order and seed the three sliders; slider moves do not write back into them.
     */
    float mMeibai = 50;
    float mMopi = 50;
    float mHongrun = 50;
    BubbleSeekBar mSeekBarMeibai;
    BubbleSeekBar mSeekBarMopi;
    BubbleSeekBar mSeekBarHongrun;
    private IOnBeautyParamsChangeListener mBeautyChangeListener;

    public BeautyDialog(Context context, int beautyStyle, float whiteLevel, float buffingLevel, float ruddyLevel) {
        super(context, R.style.SundayDialogsWithoutToBlack);
        this.context = context;
        mMeibai = whiteLevel;
        mMopi = buffingLevel;
        mHongrun = ruddyLevel;

        view = LayoutInflater.from(context).inflate(R.layout.beauty_dialog, null);
        setContentView(view);
        // Views are looked up from the inflated layout here, so the sliders exist as soon as
        // construction returns, before show().
        initView(view);

    }


    public void initView(View view) {

        this.view.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset restores the 50 defaults, on the same 0 to 100 scale as the constructor's
                // levels.
                mBeautyStyle = 1;
                mMeibai = 50f;
                mMopi = 50f;
                mHongrun = 50f;

                // Pushing the reset values into the sliders keeps what the user sees in line with
                // the reset fields.
                mSeekBarMeibai.setProgress(mMeibai);
                mSeekBarMopi.setProgress(mMopi);
                mSeekBarHongrun.setProgress(mHongrun);
            }
        });

        mSeekBarMeibai = this.view.findViewById(R.id.mSeekBarMeibai);
        mSeekBarMopi = this.view.findViewById(R.id.mSeekBarMopi);
        mSeekBarHongrun = this.view.findViewById(R.id.mSeekBarHongrun);
        mSeekBarMeibai.setProgress(mMeibai);
        mSeekBarMopi.setProgress(mMopi);
        mSeekBarHongrun.setProgress(mHongrun);

        mSeekBarMeibai.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // Only mWhiteLevel is set, and the other fields keep their BeautyParams defaults,
                // so the receiver must read just the field the key names. Example: dragging to 30
                // sends mWhiteLevel 30 with mBeautyLevel still 5.0 and key 1.
                BeautyParams beautyParams = new BeautyParams();
                beautyParams.mWhiteLevel = progressFloat;
                // Called with no null check, so setBeautyParamsChangeListener must have run before
                // any slider moves.
                mBeautyChangeListener.onBeautyParamsChange(beautyParams, 1);
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });

        mSeekBarMopi.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                BeautyParams beautyParams = new BeautyParams();
                // The buffing slider fills mBeautyLevel and reports key 2.
                beautyParams.mBeautyLevel = progressFloat;
                mBeautyChangeListener.onBeautyParamsChange(beautyParams, 2);
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
        mSeekBarHongrun.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                BeautyParams beautyParams = new BeautyParams();
                // The ruddy slider fills mRuddyLevel and reports key 3.
                beautyParams.mRuddyLevel = progressFloat;
                mBeautyChangeListener.onBeautyParamsChange(beautyParams, 3);
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });


    }

    @Override
    public void show() {
        super.show();
        // Window attributes are applied after super.show(), pinning the dialog to the bottom with
        // the dialog_animation style and stretching it to the full screen width.
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);//将属性设置给窗体
    }

    public void setBeautyParamsChangeListener(IOnBeautyParamsChangeListener listener) {
        mBeautyChangeListener = listener;
    }

    public static class BeautyParams {

        public BeautyParams() {

        }

        /**
         * Defaults that stay in whichever fields a slider callback leaves untouched; the callbacks
         * never change mBeautyStyle.
         */
        public float mWhiteLevel = 7.0f;
        public float mBeautyLevel = 5.0f;
        public int mBeautyStyle = 1;
        public float mRuddyLevel = 1.0f;

    }

    public interface IOnBeautyParamsChangeListener {
        public void onBeautyParamsChange(BeautyParams params, int key);
    }
}
