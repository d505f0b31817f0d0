/*
 * Collects a new user's avatar, nickname, birthday and sex, then submits them in one request
 * before moving to ChoiceMarkActivity. The avatar comes from a square-cropped gallery or camera
 * pick. It is compressed with Luban, previewed in iv_avatar, and its path is kept in filePath1.
 * Three Boolean flags follow the nickname, birthday and sex inputs, and the next button turns
 * highlighted once all three are set. The birthday comes from a date-only TimePickerView, which
 * writes both the visible text and tempBirthday. On the next tap, the required fields are checked
 * in order before commit_msg uploads the file and fields. It then stores the returned avatar URL
 * and sex for the logged-in user.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;
import com.calvomex.baselibrary.core.uikit.utils.ImeUtils;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.chat.GlideEngine;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.api.Api_Info;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The activity handles clicks on the avatar, birthday and next views. The sex views get their own
 * listeners in bindView.
 */
public class SetInputActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_avatar;
    private TextView next_button;
    private EditText input_nickname;
    private TextView input_birthday;
    private ImageView boy_check;
    private ImageView girl_check;
    private TipDialog tipDialog;
    private TimePickerView pvTime;
    /**
     * This holds "1" or "0" once commit_msg has run, and is passed on to ChoiceMarkActivity.
     */
    private String sex;

    /**
     * These readiness flags only decide the next button's colours. The next-button handler checks
     * the views themselves before submitting.
     */
    private Boolean nameIsOk = false;
    private Boolean birthdayOk = false;
    private Boolean sexOk = false;

    /**
     * This is the yyyy-MM-dd string sent to the server as the birthday. It is set only by the
     * picker, together with input_birthday's text.
     */
    private String tempBirthday;

    public static final int REQUEST_CODE_IMAGE = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, SetInputActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_input_name;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        iv_avatar = findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        next_button = findViewById(R.id.tv_next_button);
        next_button.setOnClickListener(this);
        input_nickname = findViewById(R.id.input_nickname);
        input_birthday = findViewById(R.id.input_birthday);
        input_birthday.setOnClickListener(this);
        boy_check = findViewById(R.id.boy_check_view);
        girl_check = findViewById(R.id.girl_check_view);
        boy_check.setOnClickListener(this);
        girl_check.setOnClickListener(this);
        // Calling setOnClickListener again replaces the activity listener set just above. From
        // here on, taps on either sex view run only these listeners.
        boy_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImeUtils.hideIme(SetInputActivity.this);
                boy_check.setSelected(true);
                girl_check.setSelected(false);
                sexOk = true;
                // Sex cannot be unselected, so sexOk stays true after the first tap. The button is
                // highlighted only if the name and birthday flags are already set.
                if (sexOk && birthdayOk && nameIsOk) {
                    next_button.setBackgroundResource(R.drawable.shape_white_bg_blue);
                    next_button.setTextColor(Rt.getColor(R.color.white));
                }

            }
        });
        girl_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImeUtils.hideIme(SetInputActivity.this);
                boy_check.setSelected(false);
                girl_check.setSelected(true);
                sexOk = true;
                if (sexOk && birthdayOk && nameIsOk) {
                    next_button.setBackgroundResource(R.drawable.shape_white_bg_blue);
                    next_button.setTextColor(Rt.getColor(R.color.white));
                }

            }
        });

        initTimePicker();
        //加载图片
        Glide.with(this).load(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(7.5f))))
                .into(iv_avatar);

        input_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the nickname always returns the button to its plain look, while a
                // non-empty name highlights it only together with the other two flags.
                if (TextUtils.isEmpty(s)) {
                    nameIsOk = false;
                    next_button.setBackgroundResource(R.drawable.shape_white_bg);
                    next_button.setTextColor(Rt.getColor(R.color.black));
                } else {
                    nameIsOk = true;
                    if (sexOk && birthdayOk && nameIsOk) {
                        next_button.setBackgroundResource(R.drawable.shape_white_bg_blue);
                        next_button.setTextColor(Rt.getColor(R.color.white));
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        input_birthday.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The birthday view is filled only by the picker, so this watcher fires when
                // onTimeSelect sets its text.
                if (TextUtils.isEmpty(s)) {
                    birthdayOk = false;
                    next_button.setBackgroundResource(R.drawable.shape_white_bg);
                    next_button.setTextColor(Rt.getColor(R.color.black));
                } else {
                    birthdayOk = true;
                    if (sexOk && birthdayOk && nameIsOk) {
                        next_button.setBackgroundResource(R.drawable.shape_white_bg_blue);
                        next_button.setTextColor(Rt.getColor(R.color.white));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    private void initTimePicker() {
        //控制时间范围
        Calendar startDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        //默认选中16年前的今天
        selectedDate.set(startDate.get(Calendar.YEAR) - 16, startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
        // The months 0 and 11 are January and December, so the range runs from the first day of
        // the lower year to the last day of the upper one.
        startDate.set(1900, 0, 1);
        endDate.set(2099, 11, 31);

        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // The same formatted string goes to both the view and tempBirthday, so what is
                // shown and what is submitted always match.
                input_birthday.setText(getTimes(date));
                tempBirthday = getTimes(date);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    private String getTimes(Date date) {
        // The pattern gives a four-digit year with zero-padded month and day, joined by hyphens,
        // for example a fifth day of a fourth month ends in -04-05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(date);
        return time;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click before the case is chosen, so the picker or any
        // toast is not covered by it.
        ImeUtils.hideIme(SetInputActivity.this);
        switch (v.getId()) {
            case R.id.iv_avatar:
                // When both groups report granted, the picker opens at once. Otherwise
                // PermissionHelper is given openPicture as the action to run for the picture
                // request.
                if (PermissionUtils.isGranted(
                        "android.permission-group.CAMERA",
                        "android.permission-group.STORAGE")) {
                    openPicture();
                } else {
                    PermissionHelper.ins().requestPicture(() -> openPicture());
                }
                break;
            case R.id.input_birthday:
                // The picker is rebuilt on every tap, so its default selection is recomputed from
                // the current date each time.
                initTimePicker();
                pvTime.show();
                break;
            case R.id.tv_next_button:
                // Checks run in this order and stop at the first missing item: avatar, nickname,
                // birthday, sex. filePath1 is set only once a compressed image has been shown.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (filePath1 == null) {
                    ToastUtil.showShort("请上传个人头像");
                    return;
                }
                if (TextUtils.isEmpty(input_nickname.getText().toString())) {
                    ToastUtil.showShort("请填写昵称");
                    return;
                }
                if (TextUtils.isEmpty(input_birthday.getText().toString())) {
                    ToastUtil.showShort("请填写生日");
                    return;
                }
                if (!boy_check.isSelected() && !girl_check.isSelected()) {
                    ToastUtil.showShort("请选择性别");
                    return;
                }
                // By this point one sex view is selected, so commit_msg always sets sex.
                commit_msg();
                break;
        }
    }

    /**
     * The picker allows one image, cropped to a 1:1 square. Each result is sent to LuBanPicture,
     * and a cancel leaves the current avatar in place.
     */
    private void openPicture(){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true).maxSelectNum(1)
                .withAspectRatio(1, 1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (final LocalMedia media : result) {
                            LuBanPicture(media);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void commit_msg() {
        // Boy maps to "1" and girl to "0". The same string is later parsed with Integer.valueOf
        // for the local user record.
        if (boy_check.isSelected()) {
            sex = "1";
        } else if (girl_check.isSelected()) {
            sex = "0";
        }
        // filePath1 is a plain file path, parsed as a Uri so uri2File can resolve it to a File for
        // upload. tempBirthday is sent as the birthday.
        Api_Info.ins().initUserInfo(TAG, uri2File(Uri.parse(filePath1)), input_nickname.getText().toString(),
                sex, tempBirthday, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String response, int id, String errorMsg, int requestType, boolean isCache) {
                        if (id == HttpResponseCode.HTTP_SUCCESS) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                // get throws JSONException when the key is absent, which skips the
                                // save. A JSON null in data gives the text "null", which isNull
                                // then keeps from being saved as the avatar URL.
                                String url = jsonObject.get("data").toString();
                                if (!jsonObject.isNull("data")) {
                                    UserManager.ins().saveHeadImage(url);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Navigation and the local sex update happen after the try block, so
                            // they run on any success code even when parsing the avatar URL
                            // failed.
                            ChoiceMarkActivity.start(SetInputActivity.this, sex);
                            UserManager.ins().getLoginUser().setSex(Integer.valueOf(sex));
                        } else {
                            ToastUtil.showShort(errorMsg);
                        }
                        return false;
                    }
                });
    }

    /**
     * The Uri is queried for the MediaStore DATA column. If the query returns no cursor, the Uri's
     * own path is used instead, and a plain file path yields that path back.
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read, since a single image is expected per Uri.
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
        }
        File file = new File(img_path);
        return file;
    }


    /**
     * A two-button dialog leads either to the camera or to the single-image gallery. Both routes
     * end in LuBanPicture, just like openPicture.
     */
    private void showSelectDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle("请选择图片");
        tipDialog.setButton1("拍照", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                dialog.dismiss();
                openCropCamera();
            }
        });
        tipDialog.setButton2("本地", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                dialog.dismiss();
                singleSelect();
            }
        });

        tipDialog.show();
    }

    /**
     * This does the same as openPicture: one image cropped to a square, each result handed to
     * LuBanPicture.
     */
    private void singleSelect() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .maxSelectNum(1)
                .withAspectRatio(1, 1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (final LocalMedia media : result)
                            LuBanPicture(media);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * The cropped file (getCutPath) is compressed, not the original, so the square crop is kept in
     * the uploaded avatar.
     */
    private void LuBanPicture(LocalMedia media) {
        Luban.with(this)
                .load(media.getCutPath())
                .ignoreBy(100)
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        showSelectImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }

    /**
     * The directory sits under the app's external files directory and ends with a slash, so Luban
     * can place files directly inside it.
     */
    private String getPath() {
        String path = getExternalFilesDir(null) + "/Luban/image/";
        File file = new File(path);
        // mkdirs returns false when the directory already exists, and the result is ignored. In
        // either case the path is returned.
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * This works like singleSelect but captures a new photo with the camera, again cropped 1:1 and
     * then compressed.
     */
    private void openCropCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .maxSelectNum(1)
                .withAspectRatio(1, 1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (final LocalMedia media : result)
                            LuBanPicture(media);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * This stays null until the first successful compression. The next-button check relies on that
     * to require an avatar.
     */
    String filePath1;

    private void showSelectImage(File file) {
        Glide.with(this).load(file.getPath())
                .error(R.mipmap.default_avatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(7.5f))))
                .into(iv_avatar);
        // The path is recorded only after the preview load is started, so the stored path always
        // belongs to the image last handed to Glide.
        filePath1 = file.getPath();
    }

    @Override
    public void onBackPressed() {
        // A logged-in user goes back normally. Otherwise back is handled as an app exit.
        if (UserManager.ins().isLogin()) {
            super.onBackPressed();
        } else {
            // Everything is finished only when ClickUtil.isExitDoubleClick reports a repeated
            // press. A single press shows the app_exit string as a toast instead.
            if (ClickUtil.isExitDoubleClick()) {
                ActivityUtils.finishAllActivities();
            } else {
                ToastUtil.showShort(R.string.app_exit);
            }
        }
    }

}
