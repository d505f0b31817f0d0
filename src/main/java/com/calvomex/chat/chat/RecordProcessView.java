/*
 * A press-and-hold recorder for a voice introduction that shows elapsed seconds on an external
 * ProgressBar and TextView rather than in a dialog. Unless isRecoard blocks it, a down touch
 * starts a MediaRecorder writing AAC in MPEG-4 to a file fixed when the view is built, and arms
 * MSG_FINISH to end it after MAX_INTERVAL_TIME. Move events store the whole seconds held in atime,
 * and a 100 ms poll sends atime + 1 to the main-thread handler, which updates the bar, the seconds
 * label and isRecoard. A release at or below the top edge within MAX_INTERVAL_TIME finishes: clips
 * under MIN_INTERVAL_TIME are deleted with a toast, and longer ones are measured and passed to
 * OnFinishedRecordListener. A release above the edge cancels.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.PermissionUtils;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.helper.PermissionHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * desc   : 录音按钮
 */
public class RecordProcessView extends AppCompatImageView {
    private OnFinishedRecordListener finishedListener;
    /**
     * Fixed at construction, so every recording and every deletion in this view uses the same
     * path.
     */
    private String mFile = getContext().getFilesDir() + "/voice_" + System.currentTimeMillis() + ".mp3";

    private int MIN_INTERVAL_TIME = 1000 * 5;
    /**
     * Milliseconds: clips under 5000 are rejected in finishRecord, and 30000 caps the recorder and
     * delays the automatic finish.
     */
    private int MAX_INTERVAL_TIME = 30000;

    private float y;

    /**
     * Static, so shared across instances; stamped in initDialogAndStartRecord even when isRecoard
     * blocks the recording.
     */
    private static long startTime;


    private MediaRecorder mRecorder;

    public RecordProcessView(Context context) {
        super(context);
        init();
    }

    public RecordProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Once true, presses no longer start a recording. Set when the count reaches 5, when the limit
     * fires, or through setRecoard; cleared when a recording is cancelled.
     */
    private boolean isRecoard = false;

    public void setRecoard(boolean recoard) {
        isRecoard = recoard;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    private static final int MSG_FINISH = 0x321;

    private Handler volumeHandler;

    private void init() {
        // Runs on the main looper. MSG_FINISH marks the intro as recorded and finishes it; any
        // other what is a seconds count plus one from updateMicStatus.
        volumeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FINISH) {
                    isRecoard = true;
                    finishRecord();
                } else if (msg.what != -1) {
                    // Example: atime 4 arrives as 5, which sets isRecoard, shows progress 5 and
                    // labels it 5S.
                    if (msg.what >= 5) isRecoard = true;
                    if (tipTextView != null) tipTextView.setText("语音介绍审核中");
                    pb_experience_1.setProgress(msg.what);
                    tv_tip_time.setText(msg.what + "S");
                    // A count of 30 hides the bar and the label.
                    if (msg.what == 30) {
                        pb_experience_1.setVisibility(GONE);
                        tv_tip_time.setVisibility(GONE);
                    }
                }
            }
        };
    }

    private final AtomicBoolean mRunning = new AtomicBoolean(false);

    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * Sends the current count every 100 ms while mRunning is set and mRecorder exists. The count
     * changes only when ACTION_MOVE updates atime, and it is never below 1.
     */
    private void updateMicStatus() {
        if (mRecorder != null && mRunning.get()) {
            volumeHandler.postDelayed(mUpdateMicStatusTimer, 100);
            volumeHandler.sendEmptyMessage(((int) atime) + 1);
        }
    }

    private TextView tipTextView;

    public void setTipTextView(TextView tipTextView) {
        this.tipTextView = tipTextView;
    }

    private ProgressBar pb_experience_1;

    /**
     * Required before the first press: initDialogAndStartRecord and the handler use it without a
     * null check.
     */
    public void setPb_experience_1(ProgressBar pb_experience_1) {
        this.pb_experience_1 = pb_experience_1;
    }

    private TextView tv_tip_time;

    /**
     * Required before the first press, like the progress bar; it is used without a null check.
     */
    public void setTv_tip_time(TextView tv_tip_time) {
        this.tv_tip_time = tv_tip_time;
    }


    /**
     * Whole seconds held, set by ACTION_MOVE and reset to 0 on down, on release or on a drift past
     * 10 px.
     */
    private float atime;

    private float aX, aY;
    /**
     * Set when the finger drifts past 10 px; startRecording then skips the count polling.
     */
    private boolean mPressBreak = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:

        // Once isRecoard is set, a down touch is ignored, but the release case below is not gated.
        if (!isRecoard) {
                atime = 0;
                // The counters stay hidden until recording actually starts in
                // initDialogAndStartRecord.
                if(pb_experience_1 != null)  pb_experience_1.setVisibility(GONE);
                if(tv_tip_time != null) tv_tip_time.setVisibility(GONE);
                aX = event.getX();
                aY = event.getY();
                mPressBreak = false;

                if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE)) {
                    initDialogAndStartRecord();
                } else {
                    PermissionHelper.ins().requestAudio(() -> {
                        initDialogAndStartRecord();
                    });
                }
            }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                atime = 0;
                PermissionHelper.ins().requestAudio(() -> {
                    // Finishes only when released at or below the top edge within
                    // MAX_INTERVAL_TIME; a release above the edge cancels, and a late release
                    // below the edge does neither.
                    if (y >= 0 && System.currentTimeMillis() - startTime <= MAX_INTERVAL_TIME) {
                        finishRecord();
                         pb_experience_1.setVisibility(GONE);
                         tv_tip_time.setVisibility(GONE);
                    } else if (y < 0) {
                        cancelRecord();
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                // whole seconds since the press started
                atime = (event.getEventTime() - event.getDownTime()) / 1000;
                // A move of more than 10 px on either axis from the down point zeroes the count
                // and marks the press as broken; the recording itself keeps running.
                if (Math.abs(event.getX() - aX) > 10 || Math.abs(event.getY() - aY) > 10) {
                    atime = 0;
                    mPressBreak = true;
                }
                break;

        }
        // Returning true on ACTION_DOWN keeps the following move and up events coming to this
        // view.
        return true;
    }


    /**
     * Both branches stamp startTime and, unless isRecoard is set, show the counters and start
     * recording; the second branch runs only from the permission helper's callback.
     */
    private void initDialogAndStartRecord() {
        if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE)) {
            startTime = System.currentTimeMillis();
            if (!isRecoard) {
                pb_experience_1.setVisibility(VISIBLE);
                tv_tip_time.setVisibility(VISIBLE);
                startRecording();
            }
        } else {
            PermissionHelper.ins().requestMicro(() -> {
                startTime = System.currentTimeMillis();
                if (!isRecoard) {
                    pb_experience_1.setVisibility(VISIBLE);
                    tv_tip_time.setVisibility(VISIBLE);
                    startRecording();
                }
            });
        }
    }

    /**
     * Reached from a release or from MSG_FINISH. Example: a release after 3400 ms is below 5000,
     * so the file is deleted, the pending finish is dropped and the listener is not called.
     */
    private void finishRecord() {
        long intervalTime = System.currentTimeMillis() - startTime;
        if (intervalTime < MIN_INTERVAL_TIME) {
            ToastUtil.showShort("语音介绍最少5秒，请重新录制");
            tipTextView.setText("长按录制语音介绍");
            File file = new File(mFile);
            file.delete();
            stopRecording();
            volumeHandler.removeMessages(MSG_FINISH);
            return;
        }
        stopRecording();
        // The reported length comes from decoding the file; if that fails, the player is released
        // and the listener is skipped.
        MediaPlayer mp = new MediaPlayer();
        int duration;
        try {
            mp.setDataSource(mFile);
            mp.prepare();
            duration = mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();
            volumeHandler.removeMessages(MSG_FINISH);
            return;
        }
        mp.release();
        volumeHandler.removeMessages(MSG_FINISH);

        // Truncates to whole seconds: 12400 ms gives 12.
        if (finishedListener != null)
            finishedListener.onFinishedRecord(mFile, duration / 1000);
    }

    /**
     * Deletes the file as well as stopping the recorder, and lets a press record again.
     */
    public void cancelRecord() {
        isRecoard = false;
        stopRecording();
        volumeHandler.removeMessages(MSG_FINISH);
        File file = new File(mFile);
        file.delete();
    }


    /**
     * reset reuses an existing recorder from its initial state; MediaRecorder needs source,
     * format, encoder and output file set in this order before prepare and start.
     */
    private void startRecording() {
        if (mRecorder != null) {
            mRecorder.reset();
        } else {
            mRecorder = new MediaRecorder();
        }

        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 设置最大录音的时长
        mRecorder.setMaxDuration(MAX_INTERVAL_TIME);
        mRecorder.setOutputFile(mFile);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            return;
        }
        // Reached only after a successful start; clearing first keeps a single pending automatic
        // finish.
        volumeHandler.removeMessages(MSG_FINISH);
        volumeHandler.sendEmptyMessageDelayed(MSG_FINISH, MAX_INTERVAL_TIME);
        mRunning.set(true);
        // A press that has already drifted, for example while a permission prompt was up, gets no
        // count updates.
        if (!mPressBreak) {
            updateMicStatus();
        }
    }

    /**
     * If stop throws, as MediaRecorder does when no valid audio was captured, the recorder is
     * neither reset nor released and stays set until the next startRecording resets it.
     */
    private void stopRecording() {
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
     * Receives the file path and the length in whole seconds.
     */
    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }
}
