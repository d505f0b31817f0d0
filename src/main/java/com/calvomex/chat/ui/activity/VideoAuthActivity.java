/*
 * Records a short video clip for identity verification and uploads it. bindView checks camera,
 * storage and microphone permissions, then initVideoLayout waits for the preview surface, and the
 * surface callbacks open and release the camera. Pressing the start text calls recordViedo, which
 * reuses the preview camera with a MediaRecorder and stops it after a ten-second Rx countdown.
 * That sets isRecord and tempFile. A later press on the start text or the editor button calls
 * CommitVideo, which uploads the file, binds the user id as a push alias and opens MainActivity.
 * Back is disabled for a logged-in user; otherwise a second quick press exits the app.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.MainActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.api.Api_Apply;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The camera, recorder, countdown subscription and isRecord flag are all shared between the
 * surface callbacks, the click handlers and the countdown subscriber.
 */
public class VideoAuthActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    private SurfaceView surfaceView;
    private SurfaceHolder cameraSurfaceHolder;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private File mRecVideoPath;
    private TextView tv_count_down, tv_start;
    private File mRecAudioFile;
    private File tempFile;
    private PushAgent mPushAgent;
    private Subscription mCountDown;
    /**
     * Selects the camera id: 1 opens Camera.open(1), any other value opens Camera.open(0) and
     * turns the torch on while recording.
     */
    int cameraType = 1;
    /**
     * Handed to the camera as a preview callback buffer in initView.
     */
    byte[] mPreBuffer = new byte[400];

    /**
     * Starts the activity without extras; everything the screen needs comes from UserManager and
     * the camera.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, VideoAuthActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_video_auth;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        // Status-bar styling and the screen-on flags are applied before the layout is set.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        RippleView ripple_back_btn = findViewById(R.id.ripple_back);
        ripple_back_btn.setOnRippleCompleteListener(this);
        RippleView editor_btn = findViewById(R.id.editor_btn);
        editor_btn.setOnRippleCompleteListener(this);
        mPushAgent = PushAgent.getInstance(this);
        RippleView ripple_back = findViewById(R.id.ripple_back);
        // The back ripple is hidden, so the hardware back key is the only route to onBackPressed.
        ripple_back.setVisibility(View.GONE);

        // If the permissions are already granted, the layout is set up at once; otherwise
        // PermissionHelper calls the same initVideoLayout after the request.
        if (PermissionUtils.isGranted("android.permission-group.CAMERA", "android.permission-group.STORAGE", "android.permission-group.MICROPHONE")) {
            initVideoLayout();
        } else {
            PermissionHelper.ins().requestVideo(() -> {
                initVideoLayout();
            });
        }
    }

    private void initVideoLayout() {
        // Recordings are written as temp files under DCIM/Camera on external storage; the
        // directory is created if missing.
        mRecVideoPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/");
        if (!mRecVideoPath.exists()) {
            mRecVideoPath.mkdirs();
        }
        tv_count_down = findViewById(R.id.tv_count_down);
        tv_start = findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        surfaceView = findViewById(R.id.camera_mysurfaceview);
        surfaceView.setOnClickListener(this);
        cameraSurfaceHolder = surfaceView.getHolder();
        // The camera cannot be opened until the surface exists, so it is opened in surfaceCreated
        // and released in surfaceDestroyed; each creation opens it again.
        cameraSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Keeps the live holder, because recordViedo later takes its Surface for the
                // recorder preview.
                cameraSurfaceHolder = surfaceHolder;
                initView();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                cameraSurfaceHolder = surfaceHolder;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                releaseCamera();
            }


        });
    }

    private void initView() {
        try {
            // Opens the camera chosen by cameraType; an IOException from setPreviewDisplay is only
            // logged, which leaves camera open without a preview.
            if (cameraType == 1) {
                camera = Camera.open(1);
            } else {
                camera = Camera.open(0);

            }

            Camera.Parameters parameters = camera.getParameters();
            // The preview runs at 30 fps, and the 90-degree display rotation matches a portrait
            // layout.
            parameters.setPreviewFrameRate(30);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
            camera.addCallbackBuffer(mPreBuffer);
            camera.setPreviewDisplay(cameraSurfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        try {
            if (camera != null) {
                // Clears the callback and stops the preview before release; lock takes the camera
                // back from MediaRecorder if recording had unlocked it. Setting camera to null
                // lets recordViedo reopen it.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Becomes true only in the countdown's onCompleted and is never reset, so every later press on
     * the start text uploads the last recording.
     */
    private boolean isRecord = false;

    private void CommitVideo() {
        // tempFile is set only when a recording finishes; its path goes through uri2File before
        // upload.
        Api_Apply.ins().videoAuth(TAG, uri2File(Uri.parse(tempFile.getPath())), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String s, int code, String msg, int gameId, boolean isCache) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    BindServiceUid();
                    MainActivity.start(VideoAuthActivity.this);
                } else {
                    ToastUtil.showShort(msg);
                }
                return false;
            }
        });
    }

    private void BindServiceUid() {
        // On a successful upload the current user id is registered as the push alias under the
        // type "uid"; the result callback is ignored.
        mPushAgent.setAlias(UserManager.ins().getUserId(), "uid", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {

            }
        });
    }

    /**
     * 获取文件的完整路径
     *
     * @param uri uri
     * @return File
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries the DATA column for the uri; a null cursor falls back to the uri's own path,
        // otherwise the first row's value is used.
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
        }
        File file = new File(img_path);
        return file;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
            case R.id.editor_btn:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Only a finished recording is committed: isRecord is set when one completes, and
                // tv_start is unclickable while the next one records.
                if (isRecord && tv_start.isClickable()) {
                    CommitVideo();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // A logged-in user cannot leave this screen with back; a logged-out user gets a toast on
        // the first press and a full exit when ClickUtil reports a repeated press.
        if (UserManager.ins().isLogin()) {

        } else {
            if (ClickUtil.isExitDoubleClick()) {// 判断是否重复点击退出
                MobclickAgent.onKillProcess(this);
                ActivityUtils.finishAllActivities();
            } else {
                ToastUtil.showShort(R.string.app_exit);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_mysurfaceview:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Tapping the preview only re-records after a finished recording: it clears the
                // placeholder background and blocks further taps until the countdown ends.
                if (isRecord) {
                    surfaceView.setBackgroundColor(Rt.getColor(R.color.transparent));
                    recordViedo();
                    surfaceView.setClickable(false);
                }
                break;
            case R.id.tv_start:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The same text first starts a recording and, once isRecord is true, submits it.
                if (isRecord) {
                    CommitVideo();
                } else {
                    recordViedo();
                }
                break;
        }
    }

    public void recordViedo() {
        // The current label is saved so onRecordFailed can restore it; the text is unclickable
        // until the countdown ends or recording fails.
        CharSequence startText = tv_start.getText();
        tv_start.setText("正在录制...");
        tv_start.setClickable(false);
        // The recorder is reset for reuse, or created if the last run released it.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        } else {
            mediaRecorder.reset();
        }
        // The preview's camera (initView) records as well: it can't be opened a second time.
        if (camera == null && cameraType == 1) {
            camera = Camera.open(1);
        } else if (camera == null) {
            camera = Camera.open(0);
        }
        // Camera changes are made while locked; unlock then hands the camera to MediaRecorder, and
        // setCamera must follow unlock.
        camera.lock();

        Camera.Parameters parameters = camera.getParameters();
        if (cameraType == 0) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        camera.setDisplayOrientation(90);
        camera.enableShutterSound(false);

        parameters.setPreviewFrameRate(25);

        camera.setParameters(parameters);


        camera.unlock();
        mediaRecorder.setCamera(camera);
        // The file is tagged with a 270-degree rotation, while the preview is shown at 90 degrees.
        mediaRecorder.setOrientationHint(270);
        mediaRecorder.setPreviewDisplay(cameraSurfaceHolder.getSurface());
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // Records 320x240 video at 512*512 = 262144 bits per second, with AAC audio in an MPEG-4
        // file.
        mediaRecorder.setVideoSize(320, 240);
        mediaRecorder.setVideoEncodingBitRate(512*512);

        try {
            // A fresh temp file is made for each recording, named with the "Vedio" prefix and
            // ".mp4" suffix.
            mRecAudioFile = File.createTempFile("Vedio", ".mp4", mRecVideoPath);
        } catch (IOException e) {
            e.printStackTrace();
            onRecordFailed(startText);
            return;
        }
        mediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
        try {

            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            onRecordFailed(startText);
            return;
        }
        // 10-second countdown, then stop recording
        mCountDown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(11)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    // interval(0, 1 s).take(11) emits ticks 0 to 10 at 0 to 10 seconds, and this
                    // runs right after tick 10. It stops and releases the recorder, keeps the file
                    // in tempFile and switches the UI to submit mode.
                    @Override
                    public void onCompleted() {
                        mediaRecorder.stop();
                        mediaRecorder.reset();
                        mediaRecorder.release();
                        mediaRecorder = null;
                        tempFile = mRecAudioFile;
                        tv_start.setClickable(true);
                        tv_start.setText("提交");
                        tv_count_down.setText("录制完成请提交");
                        surfaceView.setBackgroundResource(R.mipmap.video_scroll3);
                        surfaceView.setClickable(true);
                        isRecord = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Tick n shows 10 - (n + 1): tick 0 shows 9 and tick 9 shows 0. The text
                        // set in onCompleted then replaces the count.
                        tv_count_down.setText("倒计时" + (10 - (aLong + 1)) + "秒");

                    }
                });
    }

    /**
     * Undoes a failed start: it releases the recorder, locks the camera back and restores the
     * start text and its clickability.
     */
    private void onRecordFailed(CharSequence startText) {
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
        camera.lock();
        tv_start.setText(startText);
        tv_start.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first stops onCompleted from touching a released recorder or views after
        // the activity is destroyed.
        if (mCountDown != null) {
            mCountDown.unsubscribe();
            mCountDown = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        super.onDestroy();
    }


}
