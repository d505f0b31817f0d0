// Stand-in for Agora RTC 3.x's BeautyOptions: lightening, smoothness and redness, the levels the
// stand-in engine checks (the contrast level is not kept).
package io.agora.rtc.video;

public class BeautyOptions {

    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;

    public BeautyOptions(int contrastLevel, float lightening, float smoothness, float redness) {
        this.lighteningLevel = lightening;
        this.smoothnessLevel = smoothness;
        this.rednessLevel = redness;
    }
}
