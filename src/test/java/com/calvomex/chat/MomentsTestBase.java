package com.calvomex.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.ui.fragment.DynamicFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the moments tests share: the moments tab of the main screen and its feeds, taps, pulls,
 * dialogs, and the device's gallery.
 */
public abstract class MomentsTestBase extends AppTestBase {

    /**
     * The main screen, as the splash starts it, on its moments tab. The day's sign-in, which the
     * main screen makes at its start, is already made (no coins, no dialog from it).
     */
    protected MainActivity openMoments() throws Exception {
        server.as(UserManager.ins().getUserId(), "v1/user/signIn/getInfo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_dynamic).performClick();
        return main;
    }

    /** The list of one page (MTFragment or SMFragment) of the moments tab. */
    protected static RecyclerView feed(MainActivity main, Class<? extends Fragment> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(child)) {
                        return child.getView().findViewById(R.id.rv_home);
                    }
                }
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    protected static View row(RecyclerView list, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    protected static View view(RecyclerView list, int row, int id) {
        return row(list, row).findViewById(id);
    }

    protected static String text(RecyclerView list, int row, int id) {
        return ((TextView) view(list, row, id)).getText().toString();
    }

    /** The first media tile of a feed row. */
    protected static View media(RecyclerView list, int row) {
        return ((RecyclerView) view(list, row, R.id.rv_dynamic_circle)).getChildAt(0);
    }

    /** A tap, a second after the last one (taps closer together count as one). */
    protected static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pulling a feed down (its PtrFrameLayout, two levels up from the list). */
    protected static void pull(RecyclerView list) {
        View frame = (View) list.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** The next AlertDialog shown after previous. */
    protected static AlertDialog nextAlert(AlertDialog previous) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the app to start this screen (passing over the permission requests of the main screen). */
    protected Intent started(Class<?> screen) {
        Intent next;
        while (!(next = nextStartedActivity()).getComponent().getClassName().equals(screen.getName())) {
            assertEquals(UtilsTransActivity.class.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    /**
     * The screen the app starts next, started with the app's intent. It draws its first frame
     * before any reply reaches it (the server is held meanwhile), as on a device.
     */
    protected <T extends Activity> T show(Class<T> screen) {
        Intent intent = started(screen);
        synchronized (server) {
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        }
    }

    /** The device's gallery (MediaStore) holding these files: {file, mime type, duration ms}. */
    protected static void gallery(Object[]... files) {
        // Newest (the last given, highest id) first, as the gallery is read.
        List<Object[]> rows = new ArrayList<>();
        for (Object[] f : files) {
            File file = (File) f[0];
            rows.add(0, new Object[]{rows.size() + 1, file.getAbsolutePath(), f[1], 480, 640, f[2], file.length(),
                    "Camera", file.getName(), 1, rows.size() + 1});
        }
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
