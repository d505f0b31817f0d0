/*
 * Plays one video, given as a path or URI string in the "video_path" extra, in a VideoView as soon
 * as the screen binds. The delete icon pauses playback and finishes with RESULT_OK, while the back
 * view finishes with no result set, so the result code alone tells a caller which was chosen.
 */
package com.calvomex.chat.ui.activity.moments;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;

/**
 *@desc: 视频预览播放界面
 */
public class MomentVideoPreviewActivity extends BaseActivity {
    /**
     * Replaced in bindView by the extra, which is null when the intent carries none.
     */
    String path = "";
    VideoView player;
    ImageView delete;
    RelativeLayout back;
    @Override
    public void bindView(Bundle savedInstanceState) {
        path = getIntent().getStringExtra("video_path");
        player = (VideoView) mRootView.findViewById(R.id.player);
        delete = (ImageView) mRootView.findViewById(R.id.delete);
        back = (RelativeLayout) mRootView.findViewById(R.id.back);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVideo();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playVideo();

    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(true, this);
    }

    /**
     * Only setResult tells delete apart from back. It reaches a caller only if the screen was
     * started for a result, which start() does not do.
     */
    private void deleteVideo(){
        if(player!=null&&player.isPlaying()){
            player.pause();
        }
        setResult(RESULT_OK);
        finish();
    }

    private void playVideo(){
        // Uri.parse takes either a plain file path or a URI string. start is called at once, and
        // VideoView begins playback once the media is prepared.
        player.setVideoURI(Uri.parse(path));
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        player.start();
    }
    @Override
    public int getContentLayout() {
        return R.layout.activity_moments_video_preview;
    }

    public static void start(Context context,String videoPath){
        Intent intent = new Intent(context,MomentVideoPreviewActivity.class);
        // With CLEAR_TOP, activities above an existing instance of this screen in the task are
        // cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("video_path",videoPath);
        context.startActivity(intent);
    }
}
