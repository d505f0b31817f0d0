package com.calvomex.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calvomex.chat.utils.ClickUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Set-up of the message and chat tests: screens destroyed after each test (their listeners on the
 * app's singletons, ImManager and EventManager, would outlive it), taps that ClickUtil doesn't take
 * for double taps.
 */
public abstract class ChatTestBase extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** ClickUtil keeps its last tap times across tests, while Robolectric's clock starts over in each: forget them. */
    @Before
    public void forgetTaps() throws Exception {
        for (Field f : ClickUtil.class.getDeclaredFields()) {
            if (f.getName().startsWith("last")) {
                f.setAccessible(true);
                f.setLong(null, -1_000_000L);
            }
        }
    }

    /** Starts the activity with this intent as Android would; it is destroyed after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, controller);
        return controller.get();
    }

    @After
    public void destroyOpened() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** A tap a second after the last one. */
    protected static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next start of this activity, passing over the starts of others (permission requests...). */
    protected Intent nextStartedActivity(Class<? extends Activity> type) {
        final Intent[] next = {null};
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }
}
