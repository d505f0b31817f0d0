/*
 * Collects real-name verification data (a name, an 18-character ID number and three ID card
 * photos: front, back and handheld) and uploads it all in one request. Each photo slot is
 * identified by a code, 0, 1 or 2. Picking an image through PictureSelector crops it, Luban
 * compresses it into the app's external files directory, and showSelectImage previews the result
 * and stores its path in filePath1 to filePath3. The commit button checks the two text fields and
 * then those three paths, in that order, before calling Api_Apply.idCardAuth with files resolved
 * by uri2File. The screen closes when the server reports success.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.dialog.LoadingDialog;
import com.calvomex.chat.R;
import com.calvomex.chat.chat.GlideEngine;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.server.api.Api_Apply;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.utils.StringUtils;
import com.calvomex.chat.widget.RippleView;

import java.io.File;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Listens for clicks on the commit button and the three photo image views, and for ripple
 * completion on the back button.
 */
public class MineAuthTwoActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private ImageView zm_add_card_btn;
    private ImageView fm_add_card_btn;
    private ImageView zf_add_card_btn;
    private EditText et_auth_name;
    private EditText et_auth_identity;
    private RelativeLayout fm_layout;
    private RelativeLayout zm_layout;
    private RelativeLayout zf_layout;
    private TipDialog tipDialog;
    private TextView tv_auth_commit;
    /**
     * Filled from the trimmed ID field only when commit is pressed, then sent with the request.
     */
    private String identityId;
    private String trueName;
    private TextView tv_name;
    private TextView tv_card;
    /**
     * Dismissed in the upload response callback only when it is non-null and showing.
     */
    LoadingDialog loadingDialog;

    /**
     * Launches the screen with no extras, so all state starts empty.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MineAuthTwoActivity.class));
    }

    @Override
    protected void onBeforeSetContentLayout() {
        // Runs before the layout is inflated. It sets up the status bar with dark text for the
        // light title area.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((TextView) mRootView.findViewById(R.id.tv_title)).setText("实名认证");
        RippleView ripple_back = (RippleView) findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);
        et_auth_name = (EditText) findViewById(R.id.et_auth_name);
        et_auth_identity = (EditText) findViewById(R.id.et_auth_card);
        tv_auth_commit = (TextView) findViewById(R.id.commit_card_layout);
        tv_auth_commit.setOnClickListener(this);
        zm_add_card_btn = (ImageView) findViewById(R.id.zm_add_card);
        fm_add_card_btn = (ImageView) findViewById(R.id.fm_add_card);
        zf_add_card_btn = (ImageView) findViewById(R.id.zf_add_card);
        zm_layout = (RelativeLayout) findViewById(R.id.zm_layout);
        fm_layout = (RelativeLayout) findViewById(R.id.fm_layout);
        zf_layout = (RelativeLayout) findViewById(R.id.zf_layout);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_card = (TextView) findViewById(R.id.tv_card);

        zm_add_card_btn.setOnClickListener(this);
        fm_add_card_btn.setOnClickListener(this);
        zf_add_card_btn.setOnClickListener(this);

        // Shows the tv_name hint label while the name field is empty and hides it once anything is
        // typed. Deleting back to empty shows it again.
        et_auth_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    tv_name.setVisibility(View.VISIBLE);
                } else {
                    tv_name.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same hint toggling as for the name field, here for tv_card over the ID number field.
        et_auth_identity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    tv_card.setVisibility(View.VISIBLE);
                } else {
                    tv_card.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_mine_auth2;
    }

    /**
     * Reuses a single TipDialog. Both buttons are rebound on every call, so their listeners
     * capture the current view and slot code. The first button opens the camera and the second
     * opens the gallery, and each dismisses the dialog before launching the picker.
     */
    private void showSelectDialog(View v, int code) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle("请选择图片");
        tipDialog.setButton1("拍照", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                openCropCamera(v, code);
            }
        });
        tipDialog.setButton2("本地", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                singleSelect(v, code);
            }
        });
        tipDialog.show();
    }

    /**
     * Compresses the cropped output (getCutPath), so it relies on cropping being enabled in both
     * pickers. On success the compressed file's path goes to the slot given by code. Errors are
     * ignored, so a failed compression leaves the slot's previous path and preview unchanged.
     */
    private void LuBanPicture(int code, LocalMedia media) {
        final int index = code;
        Luban.with(MineAuthTwoActivity.this)
                .load(media.getCutPath())
                .ignoreBy(100)
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returning true means "compress". An empty path or one ending in ".gif"
                        // in any case (e.g. "scan.GIF" lowercases to "scan.gif") is excluded.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        showSelectImage(index, file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }

    /**
     * Builds the target directory as Luban/image/ under the app-specific external files directory.
     * mkdirs returns false when the directory already exists, so its result has no effect on the
     * returned path.
     */
    private String getPath() {
        String path = getExternalFilesDir(null) + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * Captures a new photo and crops it. Code 2 (handheld) crops square at 1:1, and every other
     * code falls through to the default branch's 3:2 card shape. The view parameter is not read.
     */
    private void openCropCamera(View view, int code) {
        switch (code) {
            default:
                PictureSelector.create(MineAuthTwoActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isEnableCrop(true)
                        .withAspectRatio(3, 2)// 裁剪比例
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // 非压缩原图
                                for (LocalMedia media : result) {
                                    // Each captured image in the result is compressed and stored
                                    // separately, under the same slot code.
                                    LuBanPicture(code, media);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case 2:
                PictureSelector.create(MineAuthTwoActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isEnableCrop(true)
                        .withAspectRatio(1, 1)// 裁剪比例
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // 非压缩原图
                                for (LocalMedia media : result) {
                                    LuBanPicture(code, media);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
        }
    }

    /**
     * Gallery counterpart of openCropCamera. It limits selection to one image and applies the same
     * crop rule: 1:1 for code 2, 3:2 for anything else.
     */
    private void singleSelect(View view, int code) {
        switch (code) {
            default:
                PictureSelector.create(MineAuthTwoActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isEnableCrop(true)
                        .maxSelectNum(1)
                        .withAspectRatio(3, 2)// 裁剪比例
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // 非压缩原图
                                for (LocalMedia media : result) {
                                    // With maxSelectNum(1) the result normally holds one image,
                                    // but the loop would store each item into the same slot, so
                                    // the last one wins.
                                    LuBanPicture(code, media);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case 2:
                PictureSelector.create(MineAuthTwoActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isEnableCrop(true)
                        .maxSelectNum(1)
                        .withAspectRatio(1, 1)// 裁剪比例
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // 非压缩原图
                                for (LocalMedia media : result) {
                                    LuBanPicture(code, media);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
        }
    }

    /**
     * filePath1 to filePath3 hold the compressed file paths for the front, back and handheld
     * photos. They stay null until a compression succeeds, and commit refuses to upload while any
     * is null.
     */
    String filePath1;
    String filePath2;
    String filePath3;

    /**
     * Code 0 maps to the front photo and code 1 to the back photo. Any other code, including 2,
     * maps to the handheld photo. The preview uses default_avatar as its placeholder.
     */
    private void showSelectImage(int code, String picture) {
        if (code == 0) {
            GlideUtils.loadImage(this, picture, R.mipmap.default_avatar, zm_add_card_btn);
            filePath1 = picture;
        } else if (code == 1) {
            GlideUtils.loadImage(this, picture, R.mipmap.default_avatar, fm_add_card_btn);
            filePath2 = picture;
        } else {
            GlideUtils.loadImage(this, picture, R.mipmap.default_avatar, zf_add_card_btn);
            filePath3 = picture;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //认证
            case R.id.commit_card_layout:
                // Drops rapid repeat taps so a second upload is not started.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Both values are trimmed first, so a name made only of spaces counts as empty.
                trueName = et_auth_name.getText().toString().trim();
                identityId = et_auth_identity.getText().toString().trim();
                if (StringUtils.isEmpty(trueName)) {
                    ToastUtil.showShort("请正确输入真实姓名");
                    return;
                }
                // Only the trimmed length is checked. For example, a 17- or 19-character entry is
                // rejected with a toast and the request is not sent.
                if (identityId.length() != 18 || StringUtils.isEmpty(identityId)) {
                    ToastUtil.showShort("请正确输入身份证号");
                    return;
                }
                // The photos are checked in order (front, back, handheld), and only the first
                // missing one is reported.
                if (filePath1 == null) {
                    ToastUtil.showShort("请上传身份证人像面");
                    return;
                }
                if (filePath2 == null) {
                    ToastUtil.showShort("请上传身份证国徽面");
                    return;
                }
                if (filePath3 == null) {
                    ToastUtil.showShort("请上传手持身份证人像面");
                    return;
                }

                // Each stored path is parsed as a Uri and turned into a File through uri2File
                // before the upload. The ID number and name go in the same request, tagged with
                // TAG.
                Api_Apply.ins().idCardAuth(TAG, uri2File(Uri.parse(filePath1)), uri2File(Uri.parse(filePath2)), uri2File(Uri.parse(filePath3)),
                        identityId, trueName, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String response, int reasonCode, String errorMessage, int code, boolean isOriginal) {
                                if (loadingDialog != null) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                                // On HTTP_SUCCESS the activity finishes. Any other reason code
                                // leaves the form filled in and shows the server's error message.
                                // The callback always returns false.
                                if (reasonCode == HttpResponseCode.HTTP_SUCCESS) {
                                    finish();
                                } else {
                                    ToastUtil.showShort(errorMessage);
                                }
                                return false;
                            }
                        });
                break;
            //选择背面照
            case R.id.fm_add_card:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Code 1 is the back photo. The click goes straight to the gallery, bypassing the
                // camera/gallery choice dialog.
                singleSelect(v, 1);
                break;
            //选择正面照
            case R.id.zm_add_card:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Code 0 is the front photo, with a 3:2 crop.
                singleSelect(v, 0);
                break;
                //选择手握照
            case R.id.zf_add_card:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Code 2 is the handheld photo, with the square crop.
                singleSelect(v, 2);
                break;

        }
    }

    /**
     * Resolves a Uri to a File. It queries the image DATA column through the content resolver, and
     * if no cursor comes back it falls back to the Uri's own path.
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity's lifecycle, so the activity manages its
        // closing.
        Cursor cursor = this.managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Reads the first row only. The DATA column holds the file-system path of the image.
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
        }
        File file = new File(img_path);
        return file;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Ignores rapid repeat taps before navigating back.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (rippleView.getId() == R.id.ripple_back) {
            onBackPressed();
        }
    }

}
