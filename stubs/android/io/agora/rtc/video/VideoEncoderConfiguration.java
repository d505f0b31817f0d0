// Stand-in for Agora RTC 3.x's VideoEncoderConfiguration: size, frame rate, bitrate and orientation of
// the local video. The stand-in engine encodes nothing, so none of them is kept.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static final VideoDimensions VD_640x360 = new VideoDimensions();

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public static class VideoDimensions {
    }

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
    }
}
