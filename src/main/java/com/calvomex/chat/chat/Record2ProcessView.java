/*
 * A hold-to-record voice button that records microphone audio to a file in app storage while
 * pressed, then finishes or cancels on release. Touch events start and stop a MediaRecorder. A
 * main-thread handler receives second counts to drive a host-supplied progress bar and time label,
 * plus a delayed message that finishes the take at the 30 s limit. Finished takes under 5 s are
 * deleted; longer ones go to the listener with their path and length in seconds. The progress bar,
 * time label and frame layout must be set before the first press; the tip text view is optional.
 */
package com.calvomex.chat.chat;

import android.Manifest;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.PermissionUtils;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.helper.PermissionHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class Record2ProcessView extends AppCompatImageView {

    /**
     * 801 lies outside the small second counts that updateMicStatus sends, so handleMessage can
     * tell the finish signal apart from a progress tick.
     */
    private static final int MSG_FINISH = 801;

    /**
     * Built once when the view is constructed, so every take by one instance writes to and deletes
     * the same path.
     */
    private String mFile = getContext().getFilesDir() + "/voice_" + System.currentTimeMillis() + ".mp3";

    private MediaRecorder mRecorder;

    /**
     * Static, so one start time is shared by all instances; finishRecord and the release check
     * measure elapsed time from it.
     */
    private static long startTime; // 开始录音的时间
    /**
     * Whole seconds, since the long division in ACTION_MOVE truncates before widening. Without
     * finger movement it stays 0, so each progress tick shows 1.
     */
    private float elapsedSeconds; // 录音已经进行的时间（秒）
    private int MIN_INTERVAL_TIME = 5000;// 最短录制时间，单位毫秒
    private int MAX_INTERVAL_TIME = 30000;// 最长录制时间，单位毫秒
    private Handler volumeHandler;
    private OnFinishedRecordListener finishedListener;

    private float downX;
    private float downY;
    private final AtomicBoolean mRunning = new AtomicBoolean(false);
    private boolean mPressBreak = false;
    private TextView tipTextView;

    private ProgressBar pb_experience_1;
    private TextView tv_tip_time;
    private FrameLayout frameLayout;
    private float touchY;
    /**
     * While true, ACTION_DOWN starts nothing. It is set at the fifth displayed second or by
     * MSG_FINISH, and cleared only by cancelRecord or setRecoard(false).
     */
    private boolean isRecoard = false;

    public void setRecoard(boolean recoard) {
        isRecoard = recoard;
    }

    public Record2ProcessView(Context context) {
        super(context);
        init();
    }

    public Record2ProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Record2ProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        finishedListener = listener;
    }

    private void init() {

        // Bound to the main looper so the progress views are touched only on the UI thread,
        // whichever thread posts the message.
        volumeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FINISH) {// 录音结束
                    isRecoard = true;
                    finishRecord();
                } else if (msg.what != -1) {
                    // Five displayed seconds matches MIN_INTERVAL_TIME. After this, new presses
                    // are ignored until a cancel or setRecoard(false).
                    if (msg.what >= 5) {
                        isRecoard = true;
                    }
                    if (tipTextView != null) {
                        tipTextView.setText("语音介绍审核中");
                    }
                    // The progress bar and label are used here without null checks, so both
                    // setters must have run before recording starts.
                    pb_experience_1.setProgress(msg.what);
                    tv_tip_time.setText(msg.what + "S");
                    if (msg.what == 30) {
                        pb_experience_1.setVisibility(GONE);
                        tv_tip_time.setVisibility(GONE);
                    }

                }

            }
        };
    }

    private Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    // 录音期间每100毫秒更新一次进度
    private void updateMicStatus() {

        // Stops rescheduling once stopRecording clears mRunning, which ends the 100 ms loop on its
        // next tick.
        if (mRecorder != null && mRunning.get()) {

            volumeHandler.postDelayed(mUpdateMicStatusTimer, 100);
            // For example, after a move event at 4.2 s, elapsedSeconds is 4, so the message is 5:
            // the bar shows 5, the label "5S", and isRecoard becomes true.
            volumeHandler.sendEmptyMessage((int) elapsedSeconds + 1);
        }
    }


    public void setTipTextView(TextView tipTextView) {
        this.tipTextView = tipTextView;
    }

    public void setPb_experience_1(ProgressBar pb_experience_1) {
        this.pb_experience_1 = pb_experience_1;
    }


    public void setTv_tip_time(TextView tv_tip_time) {
        this.tv_tip_time = tv_tip_time;
    }

    public void setLayout(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        touchY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!isRecoard) {
                    elapsedSeconds = 0f;
                    if (pb_experience_1 != null) {
                        pb_experience_1.setVisibility(GONE);
                    }
                    if (tv_tip_time != null) {
                        tv_tip_time.setVisibility(GONE);
                    }
                    downX = event.getX();
                    downY = event.getY();

                    mPressBreak = false;
                    // Both branches end in initDialogAndStartRecord, which checks the permission
                    // again before recording.
                    if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE)) {
                        initDialogAndStartRecord();
                    } else {
                        PermissionHelper.ins().requestAudio(() -> {
                            initDialogAndStartRecord();
                        });
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a move 3.5 s after the press gives 3500 / 1000 = 3.
                elapsedSeconds = (event.getEventTime() - event.getDownTime()) / 1000;

                final float curX = event.getX();
                final float curY = event.getY();

                // A drift of more than 10 px on either axis sets mPressBreak. startRecording reads
                // this flag to decide whether to begin the progress loop.
                if (Math.abs(curX - downX) > 10 || Math.abs(curY - downY) > 10) {// 手指移动超出范围，标记按压中断
                    mPressBreak = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                elapsedSeconds = 0;
                // The release handling runs inside this callback, so finish or cancel waits on the
                // permission helper.
                PermissionHelper.ins().requestAudio(() -> {
                    if (tipTextView != null) {
                        frameLayout.setBackgroundResource(R.drawable.recoard_play_shape);

                    }
                    // Releasing above the view (negative y) cancels. Releasing elsewhere within 30
                    // s during a recording finishes. Past 30 s, the MSG_FINISH timer has already finished.
                    if (mRunning.get() && touchY >= 0 && System.currentTimeMillis() - startTime <= MAX_INTERVAL_TIME) {
                        finishRecord();
                        pb_experience_1.setVisibility(GONE);
                        tv_tip_time.setVisibility(GONE);

                    } else if (touchY < 0) {
                        cancelRecord();
                    }
                });


                break;
            default:

                break;
        }
        return true;
    }

    /**
     * startTime is stamped before the isRecoard check, so it changes even when no recording
     * begins.
     */
    private void initDialogAndStartRecord() {


        if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE)) {
            startTime = System.currentTimeMillis();
            if (!isRecoard) {
                frameLayout.setBackgroundResource(R.drawable.recoard_shape);
                pb_experience_1.setVisibility(VISIBLE);
                tv_tip_time.setVisibility(VISIBLE);
                startRecording();
            }
        } else {
            PermissionHelper.ins().requestMicro(() -> {
                startTime = System.currentTimeMillis();

                if (!isRecoard) {
                    frameLayout.setBackgroundResource(R.drawable.recoard_shape);
                    pb_experience_1.setVisibility(VISIBLE);
                    tv_tip_time.setVisibility(VISIBLE);
                    startRecording();
                }
            });
        }

    }


    /**
     * Under 5 s, the file is deleted and the recorder stopped without notifying the listener. For
     * example, 3,200 ms leads to a toast and the tip is reset.
     */
    private void finishRecord() {
        long intervalTime = System.currentTimeMillis() - startTime;
        if (intervalTime < MIN_INTERVAL_TIME) {
            ToastUtil.showShort("语音介绍最少5秒，请重新录制");
            if (tipTextView != null) {
                tipTextView.setText("长按录制语音介绍");
            }
            File file = new File(mFile);
            file.delete();
            stopRecording();
            return;
        }
        stopRecording();
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Falls back to wall-clock seconds, for example 12,400 ms gives 12, if the player cannot
        // read the file's real duration.
        int duration = (int) (intervalTime / 1000);
        try {
            mediaPlayer.setDataSource(mFile);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        // Drops the pending 30 s timer so a take finished by hand is not finished a second time.
        volumeHandler.removeMessages(MSG_FINISH);
        if (finishedListener != null)
            finishedListener.onFinishedRecord(mFile, duration);
    }

    /**
     * Clearing isRecoard lets the next press record again, even after the 5 s lock.
     */
    public void cancelRecord() {
        isRecoard = false;
        stopRecording();
        File file = new File(mFile);
        file.delete();
    }

    /**
     * An existing recorder is reset and reused; otherwise a new one is created.
     */
    private void startRecording() {
        if (mRecorder != null) {
            mRecorder.reset();
        } else {
            mRecorder = new MediaRecorder();
        }
        // MediaRecorder requires the source, then the output format, then the encoder and file,
        // before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setMaxDuration(MAX_INTERVAL_TIME);
        mRecorder.setOutputFile(mFile);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();

            // Releases the failed recorder; the next press starts over with a fresh instance.
            mRecorder.release();
            mRecorder = null;
            return;
        }

        volumeHandler.removeMessages(MSG_FINISH);
        // Replaces any earlier timer, so only the current take receives MSG_FINISH after 30 s.
        volumeHandler.sendEmptyMessageDelayed( MSG_FINISH, MAX_INTERVAL_TIME);

        mRunning.set(true);
        // If the finger drifted before recording began, for example while a permission prompt was
        // shown, the progress loop is not started.
        if (!mPressBreak) {
            updateMicStatus();
        }
    }

    private void stopRecording() {
        // Cleared first so the progress loop and the release check see the stop right away.
        mRunning.set(false);
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Receives the file path and the length in whole seconds for takes of at least 5 s.
     */
    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);



    }


}
