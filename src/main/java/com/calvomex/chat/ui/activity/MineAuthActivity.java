/*
 * Collects a real name, an 18-character ID number and three cropped, compressed ID photos, then
 * uploads them and opens the video verification screen on success. Tapping one of the three image
 * views starts singleSelect with slot 0, 1 or 2. The picked image is cropped and compressed by
 * LuBanPicture, and showSelectImage then shows it and stores its path in filePath1, filePath2 or
 * filePath3. The submit handler validates the fields in a fixed order, resolves the three paths
 * through uri2File and posts them with Api_Apply.idCardAuth.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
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
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.api.Api_Apply;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 个人认证页面（用于打开视屏认证页面）
 */
public class MineAuthActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_auth_name, et_auth_identity;
    private String trueName, identityId;
    private TextView tv_auth_commit;
    private ImageView zm_add_card_btn, fm_add_card_btn, zf_add_card_btn;
    /**
     * Compressed image paths for slots 0 (portrait side), 1 (emblem side) and 2 (hand-held photo).
     * Each stays null until that slot's compression succeeds, and submitting requires all three to
     * be set.
     */
    String filePath1, filePath2, filePath3;
    private TipDialog tipDialog;
    private TextView tv_name, tv_card;
    /**
     * Dismissed in the upload callback only when it exists and is showing.
     */
    LoadingDialog loadingDialog;

    public static void start(Context context) {
        Intent starter = new Intent(context, MineAuthActivity.class);
        context.startActivity(starter);
    }

    /**
     * Window features must be requested before content is set; requestFeature throws once content
     * exists, so the fullscreen and keep-screen-on setup lives in this pre-layout hook.
     */
    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_mine_auth;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        et_auth_name = this.findViewById(R.id.et_auth_name);
        et_auth_identity = this.findViewById(R.id.et_auth_card);
        tv_auth_commit = this.findViewById(R.id.commit_card_layout);
        tv_auth_commit.setOnClickListener(this);
        zm_add_card_btn = this.findViewById(R.id.zm_add_card);
        fm_add_card_btn = this.findViewById(R.id.fm_add_card);
        zf_add_card_btn = this.findViewById(R.id.zf_add_card);
        zm_add_card_btn.setOnClickListener(this);
        fm_add_card_btn.setOnClickListener(this);
        zf_add_card_btn.setOnClickListener(this);

        tv_name = findViewById(R.id.tv_name);
        tv_card = findViewById(R.id.tv_card);
        // The two watchers treat tv_name and tv_card as placeholder labels. Each edit re-checks
        // the field, so deleting back to an empty field shows the label again.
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

    /**
     * One TipDialog is reused, but both buttons are rebound on every call so their listeners
     * capture the current slot. The camera button goes to openCropCamera and the local button goes
     * to singleSelect, and each dismisses the dialog first.
     */
    private void showSelectDialog(View v, final int position) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle("请选择图片");
        tipDialog.setButton1("拍照", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();
                openCropCamera(position);
            }
        });
        tipDialog.setButton2("本地", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();
                singleSelect(position);
            }
        });
        tipDialog.show();
    }

    /**
     * Slot 2 is cropped square (1:1) and the card sides are cropped 3:2. Every returned item goes
     * to LuBanPicture with the same slot. Cancelling does nothing, so the slot keeps its earlier
     * path.
     */
    private void openCropCamera(final int position) {
        if (position == 2) {
            PictureSelector.create(MineAuthActivity.this)
                    .openCamera(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)
                    .maxSelectNum(1)
                    .withAspectRatio(1, 1)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            for (LocalMedia item : result) {
                                LuBanPicture(position, item);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            PictureSelector.create(MineAuthActivity.this)
                    .openCamera(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)
                    .maxSelectNum(1)
                    .withAspectRatio(3, 2)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            for (LocalMedia item : result) {
                                LuBanPicture(position, item);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Compresses the cropped output (getCutPath), not the original file. Files under 100 KB are
     * left uncompressed, and GIF or empty paths are filtered out. On error a toast is shown, and the
     * slot keeps its previous path, or stays null.
     */
    private void LuBanPicture(final int position, LocalMedia item) {
        Luban.with(this)
                .load(item.getCutPath())
                .ignoreBy(100)
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        showSelectImage(position, file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort("图片处理失败，请重新选择");
                    }
                }).launch();
    }

    /**
     * Builds "<external files dir>/Luban/image/" with a trailing slash. mkdirs returns false both
     * when the folder already exists and when creation fails, and the path is returned either way.
     */
    private String getPath() {
        String path = getExternalFilesDir(null) + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * Same crop rules as openCropCamera (1:1 for slot 2, 3:2 otherwise), but the image is picked
     * from the gallery instead of taken with the camera.
     */
    private void singleSelect(final int position) {
        if (position == 2) {
            PictureSelector.create(MineAuthActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)
                    .maxSelectNum(1)
                    .withAspectRatio(1, 1)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            for (LocalMedia item : result) {
                                LuBanPicture(position, item);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            PictureSelector.create(MineAuthActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)
                    .maxSelectNum(1)
                    .withAspectRatio(3, 2)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            for (LocalMedia item : result) {

                                LuBanPicture(position, item);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Slot 0 fills filePath1 and zm_add_card_btn, slot 1 fills filePath2 and fm_add_card_btn, and
     * any other value fills filePath3. Picking again for a slot overwrites its path.
     */
    private void showSelectImage(int position, String image) {
        if (position == 0) {
            GlideUtils.loadImage(this, image, R.mipmap.default_avatar, zm_add_card_btn);
            this.filePath1 = image;
        } else if (position == 1) {
            GlideUtils.loadImage(this, image, R.mipmap.default_avatar, fm_add_card_btn);
            this.filePath2 = image;
        } else {
            GlideUtils.loadImage(this, image, R.mipmap.default_avatar, zf_add_card_btn);
            this.filePath3 = image;
        }
    }

    /**
     * Each case returns early when ClickUtil.isFastDoubleClick reports true, so a quick second tap
     * neither opens a second picker nor sends a second upload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zm_add_card:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                singleSelect(0);
                break;
            case R.id.fm_add_card:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                singleSelect(1);
                break;
            case R.id.zf_add_card:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                singleSelect(2);
                break;
            case R.id.commit_card_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Trimming first means a whitespace-only name counts as empty.
                trueName = et_auth_name.getText().toString().trim();
                identityId = et_auth_identity.getText().toString().trim();

                if (StringUtils.isEmpty(trueName)) {
                    ToastUtil.showShort("请正确输入真实姓名");
                    return;
                } else if (identityId.length() != 18 || StringUtils.isEmpty(identityId)) {
                    ToastUtil.showShort("请正确输入身份证号");
                    return;
                } else if (filePath1 == null) {
                    ToastUtil.showShort("请上传身份证人像面");
                    return;
                } else if (filePath2 == null) {
                    ToastUtil.showShort("请上传身份证国徽面");
                    return;
                } else if (filePath3 == null) {
                    ToastUtil.showShort("请上传手持身份证人像面");
                    return;
                }

                // Each stored file path is wrapped in a Uri and turned back into a File by
                // uri2File. The callback compares its id argument with HTTP_SUCCESS, opening
                // VideoAuthActivity on a match and otherwise showing the server message. This
                // activity stays open underneath.
                Api_Apply.ins().idCardAuth(TAG, uri2File(Uri.parse(filePath1)), uri2File(Uri.parse(filePath2)), uri2File(Uri.parse(filePath3)), identityId, trueName, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String string, int id, String message, int code, boolean isFromCache) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (id == HttpResponseCode.HTTP_SUCCESS) {
                            VideoAuthActivity.start(MineAuthActivity.this);
                        } else {
                            ToastUtil.showShort(message);
                        }
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * Looks the Uri up in the MediaStore DATA column through managedQuery. A bare path such as
     * "/x/Luban/image/a.jpg" has no content scheme and yields no cursor, so uri.getPath() returns
     * the same string and that file is used. When a cursor is found, its first row's DATA value is
     * used instead.
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        if (actualimagecursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            img_path = actualimagecursor.getString(actual_image_column_index);
        }
        File file = new File(img_path);
        return file;
    }

    /**
     * 退出程序
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never closes this screen on its own. When
        // logged out, the first press shows app_exit and a second press, if isExitDoubleClick
        // reports true, lets MobclickAgent save its data before all activities are finished.
        if (!UserManager.ins().isLogin()) {
            if (ClickUtil.isExitDoubleClick()) {
                MobclickAgent.onKillProcess(this);
                ActivityUtils.finishAllActivities();
            } else {
                ToastUtil.showShort(R.string.app_exit);
            }
        }
    }

}
