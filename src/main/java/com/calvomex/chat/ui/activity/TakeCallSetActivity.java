/*
 * Edits the greeting settings: up to three text greetings added through the screen, one voice
 * greeting, and the switch tied to setting code 105. bindView splits the PagerUser greeting list
 * into text rows for CallSetAdapter and a server audio path. A recording made with RecordImageView
 * stores a local path and duration. The play bar toggles MediaManager playback, preferring the
 * local recording over the server one. Save checks that there is some text and some voice, then
 * calls one of two Api_Set methods depending on whether a local recording exists, and closes the
 * screen on success.
 */
package com.calvomex.chat.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ImeUtils;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.chat.MediaManager;
import com.calvomex.chat.chat.RecordImageView;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.model.SetBean;
import com.calvomex.chat.model.WordList;
import com.calvomex.chat.server.api.Api_Set;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.ui.adapter.CallSetAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.CustomSwitch;
import com.calvomex.chat.widget.RippleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 打招呼设置页面
 */

public class TakeCallSetActivity extends BaseActivity implements View.OnClickListener
        , RippleView.OnRippleCompleteListener {
    private RecyclerView mRecyclerView;
    /**
     * Text greeting rows shared with CallSetAdapter. They are created in the constructor so
     * bindView can append to them, and the save step reads only the first three.
     */
    private List<WordList> mData;
    private CallSetAdapter mAdapter;
    private CustomSwitch mCustomSwitch;
    /**
     * Read from the intent in getIntentValue; bindView uses its greeting list and settings without
     * a null check.
     */
    private PagerUser pagerUser;
    private RecordImageView mBtnAudio;
    /**
     * audio_path holds the server voice greeting from the list. local_audio_path and
     * local_audio_duration are set only after a recording whose file exists, and a non-null
     * local_audio_path makes both play and save use the new recording.
     */
    private String audio_path, local_audio_path, local_audio_duration;
    /**
     * Non-null only while playback runs, so it serves as the play/stop toggle state for the audio
     * bar.
     */
    private ImageView ivAudio;
    private TextView tvDuration;

    public static void start(Context context, PagerUser pagerUser) {
        Intent intent = new Intent(context, TakeCallSetActivity.class);
        intent.putExtra("pagerUser", pagerUser);
        context.startActivity(intent);
    }

    public TakeCallSetActivity() {
        mData = new ArrayList<>();
    }

    @Override
    protected void getIntentValue() {
        Intent intent = getIntent();
        if (null != intent) {
            pagerUser = (PagerUser) intent.getSerializableExtra("pagerUser");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ImeUtils.hideImeOutside(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView tvTitle = mRootView.findViewById(R.id.tv_title);
        tvTitle.setText("打招呼设置");

        RippleView rippleBack = findViewById(R.id.ripple_back);
        rippleBack.setOnRippleCompleteListener(this);
        mCustomSwitch = findViewById(R.id.customSwitch);
        mCustomSwitch.setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.save_phone_seting).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        tvDuration = findViewById(R.id.tvDuration);
        // Items of type "0" become text rows and any other type is taken as the voice greeting, so
        // when several exist the last one's content and duration win.
        for (WordList bean : pagerUser.getGreetWordList()) {
            if (bean.getType().equals("0")) {
                mData.add(bean);
            } else {
                audio_path = bean.getContent();
                tvDuration.setText(bean.getDuration());
            }
        }

        // Guarantees at least one empty input row, so the adapter always shows a field to type in.
        if (mData.isEmpty()) {
            mData.add(new WordList());
        }

        // Hides the play bar when there is no server voice; updateMsg shows it again after a
        // recording.
        if (TextUtils.isEmpty(audio_path)) {
            findViewById(R.id.ll_audio_play).setVisibility(View.GONE);
        }

        findViewById(R.id.ll_audio_play).setOnClickListener(this);

        mAdapter = new CallSetAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);

        // The first setting with code 105 drives the switch; state 1 is on and any other value is
        // off. Without such a setting the switch keeps its layout default.
        for (SetBean setBean : pagerUser.getSettings()) {
            if (setBean.getCode() == 105) {
                mCustomSwitch.setChecked(setBean.getState() == 1, false);
                break;
            }
        }

        mBtnAudio = findViewById(R.id.btnAudio);
        mBtnAudio.setTipTextView((TextView) (findViewById(R.id.tv_tip)));

        // Both branches install a listener with the same body, so recording behaves the same
        // whether or not the permission groups are granted.
        if (PermissionUtils.isGranted(Manifest.permission_group.MICROPHONE, Manifest.permission_group.STORAGE)) {
            mBtnAudio.setOnFinishedRecordListener(new RecordImageView.OnFinishedRecordListener() {
                @Override
                public void onFinishedRecord(String audioPath, int recordTime) {
                    // A recording whose file is missing is ignored, and the earlier paths and play
                    // bar stay as they were.
                    if (new File(audioPath).exists()) {
                        updateMsg(audioPath, recordTime);
                        local_audio_path = audioPath;
                        local_audio_duration = recordTime + "";
                    }
                }
            });
        } else {
            mBtnAudio.setOnFinishedRecordListener(new RecordImageView.OnFinishedRecordListener() {
                @Override
                public void onFinishedRecord(String audioPath, int recordTime) {
                    if (new File(audioPath).exists()) {
                        updateMsg(audioPath, recordTime);
                        local_audio_path = audioPath;
                        local_audio_duration = recordTime + "";
                    }
                }
            });
        }

    }

    /**
     * 显示录制完成的语音播放条和时长
     *
     * @param audioPath
     * @param recordTime
     */
    private void updateMsg(final String audioPath, final int recordTime) {
        // A Handler bound to the calling thread's Looper runs the update 100 ms later. The
        // duration is shown with a trailing quote, so a recordTime of 7 shows as 7".
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                findViewById(R.id.ll_audio_play).setVisibility(View.VISIBLE);
                tvDuration.setText(recordTime + "\"");
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_more:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Adds a row only while there are fewer than three, then hides the button and hint
                // at three. For example, two rows become three and both views disappear; a list
                // that already had three text greetings gets no new row but still hides them.
                if (mData.size() < 3) {
                    mData.add(new WordList());
                    mAdapter.notifyDataSetChanged();
                }
                if (mData.size() == 3) {
                    findViewById(R.id.btn_more).setVisibility(View.GONE);
                    findViewById(R.id.tv_more).setVisibility(View.GONE);
                }
                break;
            case R.id.customSwitch:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The switch is flipped by hand here, and its state is read back only when saving.
                mCustomSwitch.setChecked(!mCustomSwitch.getChecked(), true);
                break;
            case R.id.ll_audio_play:
                if (null == audio_path && null == local_audio_path) {
                    ToastUtil.showShort("您还没有设置语音");
                    return;
                }
                // A tap during playback puts back the still frame, clears ivAudio and resets
                // MediaManager, so the next tap starts playback fresh.
                if (null != ivAudio) {
                    ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                    ivAudio = null;
                    MediaManager.reset();
                } else {
                    ivAudio = findViewById(R.id.ivAudio);
                    ivAudio.setBackgroundResource(R.drawable.audio_animation_left_list);
                    final AnimationDrawable drawable = (AnimationDrawable) ivAudio.getBackground();
                    drawable.start();

                    // The completion listener stops the animation and clears ivAudio, so the bar
                    // returns to the idle state once playback ends by itself.
                    MediaManager.playSound(this, local_audio_path == null ? audio_path : local_audio_path, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            drawable.stop();

                            ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                            ivAudio = null;
                            MediaManager.release();
                        }
                    });
                }
                break;
            case R.id.save_phone_seting:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Missing rows become "" so the API always gets three message arguments; with two
                // rows, msg3 is "". The save goes ahead if at least one of the three is non-empty.
                String msg1 = mData.size() > 0 ? mData.get(0).getContent() : "";
                String msg2 = mData.size() > 1 ? mData.get(1).getContent() : "";
                String msg3 = mData.size() > 2 ? mData.get(2).getContent() : "";

                if (TextUtils.isEmpty(msg1) && TextUtils.isEmpty(msg2) && TextUtils.isEmpty(msg3)) {
                    ToastUtil.showShort("打招呼内容不能为空");
                    return;
                }
                if (TextUtils.isEmpty(audio_path) && TextUtils.isEmpty(local_audio_path)) {
                    ToastUtil.showShort("打招呼语音不能为空");
                    return;
                }

                String state = mCustomSwitch.getChecked() ? "1" : "0";

                // With no new recording, API_SET_SETGREET2 is called with an empty string where
                // the file would go. Otherwise API_SET_SETGREET uploads the file resolved by
                // uri2File along with the recorded duration string.
                if (null == local_audio_path) {
                    //远程音频
                    Api_Set.ins().API_SET_SETGREET2(TAG, state, msg1, msg2, msg3, "", new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCacheData) {
                            // On success the screen closes; otherwise the server's errmsg is shown
                            // and the screen stays open, so the user can try again.
                            if (errno == HttpResponseCode.HTTP_SUCCESS) {
                                TakeCallSetActivity.this.finish();
                            } else {
                                ToastUtil.showShort(errmsg);
                            }
                            return false;
                        }
                    });
                } else {
                    //本地音频
                    Api_Set.ins().API_SET_SETGREET(TAG, state, msg1, msg2, msg3, uri2File(Uri.parse(local_audio_path)), local_audio_duration, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCacheData) {
                            if (errno == HttpResponseCode.HTTP_SUCCESS) {
                                TakeCallSetActivity.this.finish();
                            } else {
                                ToastUtil.showShort(errmsg);
                            }
                            return false;
                        }
                    });
                }
                break;
        }
    }

    /**
     * local_audio_path is a plain path, so Uri.parse gives a Uri whose getPath() is that path.
     * When managedQuery returns no cursor, that path is used; otherwise the DATA column of the
     * first row is used.
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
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
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = rippleView.getId();
        if (id == R.id.ripple_back) {
            onBackPressed();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_take_call_setting;
    }


}
