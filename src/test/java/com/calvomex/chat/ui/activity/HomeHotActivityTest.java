/*
 * Opens the two lists reached from the home tab, the hot list with its categories and the
 * all-recommended list, after seeding 25 women so both lists need a second page. openFromHome
 * signs in, seeds the users, waits for home to load, taps the chosen entry, and builds the
 * matching activity from the intent it fired. The returned content view is all the tests use.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.R;
import com.calvomex.chat.ScreenTestBase;
import com.calvomex.chat.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A category's full list and all recommended users, opened from the home tab as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHotActivityTest extends ScreenTestBase {

    /**
     * Ids of the seeded women in creation order, filled by openFromHome; the second test compares
     * the first row's profile against the first entry.
     */
    private final List<String> women = new ArrayList<>();

    private View openFromHome(int entry) {
        signIn("13800000001", "小明", 1);
        for (int i = 0; i < 25; i++) women.add(server.createUser("139000000" + (10 + i), "小红" + i, 0)[0]);
        View home = fragment(openMain(), HomeFragment.class).getView();
        // The home lists load from the server after setup; tapping an entry before they arrive
        // would act on an empty home.
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.hot_girl)).getAdapter().getItemCount() > 0);
        tap(home.findViewById(entry));
        // recommoned_more leads to HomeHotActivity; any other entry is treated as the
        // all-recommended list.
        Class<?> screen = entry == R.id.recommoned_more ? HomeHotActivity.class : HomeRecommendActivity.class;
        Intent intent = started(screen);
        return Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup().get().findViewById(android.R.id.content);
    }

    @Test
    public void categoryListPagesAfterItsFirst20AndRetryKeepsTheChosenCategory() {
        View screen = openFromHome(R.id.recommoned_more);
        RecyclerView list = screen.findViewById(R.id.hot_girl);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling far past the end reaches the last row, which asks for the next page: the 5
        // left of 25.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 25);

        // "同城" holds no one for a user without a region: the empty view, and its retry asks again.
        tap(((ViewGroup) screen.findViewById(R.id.labels)).getChildAt(2));
        waitUntil(() -> withText(screen, "重新加载") != null);
        View retry = withText(screen, "重新加载");
        tap(retry);
        // Waits for either the retry view to show again or for items to arrive, so an empty reload
        // is told apart from a slow one; zero items must result.
        waitUntil(() -> retry.isShown() || list.getAdapter().getItemCount() > 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void allRecommendedUsersPageAndOpenAProfile() {
        View screen = openFromHome(R.id.look_all_layout);
        RecyclerView list = screen.findViewById(R.id.hot_girl);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 25);

        // The first row is the first woman created, and the profile intent carries her id and the
        // mark value "no".
        tapRow(list, 0);
        Intent profile = started(UserInfoDetailActivityV2.class);
        assertEquals(women.get(0), profile.getStringExtra("uid"));
        assertEquals("no", profile.getStringExtra("mark"));
    }
}
