package com.calvomex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.manager.UserManager;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Helpers of the screen tests: requests made as another user, the main screen as the splash opens
 * it, the views of a list, and the pull-down gesture.
 */
public abstract class ScreenTestBase extends AppTestBase {

    /** Sends one request of the app as another user, then puts the signed-in session back. */
    protected void as(String[] user, Consumer<ResponseCallback> request) {
        String id = UserManager.ins().getUserId(), token = UserManager.ins().getToken();
        UserManager.ins().saveUserId(user[0]);
        UserManager.ins().saveToken(user[1]);
        final boolean[] done = {false};
        request.accept(new ResponseCallback() {
            @Override
            public boolean onResponse(Object response, int code, String msg, int tag, boolean cache) {
                done[0] = true;
                return false;
            }
        });
        waitUntil(() -> done[0]);
        UserManager.ins().saveUserId(id);
        UserManager.ins().saveToken(token);
    }

    /** The main screen, started with the intent of MainActivity.start (as the splash does). */
    protected MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /** The next started screen of this class, passing over the others (such as permission requests). */
    protected Intent started(Class<?> screen) {
        final Intent[] next = {null};
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(screen.getName())) next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The texts of the views with this id under root, in order. */
    protected static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** The first shown view under root whose text is this one. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap, a little while after the last one (taps closer than 500 ms count as one). */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** A tap on the row of the list showing this position, once the list has laid out its rows. */
    protected static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A finger drags the view down by 400 px and lets go. */
    protected static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 410; y += 40) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
