package com.calvomex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.Function;

/** Helpers of the wallet, gift and sign-in tests: taps past the double-tap guard, the "me" tab. */
public abstract class MoneyTestBase extends AppTestBase {

    /** The app in the foreground, as Android lists its process (Robolectric lists none). */
    @Before
    public void foreground() {
        inForeground();
    }

    /** A tap a second after the last one (ClickUtil drops taps closer than half a second). */
    protected static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The daily sign-in dialog, once shown. */
    protected static AlertDialog signInDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.findViewById(R.id.sign_list) != null ? dialog : null;
    }

    /** Waits for the latest dialog to be a new one holding the view viewId, and returns it. */
    protected static AlertDialog newDialogWith(AlertDialog previous, int viewId) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(viewId) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The row at position of a list, once it is laid out. */
    protected static View row(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the main screen (the day's first, so with its sign-in dialog) on the "me" tab, waits for
     * the own page, taps viewId there and returns what it starts.
     */
    protected Intent fromMeTab(int viewId) {
        return fromMeTab(main -> main.findViewById(viewId));
    }

    protected Intent fromMeTab(Function<MainActivity, View> view) {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ((ViewPager) main.findViewById(R.id.content_view_pager)).setCurrentItem(3);
        waitUntil(() -> text(main, R.id.tv_detail_nickname).length() > 0 && signInDialog() != null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }
        tap(view.apply(main));
        return nextStartedActivity();
    }
}
