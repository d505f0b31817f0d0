/*
 * Checks ClickUtil's two time-window guards on Robolectric's shadow system clock, which each test
 * moves by hand. isFastDoubleClick flags a second tap within half a second. isExitDoubleClick
 * gives true only for a second press within two seconds.
 */
package com.calvomex.chat.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilTest {

    private static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }

    @Test
    public void aSecondTapWithinHalfASecondIsDropped() {
        // The opening 10 s jump puts the first call outside any earlier window, so it counts as a
        // first tap.
        advance(10_000);
        assertFalse(ClickUtil.isFastDoubleClick());
        advance(300);
        assertTrue(ClickUtil.isFastDoubleClick());
        advance(600);
        assertFalse(ClickUtil.isFastDoubleClick());
    }

    @Test
    public void backLeavesOnASecondPressWithinTwoSecondsOnly() {
        advance(10_000);
        assertFalse(ClickUtil.isExitDoubleClick());
        advance(2_500);
        assertFalse("too late: a first press again", ClickUtil.isExitDoubleClick());
        advance(1_500);
        assertTrue(ClickUtil.isExitDoubleClick());
        advance(500);
        assertFalse("the press after leaving starts over", ClickUtil.isExitDoubleClick());
    }

    @Test
    public void aClockStartedAfreshDoesNotBlockTheFirstTap() {
        advance(5_000);
        ClickUtil.isFastDoubleClick();
        // Resetting sets the clock back below the time of the tap just made; the next tap must
        // still count as a first tap, not a repeat.
        ShadowSystemClock.reset();
        assertFalse(ClickUtil.isFastDoubleClick());
    }
}
