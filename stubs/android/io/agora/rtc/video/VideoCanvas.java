// Stand-in for Agora RTC 3.x's VideoCanvas: a view that shows one user's video. The stand-in engine
// renders nothing, so the view, render mode and uid are not kept.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
