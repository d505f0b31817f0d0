/*
 * Checks the refresh flow of PtrClassicFrameLayout when driven by synthetic touch drags. Set-up
 * adds a plain content view and a FrameHeader, registered as header and as UI handler. It also
 * adds a PtrHandler gated by contentAtTop and a UI handler that logs each stage into calls. The
 * tests drag, let animations finish by advancing the main looper, and compare the logged stages
 * and the content's offset.
 */
package com.calvomex.baselibrary.widget.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvomex.baselibrary.widget.refresh.header.FrameHeader;
import com.calvomex.baselibrary.widget.refresh.indicator.PtrIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PtrFrameLayoutTest {

    private PtrClassicFrameLayout frame;
    private View content;
    private final List<String> calls = new ArrayList<>();
    /**
     * Tests set this to false to make checkCanDoRefresh refuse a pull.
     */
    private boolean contentAtTop = true;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new PtrClassicFrameLayout(activity, null);
        content = new View(activity);
        frame.addView(content);
        FrameHeader header = new FrameHeader(activity);
        // The header is both the header view and a UI handler, so it follows the same stages the
        // test logs.
        frame.setHeaderView(header);
        frame.addPtrUIHandler(header);
        // Makes a mostly sideways drag ineligible to pull the frame down.
        frame.disableWhenHorizontalMove(true);
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View c, View h) {
                // A refresh is allowed only while the flag is set and the library's default check
                // finds the content can be pulled down.
                return contentAtTop && PtrDefaultHandler.checkContentCanBePulledDown(f, c, h);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                calls.add("onRefreshBegin");
            }
        });
        frame.addPtrUIHandler(new PtrUIHandler() {
            public void onUIReset(PtrFrameLayout f) { calls.add("reset"); }
            public void onUIRefreshPrepare(PtrFrameLayout f) { calls.add("prepare"); }
            public void onUIRefreshBegin(PtrFrameLayout f) { calls.add("begin"); }
            public void onUIRefreshComplete(PtrFrameLayout f) { calls.add("complete"); }
            // Position changes are not logged, so calls holds only the stage changes.
            public void onUIPositionChange(PtrFrameLayout f, boolean t, byte s, PtrIndicator i) { }
        });
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullPastHeaderRefreshesUntilRefreshComplete() {
        // A 400 px downward pull, well past the header's height.
        drag(0, 400);
        // Prepare and begin on the UI side come before the PtrHandler's onRefreshBegin.
        assertEquals(List.of("prepare", "begin", "onRefreshBegin"), calls);
        settle();
        assertEquals("content stays below the header while refreshing",
                frame.getChildAt(0).getHeight(), content.getTop());

        frame.refreshComplete();
        settle();
        // Completing the refresh reports complete and then reset, and the content returns to the
        // top.
        assertEquals(List.of("prepare", "begin", "onRefreshBegin", "complete", "reset"), calls);
        assertEquals(0, content.getTop());

        frame.refreshComplete();
        // A second refreshComplete with no refresh in progress logs nothing.
        assertEquals(5, calls.size());
    }

    @Test
    public void noRefreshForShortSidewaysOrRefusedPulls() {
        drag(0, 20);
        settle();
        // A 20 px pull starts to prepare but is released too short, so the frame resets without
        // refreshing.
        assertEquals(List.of("prepare", "reset"), calls);

        calls.clear();
        // Horizontal movement dominates, so this drag is ignored.
        drag(400, 100);
        contentAtTop = false;
        drag(0, 400);
        settle();
        // Neither drag logs any stage, and the content never moves.
        assertEquals(List.of(), calls);
        assertEquals(0, content.getTop());
    }

    /**
     * Simulates a finger: down at (100,100), ten moves 10 ms apart each covering a tenth of the
     * distance, and up at 120 ms. For dy = 400, each move adds 40 px.
     */
    private void drag(float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = 100;
        float y = 100;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private void settle() {
        // One second of main-looper time lets the scroll-back animations run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
