package com.calvomex.chat.utils;

import android.os.SystemClock;

/**
 * Guards against repeated taps. Each check answers true when it comes too soon after the last
 * accepted call of the same kind; the caller then returns. Times are read from the system
 * clock since boot. A call at the same instant as the last one, or after the clock was set back,
 * is not taken as a repeat.
 */
public class ClickUtil {

    /** Two taps on a button closer than this are one tap. */
    private static final long FAST_CLICK_DELAY = 500;
    /** A second back press within this window leaves the app ("再按一次退出程序"). */
    private static final long EXIT_DELAY = 2000;
    /** Gift sending waits this long between two sends. */
    private static final long GIFT_CLICK_DELAY = 1000;

    private static long lastClickTime = -FAST_CLICK_DELAY;
    private static long lastExitTime = -EXIT_DELAY;
    private static long lastGiftTime = -GIFT_CLICK_DELAY;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (isWithin(now, lastClickTime, FAST_CLICK_DELAY)) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * True on the second back press within the exit window. The window then starts over, so the
     * press after an accepted one is a first press again.
     */
    public static boolean isExitDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (isWithin(now, lastExitTime, EXIT_DELAY)) {
            lastExitTime = -EXIT_DELAY;
            return true;
        }
        lastExitTime = now;
        return false;
    }

    public static boolean isGiftFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (isWithin(now, lastGiftTime, GIFT_CLICK_DELAY)) {
            return true;
        }
        lastGiftTime = now;
        return false;
    }

    private static boolean isWithin(long now, long last, long delay) {
        long diff = now - last;
        return diff > 0 && diff < delay;
    }
}
