package com.calvomex.baselibrary.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide events by id. Listeners are held strongly until removed. sendEvent calls each listener
 * of the id with (id, arg1, arg2, obj) on the main thread: at once when sent from it, posted
 * otherwise.
 */
public class EventManager {

    private final Map<Integer, List<EventListener>> mListeners = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private EventManager() {
    }

    private static class InstanceHolder {
        private static EventManager instance = new EventManager();
    }

    public static EventManager ins() {
        return InstanceHolder.instance;
    }

    public synchronized void registListener(int what, EventListener listener) {
        List<EventListener> list = mListeners.get(what);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(what, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(int what, EventListener listener) {
        List<EventListener> list = mListeners.get(what);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Removes every listener of the id.
     */
    public synchronized void reomoveWhat(int what) {
        mListeners.remove(what);
    }

    public void sendEvent(final int what, final int arg1, final int arg2, final Object obj) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(what, arg1, arg2, obj);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(what, arg1, arg2, obj);
                }
            });
        }
    }

    private void dispatch(int what, int arg1, int arg2, Object obj) {
        List<EventListener> copy;
        synchronized (this) {
            List<EventListener> list = mListeners.get(what);
            if (list == null) {
                return;
            }
            // A listener may remove itself or register others while handling the event.
            copy = new ArrayList<>(list);
        }
        for (EventListener listener : copy) {
            if (listener instanceof EventPresetListener) {
                ((EventPresetListener) listener).preExecute();
            }
            listener.handleEvent(what, arg1, arg2, obj);
        }
    }
}
