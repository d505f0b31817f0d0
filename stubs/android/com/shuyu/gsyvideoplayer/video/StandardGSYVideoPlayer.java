// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer over android.widget.VideoView: plays a URL
// (optionally looping), with a back button and a fullscreen button; a tap pauses or resumes unless
// touch is turned off.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * Playback runs through one VideoView: setUp only sets the URI, and startPlayLogic registers this
 * player with GSYVideoManager, which releases any other current player. The looping flag is read
 * when the video is prepared, so it must be set before that.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private final TextView backButton;
    private final TextView fullscreenButton;
    private boolean looping;
    private boolean touchWidget = true;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        backButton = button("返回", Gravity.TOP | Gravity.START);
        fullscreenButton = button("全屏", Gravity.BOTTOM | Gravity.END);
        videoView.setOnPreparedListener(mp -> mp.setLooping(looping));
        setOnClickListener(v -> {
            if (!touchWidget) {
                return;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
    }

    private TextView button(String text, int gravity) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0x80000000);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /** The cache flag and the title are accepted and not used. */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        videoView.setVideoURI(Uri.parse(url));
    }

    public void startPlayLogic() {
        GSYVideoManager.setCurrentPlayer(this);
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.touchWidget = isTouchWiget;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
