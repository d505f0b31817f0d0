/*
 * Starts OpenLiveNoticeActivity with liveId 42 and checks that it starts PlayerActivity for that
 * same liveId and then finishes itself.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenLiveNoticeActivityTest {

    /** With no live room open, a live notice opens its room and the notice screen closes. */
    @Test
    public void aNoticeOpensItsRoom() {
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), OpenLiveNoticeActivity.class).putExtra("liveId", "42");
        OpenLiveNoticeActivity activity = Robolectric.buildActivity(OpenLiveNoticeActivity.class, notice).setup().get();

        // Robolectric records the started intent rather than launching it, so the room's intent
        // can be read back here.
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("42", room.getStringExtra("liveId"));
        assertTrue(activity.isFinishing());
    }
}
