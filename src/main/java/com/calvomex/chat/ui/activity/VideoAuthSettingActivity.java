/*
 * Records a roughly ten-second clip from the front camera and uploads it as video verification.
 * Once the camera permissions are confirmed, the surface callback opens the camera and starts a
 * preview. The start button then hands that same camera to a MediaRecorder, and an RxJava
 * one-second timer counts down and stops the recording when it completes. Completion sets isRecord
 * and turns the start button into a submit button, so a second tap (or the editor button) uploads
 * the file, binds the push alias and opens the main screen. The camera is released when the
 * surface is destroyed, and the timer and recorder are released in onDestroy.
 */
package com.calvomex.chat.ui.activity;

import android.Manifest;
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

public class VideoAuthSettingActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {
    private TextView tv_count_down,tv_start;
    private SurfaceView surfaceView;
    /**
     * Compared against the Camera.CameraInfo constants, where CAMERA_FACING_BACK is 0 and
     * CAMERA_FACING_FRONT is 1; it is never reassigned here, so the front camera is the one
     * opened.
     */
    int cameraType = 1;// 0为后置摄像头 1为前置
    private Camera camera;
    private SurfaceHolder cameraSurfaceHolder;
    // 视频录制类
    private MediaRecorder mediaRecorder;
    // 录制生成的文件
    private File mRecAudioFile;
    // 视频文件存放的目录
    private File mRecVideoPath,tempFile;
    /**
     * Umeng push client, used after a successful upload to register the user id as an alias.
     */
    private PushAgent mPushAgent;

    /**
     * Plain launch with no extras; the screen reads nothing from its intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VideoAuthSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(true, this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((RippleView) findViewById(R.id.ripple_back)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.editor_btn)).setOnRippleCompleteListener(this);
        mPushAgent = PushAgent.getInstance(this);
        // When the permissions are not all granted, building the layout is deferred to the
        // callback passed to PermissionHelper, so no preview surface exists until that callback
        // runs.
        if (!PermissionUtils.isGranted(Manifest.permission_group.CAMERA, Manifest.permission_group.STORAGE, Manifest.permission_group.MICROPHONE)){       //申请权限
            PermissionHelper.ins().requestVideo(() -> initVideoLayout());

        }else {
            initVideoLayout();
        }
    }

    private void initVideoLayout() {
        // Recordings go into DCIM/Camera on external storage, and the folder is created when
        // absent; if creating it fails, File.createTempFile in recordViedo throws and
        // onRecordFailed restores the button.
        mRecVideoPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/");
        if (!mRecVideoPath.exists()) {
            mRecVideoPath.mkdirs();
        }
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.camera_mysurfaceview);
        surfaceView.setOnClickListener(this);
        cameraSurfaceHolder = surfaceView.getHolder();
        // The surface lifecycle drives the camera: created opens it and starts the preview,
        // changed only refreshes the holder, and destroyed releases it. Leaving and returning to
        // the screen therefore reopens the camera through surfaceCreated.
        cameraSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                cameraSurfaceHolder = holder;
                initView();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                cameraSurfaceHolder = holder;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
            }


        });
    }



    /**
     * Opens the camera chosen by cameraType, sets a 30 fps preview rotated 90 degrees, and streams
     * it into the surface holder. Camera.open reports failure with a RuntimeException, which is
     * not caught here; only the IOException from setPreviewDisplay is.
     */
    private void initView() {
        try {
            if (cameraType == 1) {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            }

            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFrameRate(30);//控制预览的帧率  30帧
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);//调整录像旋转角度 小角度增加顺时针
            camera.addCallbackBuffer(mPreBuffer);
            camera.setPreviewDisplay(cameraSurfaceHolder);
            // 开始预览
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes initView and any recorder handoff. lock reclaims the camera from MediaRecorder, which
     * recordViedo unlocked, before release; nulling the field lets recordViedo open it again.
     * Errors are printed and swallowed so surface teardown continues.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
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
     * Uploads the finished clip through Api_Apply, with TAG as the request tag. tempFile is set
     * only in the timer's onCompleted, together with isRecord, and every caller checks isRecord
     * first, so tempFile is set here. On success the push alias is bound and the main screen is
     * opened; otherwise the server's errMsg is shown and the user can submit again.
     */
    private void CommitVideo() {
        // The file path is parsed as a URI with no scheme and turned back into a File by uri2File.
        Api_Apply.ins().videoAuth(TAG, uri2File(Uri.parse(tempFile.getPath())), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errNo, String errMsg, int initiative, boolean shouldAbandon) {
                if (errNo == HttpResponseCode.HTTP_SUCCESS) {
                    BindServiceUid();
                    MainActivity.start(VideoAuthSettingActivity.this);
                } else {
                    ToastUtil.showShort(errMsg);
                }

                return false;
            }
        });
    }

    /**
     * Registers the current user id as the push alias of type "uid"; the result callback ignores
     * both success and failure.
     */
    private void BindServiceUid() {
        mPushAgent.setAlias(UserManager.ins().getUserId(),"uid",(isSuc, message) -> {});
    }
    /**
     * Resolves a URI to a File. When managedQuery gives no cursor, the URI's own path is used;
     * otherwise the DATA column of the first row is used.
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor == null) img_path = uri.getPath();
        else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
        }
        File file = new File(img_path);
        return file;
    }
    @Override
    public int getContentLayout() {
        return R.layout.activity_video_auth;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.editor_btn:
                // Fast repeated taps are dropped. Submitting is allowed only once a recording has
                // finished and while the start button is clickable, which it is not during recording.
                if(ClickUtil.isFastDoubleClick()) return;
                if(isRecord && tv_start.isClickable()){
                    CommitVideo();
                }

                break;
            case R.id.ripple_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                if(ClickUtil.isFastDoubleClick()) return;
                if (isRecord){
                    CommitVideo();
                }else {
                    recordViedo();
                }
                break;
            case R.id.camera_mysurfaceview:
                if(ClickUtil.isFastDoubleClick()) return;
                if (isRecord){
                    surfaceView.setBackgroundColor(Rt.getColor(R.color.transparent));
                    recordViedo();
                    surfaceView.setClickable(false);
                }
                break;
        }
    }

    /**
     * Set only when a recording's timer completes and never reset, so after the first recording
     * tv_start submits whenever it is clickable.
     */
    private boolean isRecord = false;//是否录制完毕
    @Override
    public void onBackPressed() {
        if (UserManager.ins().isLogin()){
            super.onBackPressed();
        }else {
            if (ClickUtil.isExitDoubleClick()) {
                MobclickAgent.onKillProcess(this);
                ActivityUtils.finishAllActivities();
            } else {
                ToastUtil.showShort(R.string.app_exit);
            }
        }

    }

    /**
     * 拍摄短视频
     */
    public void recordViedo() {
        // The current label is kept so onRecordFailed can restore it. The button stays disabled
        // for the whole recording, which also makes the editor button's submit check fail.
        CharSequence startText = tv_start.getText();
        tv_start.setText("正在录制...");
        tv_start.setClickable(false);
        // An existing recorder survives only a failed attempt, since onCompleted and onDestroy
        // null it; reset returns it to the idle state so it can be configured again.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        } else {
            mediaRecorder.reset();
        }
        // The preview's camera (initView) records as well: it can't be opened a second time.
        if (camera == null && cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else if (camera == null) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        // Parameters are changed while the camera is locked to this process, then the camera is
        // unlocked so MediaRecorder.setCamera can take it. The torch is turned on only for the
        // back camera.
        camera.lock();
        Camera.Parameters parameters = camera.getParameters();
        if (cameraType == Camera.CameraInfo.CAMERA_FACING_BACK) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);//设置闪光灯为常亮
        }
        camera.setDisplayOrientation(90);//调整录像旋转角度 小角度增加顺时针
        camera.enableShutterSound(false);
        parameters.setPreviewFrameRate(25);//设置视频预览帧数
        camera.setParameters(parameters);
        camera.unlock();
        mediaRecorder.setCamera(camera);

        // Stores a 270-degree rotation hint in the output file's metadata; the encoded frames
        // themselves are not rotated.
        mediaRecorder.setOrientationHint(270);//调整录制角度
        mediaRecorder.setPreviewDisplay(cameraSurfaceHolder.getSurface());

        // 设置录制的声音来源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);//CAMCORDER
        // MediaRecorder needs this order: sources, then output format, then encoders, size and bit
        // rate, then output file and prepare. Calling these out of order throws
        // IllegalStateException.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 320x240 video at 256 * 1024 = 262,144 bits per second.
        mediaRecorder.setVideoSize(320, 240);
        mediaRecorder.setVideoEncodingBitRate(256 * 1024);
        // 指定临时文件的保存目录
        try {
            // 获取新文件
            mRecAudioFile = File.createTempFile("Vedio", ".mp4", mRecVideoPath);
        } catch (IOException e) {
            e.printStackTrace();
            onRecordFailed(startText);
            return;
        }
        mediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
        // If prepare or start throws, the recorder is reset and the button is re-enabled; the temp
        // file already created stays on disk.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            onRecordFailed(startText);
            return;
        }
        // interval(0, 1s) emits 0 at once and then one value per second; take(11) stops after
        // value 10, so onCompleted fires about ten seconds after start. observeOn delivers onNext
        // and onCompleted on the main thread, where the views and recorder are touched.
        recordSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)     //倒计时10s
                .take(11)//总共11次，重复10次
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Stops and releases the recorder. The finished file becomes tempFile for
                        // CommitVideo, and the UI switches to submit mode with a still image
                        // behind the surface.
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
                    public void onNext(Long number) {
                        // Shows 10 - number - 1: value 0 reads 9 seconds, value 3 reads 6, one
                        // less per tick.
                        tv_count_down.setText("倒计时" + (10 - number - 1) + "秒");
                    }
                });


    }

    /** A recording that could not start: the recorder is reset and the start button offered again. */
    private void onRecordFailed(CharSequence startText) {
        mediaRecorder.reset();
        tv_start.setText(startText);
        tv_start.setClickable(true);
    }

    /**
     * Holds the countdown so onDestroy can cancel it before the recorder is released.
     */
    private Subscription recordSubscription;

    @Override
    public void onDestroy() {
        if (recordSubscription != null) {
            recordSubscription.unsubscribe();
            recordSubscription = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        super.onDestroy();
    }

    byte[] mPreBuffer = new byte[400];


}
