/*
 * A press-and-hold voice recording button. A down touch checks microphone permission, opens a
 * RecordDialog and starts a MediaRecorder that writes AAC in an MPEG-4 container to a file under
 * the app's files directory. While recording, a 100 ms polling loop turns the recorder's peak
 * amplitude into a level from 1 to 8, and the main-thread handler shows it as one of the res
 * drawables. Releasing at or below the view's top edge finishes the clip, and releasing above it
 * cancels and deletes the file. A delayed MSG_FINISH message ends the recording automatically once
 * MAX_INTERVAL_TIME passes. A finished clip of at least MIN_INTERVAL_TIME is measured with a
 * MediaPlayer and handed to OnFinishedRecordListener as a path and whole seconds.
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.PermissionUtils;
import com.calvomex.chat.R;
import com.calvomex.chat.dialog.RecordDialog;
import com.calvomex.chat.helper.PermissionHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * desc   : 录音按钮
 */
public class RecordChatImageView extends AppCompatImageView {
    private OnFinishedRecordListener finishedListener;
    /**
     * Built once per instance from the current time in milliseconds, so every recording made by
     * one view writes to, and later deletes, this same path.
     */
    private String mFile = getContext().getFilesDir() + "/voice_" + System.currentTimeMillis() + ".mp3";

    /**
     * Milliseconds; a clip shorter than this, measured from startTime, is deleted in finishRecord
     * instead of being reported.
     */
    private int MIN_INTERVAL_TIME = 1000;
    /**
     * Milliseconds, 60 300 in all; used both as the recorder's own maximum duration and as the
     * delay of the automatic finish message.
     */
    private int MAX_INTERVAL_TIME = 60 * 1000 + 300;

    /**
     * Y of the latest touch event in view coordinates; a negative value means the finger is above
     * the view's top edge, which selects cancel instead of send.
     */
    private float y;

    /**
     * Static, so shared by every instance of this class; stamped when recording starts and read on
     * release and in finishRecord.
     */
    private static long startTime;

    private RecordDialog recordDialog;

    private MediaRecorder mRecorder;

    /**
     * Guards startRecording so that a failed prepare or start recurses at most one level deep.
     */
    private boolean mRetrying;

    public RecordChatImageView(Context context) {
        super(context);
        init();
    }

    public RecordChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    private static final int MSG_FINISH = 0x321;

    private Handler volumeHandler;

    private void init() {
        // Bound to the main looper so dialog updates and finishRecord run on the UI thread; what
        // is either MSG_FINISH or a volume level from updateMicStatus, used as an index into res.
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
     * Reads the peak amplitude since the previous call, converts it to decibels and reschedules
     * itself every 100 ms while mRunning is set; clearing mRunning or nulling mRecorder ends the
     * loop. Example: amplitude 1000 gives 60 dB, and 60 / 9 gives level 6; 32767 gives about 90
     * dB, which is clamped to 8; 0 or 1 leaves 0 dB, which is raised to 1.
     */
    private void updateMicStatus() {
        if (mRecorder != null && mRunning.get()) {
            double ratio = mRecorder.getMaxAmplitude() / 1.0;
            double db = 0;// 分贝
            // The guard keeps an amplitude of 0 away from log10, which would return negative
            // infinity.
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
        // Refreshed on every event, so sliding above the top edge and back below it switches the
        // dialog between its two prompts while the button is held.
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
                // Permission is checked here and again inside initDialogAndStartRecord; when it is
                // missing, recording starts only from the helper's callback.
                if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE)) {
                    initDialogAndStartRecord();
                } else {
                    PermissionHelper.ins().requestAudio(() -> {
                        initDialogAndStartRecord();
                    });
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel are handled alike. At or below the top edge and within the
                // limit, the clip is finished; above the edge, it is cancelled. A release at or
                // below the edge after the limit runs neither branch.
                PermissionHelper.ins().requestAudio(() -> {
                    if (tipTextView != null) tipTextView.setText("按住说话");
                    if (y >= 0 && System.currentTimeMillis() - startTime <= MAX_INTERVAL_TIME) {
                        finishRecord();
                    } else if (y < 0) {
                        cancelRecord();
                    }
                });
                break;
        }
        // Consuming every event, ACTION_DOWN included, makes Android deliver the rest of the
        // gesture to this view.
        return true;
    }


    /**
     * Both branches do the same steps. startTime is stamped before the dialog and recorder are set
     * up, so the measured length includes that setup time.
     */
    private void initDialogAndStartRecord() {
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
     * Reached from a release or from MSG_FINISH. Below MIN_INTERVAL_TIME the file is deleted and
     * the listener is not called.
     */
    private void finishRecord() {
        long intervalTime = System.currentTimeMillis() - startTime;
        if (intervalTime < MIN_INTERVAL_TIME) {
            recordDialog.setImageResource(R.drawable.ic_volume_wraning);
            recordDialog.setText("录音时间太短");
            File file = new File(mFile);
            file.delete();
            stopRecording();
            recordDialog.dismiss();

            return;
        }
        stopRecording();
        recordDialog.dismiss();
        // The duration is taken from decoding the written file rather than from startTime; any
        // failure here is swallowed.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(mFile);
            mp.prepare();
            mp.getDuration();
        } catch (Exception e) {
        }
        // Drops the pending automatic finish so a manual finish is not followed by a second one.
        volumeHandler.removeMessages(MSG_FINISH);

        // Integer division of milliseconds truncates to whole seconds: 4500 ms gives 4.
        int duration = mp.getDuration() / 1000;
        mp.release();
        if (finishedListener != null)
            finishedListener.onFinishedRecord(mFile, duration);
    }

    /**
     * Public so the host can abort a recording; it stops the recorder before deleting the file and
     * never calls the listener.
     */
    public void cancelRecord() {
        stopRecording();
        recordDialog.dismiss();

        File file = new File(mFile);
        file.delete();
    }

    /**
     * Volume drawables indexed by the level message; updateMicStatus only produces levels 1 to 8.
     */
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
     * An existing recorder is reset to its initial state so it can be configured again.
     * MediaRecorder requires source, format, encoder and output file to be set in this order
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
        // If prepare or start throws, the recorder is released and setup repeats once on a new
        // instance.
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            if (!mRetrying) {
                mRetrying = true;
                startRecording();
                mRetrying = false;
            }
        }
        // Clearing before sending leaves a single pending finish message, even when the retry call
        // has already scheduled one.
        volumeHandler.removeMessages(MSG_FINISH);
        volumeHandler.sendEmptyMessageDelayed(MSG_FINISH, MAX_INTERVAL_TIME);
        mRunning.set(true);
        // Starts the 100 ms level polling; it does nothing if the retry also failed and mRecorder
        // is null.
        updateMicStatus();


    }

    /**
     * mRunning is cleared first so a poll that is already queued stops rescheduling. If stop
     * throws, as MediaRecorder does when no valid audio was captured, reset and release are
     * skipped and mRecorder stays set until the next startRecording resets it.
     */
    private void stopRecording() {
        mRunning.set(false);
        volumeHandler.removeMessages(MSG_FINISH);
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
     * Receives the output path and the length in whole seconds.
     */
    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }
}
