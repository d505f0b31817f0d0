package com.calvomex.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.MainActivity;
import com.calvomex.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The moments tab of the main screen: the public and the private feed, paged, pull to refresh,
 * the video in view playing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DynamicFragmentTest extends AppTestBase {

    @Test
    public void feedsShowPublishedMomentsPagedAndPlayTheVideoInView() {
        signIn("13800000001", "小明", 1);
        String author = server.createUser("13800000002", "小红", 0)[0];
        for (int i = 1; i <= 20; i++) {
            server.publishMoment(author, 1, "图片动态" + i, false);
        }
        server.publishMoment(author, 2, "收费动态", false);
        String video = server.publishMoment(author, 1, "视频动态", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_dynamic).performClick();
        RecyclerView mt = list(main, MTFragment.class);
        RecyclerView sm = list(main, SMFragment.class);
        waitUntil(() -> mt.getAdapter().getItemCount() == 20 && sm.getAdapter().getItemCount() == 1);

        assertEquals("视频动态", text(mt, 0, R.id.tv_dynamic_desc));
        assertEquals("小红", text(mt, 0, R.id.tv_dynamic_nickname));
        assertEquals("收费动态", text(sm, 0, R.id.tv_dynamic_desc));

        // The end of the list loads page 2.
        mt.scrollToPosition(19);
        waitUntil(() -> mt.getAdapter().getItemCount() == 21);
        mt.scrollToPosition(20);
        assertEquals("图片动态1", text(mt, 20, R.id.tv_dynamic_desc));

        // Back at the top, a pull reloads page 1; the video in view (the first of two rows fully
        // on the screen) plays.
        mt.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull((View) mt.getParent().getParent());
        waitUntil(() -> videoOfRow(mt, 0) != null && shadowOf(videoOfRow(mt, 0)).getVideoURIString() != null);
        assertTrue(shadowOf(videoOfRow(mt, 0)).getVideoURIString().endsWith("clip.mp4"));
    }

    private static RecyclerView list(MainActivity main, Class<? extends Fragment> page) {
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

    private static String text(RecyclerView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static VideoView videoOfRow(RecyclerView list, int row) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? null : holder.itemView.findViewById(R.id.vv_video);
    }

    private static void pull(View frame) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }
}
