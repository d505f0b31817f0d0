/*
 * A press-and-hold voice recording button that starts a MediaRecorder behind a RecordDialog on
 * touch down and decides on release whether to keep the clip. Each press builds a new timestamped
 * path under the app's files directory, so recordings do not overwrite one another. While
 * recording, a 100 ms poll maps the recorder's peak amplitude to a level from 1 to 8 shown from
 * res, and a delayed MSG_FINISH ends the recording after MAX_INTERVAL_TIME. The length rules live
 * in the touch handler: a release at or below the top edge between MIN_INTERVAL_TIME and
 * MAX_INTERVAL_TIME finishes, and anything else cancels. Finishing measures the file with a
 * MediaPlayer and passes its path and whole seconds to OnFinishedRecordListener.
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
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.PermissionUtils;
import com.calvomex.chat.R;
import com.calvomex.chat.dialog.RecordDialog;
import com.calvomex.chat.helper.PermissionHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * desc   : 录音按钮
 */
public class RecordImageView extends AppCompatImageView {
    private OnFinishedRecordListener finishedListener;
    /**
     * Null until the first press; initDialogAndStartRecord assigns a fresh timestamped path on
     * each press.
     */
    private String mFile;

    private int MIN_INTERVAL_TIME = 1000;
    /**
     * Milliseconds, 1000 and 60 300 in all, bounding a kept clip; the upper bound also sets the
     * recorder's limit and the automatic finish delay.
     */
    private int MAX_INTERVAL_TIME = 60 * 1000 + 300;

    /**
     * Y of the latest touch event; below zero means the finger is above the view's top edge.
     */
    private float y;

    /**
     * Static, so shared by all instances; stamped when recording starts.
     */
    private static long startTime;

    private RecordDialog recordDialog;

    private MediaRecorder mRecorder;

    public RecordImageView(Context context) {
        super(context);
        init();
    }

    public RecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    private static final int MSG_FINISH = 0x321;

    private Handler volumeHandler;

    private void init() {
        // Main-looper handler: MSG_FINISH finishes the recording, and any other what is a volume
        // level used as an index into res.
        volumeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FINISH) {
                    finishRecord();
                } else if (msg.what != -1) {
                    recordDialog.setImageResource(res[msg.what]);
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
     * Converts the peak amplitude since the last call to decibels and picks the level max(1,
     * min(8, dB / 9)). For example, amplitude 5000 gives about 74 dB, and 74 / 9 gives level 8. It
     * reposts itself every 100 ms until mRunning is cleared or mRecorder is null.
     */
    private void updateMicStatus() {
        if (mRecorder != null && mRunning.get()) {
            double ratio = mRecorder.getMaxAmplitude() / 1.0;
            double db = 0;// 分贝
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            volumeHandler.postDelayed(mUpdateMicStatusTimer, 100);

            int index = Math.max(Math.min((int) (db / 9), 8), 1);
            volumeHandler.sendEmptyMessage(index);
        }
    }

    private TextView tipTextView;

    public void setTipTextView(TextView tipTextView) {
        this.tipTextView = tipTextView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        y = event.getY();
        // Runs for every event, so the dialog prompt follows the finger across the top edge during
        // the hold.
        if (recordDialog != null)
            if (y < 0) {
                recordDialog.setText("松开手指,取消发送");
                recordDialog.setImageResource(R.drawable.ic_volume_cancel);
            } else {
                recordDialog.setText("手指上滑,取消发送");
            }


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (tipTextView != null) tipTextView.setText("松开发送");
                // When permission is missing, recording starts only from the helper's callback.
                if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE)) {
                    initDialogAndStartRecord();
                } else {
                    PermissionHelper.ins().requestAudio(() -> {
                        initDialogAndStartRecord();
                    });
                }
                break;

            case MotionEvent.ACTION_UP:
                // Taken before the permission request, so the length checked is the moment of
                // release even if the callback runs later.
                long endTime = System.currentTimeMillis();
                PermissionHelper.ins().requestAudio(() -> {
                    if (tipTextView != null) tipTextView.setText("按住说话");
                    Log.e("check_record", "ACTION_UP:y:" + y + ":time:" + (endTime - startTime));
                    // Example: y = 20 with 3200 ms elapsed passes both bounds and finishes; 800 ms
                    // elapsed, or any negative y, cancels instead.
                    if (y >= 0 && endTime - startTime <= MAX_INTERVAL_TIME && endTime - startTime >= MIN_INTERVAL_TIME) {
                        finishRecord();
                    } else if (y < 0) {
                        cancelRecord();
                    }else{
                        cancelRecord();
                    }
                });
                // Called as soon as requestAudio returns, whatever its callback does.
                cancelRecord();
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never keeps the clip.
                cancelRecord();
                break;
        }
        // Returning true for ACTION_DOWN makes Android route the rest of the gesture to this view.
        return true;
    }


    private void initDialogAndStartRecord() {
        // Set before the permission branch, so the path started from the deferred callback uses it
        // too.
        mFile = getContext().getFilesDir() + "/voice_" + System.currentTimeMillis() + ".mp3";
        if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE)) {
            startTime = System.currentTimeMillis();
            recordDialog = RecordDialog.showDialog(getContext());
            recordDialog.show();
            startRecording();
        } else {
            PermissionHelper.ins().requestMicro(() -> {
                startTime = System.currentTimeMillis();
                recordDialog = RecordDialog.showDialog(getContext());
                recordDialog.show();
                startRecording();
            });
        }
    }

    /**
     * Has no length check of its own, so a timeout through MSG_FINISH keeps the clip; the touch
     * handler enforces the minimum for releases.
     */
    private void finishRecord() {
        Log.e("check_record", "finishRecord");
        System.currentTimeMillis();
        stopRecording();
        recordDialog.dismiss();
        // The duration is read back from the written file; failures are swallowed.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(mFile);
            mp.prepare();
            mp.getDuration();
        } catch (Exception e) {
        }
        int duration = mp.getDuration();
        mp.release();
        // Removes the pending automatic finish so it does not fire after a manual finish.
        volumeHandler.removeMessages(MSG_FINISH);

        // Milliseconds truncated to whole seconds: 59900 gives 59.
        if (finishedListener != null)
            finishedListener.onFinishedRecord(mFile, duration / 1000);
    }

    /**
     * Leaves the recorded file on disk. The dialog is null-checked because a cancel can arrive
     * before any recording has opened it.
     */
    public void cancelRecord() {
        Log.e("check_record", "cancelRecord");
        volumeHandler.removeMessages(MSG_FINISH);
        stopRecording();
        if (recordDialog != null) {
            recordDialog.dismiss();
        }
    }

    private static int res[] = {
            R.drawable.ic_volume_0,
            R.drawable.ic_volume_1,
            R.drawable.ic_volume_2,
            R.drawable.ic_volume_3,
            R.drawable.ic_volume_4,
            R.drawable.ic_volume_5,
            R.drawable.ic_volume_6,
            R.drawable.ic_volume_7,
            R.drawable.ic_volume_8
    };


    /**
     * reset returns an existing recorder to its initial state; the setters must run in this order
     * before prepare and start.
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
        // On failure the recorder is released and recording does not start.
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            return;
        }
        // Reached only after a successful start; clearing first leaves a single pending finish
        // message.
        volumeHandler.removeMessages(MSG_FINISH);
        volumeHandler.sendEmptyMessageDelayed(MSG_FINISH, MAX_INTERVAL_TIME);
        mRunning.set(true);
        updateMicStatus();


    }

    /**
     * Clears mRunning before stopping so the polling loop ends. If stop throws, as it does when no
     * valid audio was captured, the recorder is not released and stays set until the next
     * startRecording resets it.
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
            } finally {
                if (recordDialog.isShowing())
                    recordDialog.dismiss();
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
