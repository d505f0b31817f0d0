/*
 * Checks that LoadMoreRecycleViewContainer asks its handler for a page only when the list reaches
 * its last row. It also checks that it asks once per page it was told exists. A 50-row list is
 * placed in the container with the default footer hidden and a handler that counts calls. The test
 * scrolls it through three phases: before a load, while the load is pending, and after the last
 * page.
 */
package com.calvomex.baselibrary.widget.loadmore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreRecycleViewContainerTest {

    /**
     * Counts calls to the load-more handler.
     */
    private int loads;

    @Test
    public void reachingTheEndLoadsOncePerAnnouncedPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreRecycleViewContainer container = new LoadMoreRecycleViewContainer(activity, null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // 50 rows of 100 px give 5000 px of content, so the end is only reached by
                // scrolling.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        container.addView(list);
        // The footer is hidden, so the counts depend only on the list's own scrolling.
        container.useDefaultFooter(View.GONE);
        container.setLoadMoreHandler(c -> loads++);
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();

        // First page shown, more announced: nothing until the last row is in view.
        container.loadMoreFinish(false, true);
        // 300 px down leaves the last row far out of view, so no load is asked for.
        list.scrollBy(0, 300);
        assertEquals(0, loads);
        // Scrolling well past the end brings the last row into view and triggers exactly one load.
        list.scrollBy(0, 10000);
        assertEquals(1, loads);

        // Still loading: no second request.
        list.scrollBy(0, -300);
        // Moving away and back while that page is still pending gives no second call.
        list.scrollBy(0, 300);
        assertEquals(1, loads);

        // Page came back with no more after it.
        container.loadMoreFinish(false, false);
        list.scrollBy(0, -300);
        list.scrollBy(0, 300);
        // After finishing with false as the second argument, returning to the end no longer asks
        // for a page.
        assertEquals(1, loads);
    }
}
