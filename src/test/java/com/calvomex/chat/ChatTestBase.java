package com.calvomex.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calvomex.chat.manager.ImManager;
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.ui.fragment.MessageFragment;
import com.calvomex.chat.ui.fragment.MoShengFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Set-up of the message and chat tests: the app in the foreground, no IM registration left by an
 * earlier test's screens, and the screens of a test destroyed after it (their listeners on the app's
 * singletons, ImManager and EventManager, would outlive it).
 */
public abstract class ChatTestBase extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void device() {
        // A screen left by an earlier test in this JVM would keep its class's IM registration.
        for (Class<?> screen : new Class<?>[]{MainActivity.class, ChatActivity.class, MessageFragment.class, MoShengFragment.class}) {
            ImManager.ins().removeMessageReceivedListener(screen);
        }
        // The app in the foreground (Robolectric lists no running process after the first test of a class).
        inForeground();
    }

    /**
     * Waits until the signed-in user's app has fetched its IM messages from the relay and handed them
     * on (as before the user opens a screen later), so that they don't arrive live on that screen.
     */
    protected void imDelivered(String userId) throws InterruptedException {
        waitUntil(() -> server.imWaiting(userId).isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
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
