/*
 * Bottom choice sheet for picking a moment's image from the album or the camera. The class wraps a
 * Dialog instead of extending one: the constructor builds it through getPopupWindowInstance, and
 * show, dismiss and isShowing forward to it. A tap on either option calls the matching
 * SelectClickedListener method, if one is set, and then dismisses the sheet.
 */
package com.calvomex.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvomex.chat.R;

/**
 * 朋友圈动态选择图片对话框
 */
public class MomentsPicChoiceDialog implements View.OnClickListener {
    private View view;
    LinearLayout album, camera;
    public Dialog dialog;
    private TextView name;
    public int width;
    public Context mContext;
    private SelectClickedListener selectClickedListener;

    public void setSelectClickedListener(SelectClickedListener selectClickedListener) {
        this.selectClickedListener = selectClickedListener;
    }

    public interface SelectClickedListener {
        void selectFromAlbum();

        void selectFromCamera();
    }

    public MomentsPicChoiceDialog(Context context) {
        mContext = context;
        width = context.getResources().getDisplayMetrics().widthPixels;
        // dialog is null at this point, so this call builds it; the next line relies on that.
        getPopupWindowInstance();
        dialog.getWindow().setWindowAnimations(R.style.bottom_dialog_ani);
    }

    /**
     * 获取PopupWindow实例
     */
    public void getPopupWindowInstance() {
        // When a dialog is already built, this only dismisses it and returns without rebuilding.
        if (null != dialog) {
            dialog.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    /**
     * 创建POPUPWINDOW
     */
    public void initPopuptWindow() {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_moments_pic_choice, null);
        album = (LinearLayout) view.findViewById(R.id.album);
        camera = (LinearLayout) view.findViewById(R.id.camera);
        album.setOnClickListener(this);
        camera.setOnClickListener(this);

        // The bottom_dialog style is applied when the dialog is created; the constructor sets the
        // window animation separately afterwards.
        dialog = new Dialog(mContext, R.style.bottom_dialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams ll = dialog.getWindow()
                .getAttributes();
        // Setting the width to the display width makes the bottom-gravity sheet span the whole
        // screen.
        ll.width = mContext.getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setAttributes(ll);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than album and camera fall through the switch with no effect, and the sheet
        // closes whether or not a listener is set.
        switch (v.getId()) {
            case R.id.album:
                if (null != selectClickedListener) {
                    selectClickedListener.selectFromAlbum();
                }
                dismiss();
                break;
            case R.id.camera:
                if (null != selectClickedListener) {
                    selectClickedListener.selectFromCamera();
                }
                dismiss();
                break;

        }
    }
}
