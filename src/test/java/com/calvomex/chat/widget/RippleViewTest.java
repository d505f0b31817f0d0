/*
 * Builds a RippleView on the Robolectric application context. It checks that one performClick
 * reaches the completion listener exactly once, with the view itself.
 */
package com.calvomex.chat.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RippleViewTest {

    /** Every screen's buttons answer through onComplete, so a plain click must reach it at once. */
    @Test
    public void aClickCompletesOnceWithTheView() {
        RippleView ripple = new RippleView(RuntimeEnvironment.getApplication());
        final List<RippleView> completed = new ArrayList<>();
        ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                completed.add(rippleView);
            }
        });
        ripple.performClick();
        // A size of 1 with no waiting or clock step shows that the listener ran inside
        // performClick; had the ripple delayed the call, the list would still be empty here.
        assertEquals(1, completed.size());
        assertEquals(ripple, completed.get(0));
    }
}
