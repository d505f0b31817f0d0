/*
 * Checks EventManager's singleton event bus: delivery by event id, delivery on the main thread,
 * and removal. The listener records the event id, the data and whether it ran on the main looper.
 * One test sends from the main thread and from a background thread, then removes the listener. The
 * other registers two listeners and drops them together by id.
 */
package com.calvomex.baselibrary.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    private final List<String> received = new ArrayList<>();
    /**
     * The boolean at the end records whether the callback ran on the main looper.
     */
    private final EventListener listener = (event, arg1, arg2, data) ->
            received.add(event + ":" + data + ":" + (Looper.myLooper() == Looper.getMainLooper()));

    @Test
    public void sendReachesListenersOfTheIdOnMainThreadUntilRemoved() throws Exception {
        EventManager.ins().registListener(4181, listener);
        // Registering the same listener twice still leads to one delivery per send, as the first
        // assertion shows.
        EventManager.ins().registListener(4181, listener);

        EventManager.ins().sendEvent(4181, 0, 0, "a");
        EventManager.ins().sendEvent(4150, 0, 0, "other id");
        // Sending from the main thread reaches the listener immediately, and the event for id 4150
        // reaches no one.
        assertEquals(List.of("4181:a:true"), received);

        // A send from another thread is only delivered after the main looper is idled, and it
        // still arrives on the main thread.
        Thread sender = new Thread(() -> EventManager.ins().sendEvent(4181, 0, 0, "b"));
        sender.start();
        sender.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("4181:a:true", "4181:b:true"), received);

        EventManager.ins().removeListener(4181, listener);
        EventManager.ins().sendEvent(4181, 0, 0, "c");
        // After removal, the size stays at the two earlier deliveries.
        assertEquals(2, received.size());
    }

    @Test
    public void reomoveWhatDropsEveryListenerOfTheId() {
        EventListener other = (event, arg1, arg2, data) -> received.add("other");
        EventManager.ins().registListener(4182, listener);
        EventManager.ins().registListener(4182, other);

        EventManager.ins().reomoveWhat(4182);
        EventManager.ins().sendEvent(4182, 0, 0, "x");

        // Neither listener sees "x" once the id is cleared.
        assertEquals(0, received.size());
    }
}
