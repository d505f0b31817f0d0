// Stand-in for Agora RTC 3.x's RtcEngine (native-only; no media server or camera here): create, join,
// leave and the switches succeed (0) and call the handler back, on the main thread, as for the local
// user only: joining reports the channel and the local uid, the speakerphone switch reports the audio
// route; beauty levels outside 0..1 are refused. No remote user ever joins. Renderer views are plain
// SurfaceViews.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {

    private static final int AUDIO_ROUTE_EARPIECE = 1;
    private static final int AUDIO_ROUTE_SPEAKERPHONE = 3;
    private static final int ERR_INVALID_ARGUMENT = -2;

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** The local uid is the user account when it is a number, else a number made from it. */
    public int joinChannelWithUserAccount(String token, final String channelName, String userAccount) {
        int uid;
        try {
            uid = Integer.parseInt(userAccount);
        } catch (NumberFormatException e) {
            uid = userAccount == null ? 0 : userAccount.hashCode() & 0x7fffffff;
        }
        final int localUid = uid;
        mainHandler.post(() -> handler.onJoinChannelSuccess(channelName, localUid, 0));
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    /** Levels run from 0.0 to 1.0; others are refused (ERR_INVALID_ARGUMENT) with a warning in the log. */
    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        for (float level : new float[]{options.lighteningLevel, options.smoothnessLevel, options.rednessLevel}) {
            if (level < 0f || level > 1f) {
                Log.w("RtcEngine", "setBeautyEffectOptions: level out of range 0..1: " + level);
                return ERR_INVALID_ARGUMENT;
            }
        }
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int setEnableSpeakerphone(final boolean enabled) {
        mainHandler.post(() -> handler.onAudioRouteChanged(enabled ? AUDIO_ROUTE_SPEAKERPHONE : AUDIO_ROUTE_EARPIECE));
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }
}
