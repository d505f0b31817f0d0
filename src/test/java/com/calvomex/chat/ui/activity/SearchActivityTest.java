/*
 * Drives the search screen under Robolectric against the server the test inherits from
 * ScreenTestBase. The test signs in, seeds users, opens search from the home tab's search bar,
 * then checks a keyword search, the profile a result opens, the paged all-results list and the
 * remembered keyword. The second SearchActivity is built from the same launch intent, so the
 * history check depends on the first search having stored the word. found polls the result list
 * and returns -1 while that list is not yet in the view tree.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.R;
import com.calvomex.chat.ScreenTestBase;
import com.calvomex.chat.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Search, opened from the home tab: a keyword, its results, the history and all results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ScreenTestBase {

    @Test
    public void keywordFindsUsersOpensAProfileAndStaysInTheHistory() {
        signIn("13800000001", "小明", 1);
        String[] first = server.createUser("13900000100", "小红0", 0);
        // With first, this gives 22 users named 小红0 to 小红21; for i = 1 the phone is "139000001" +
        // 11 = 13900000111. The all-results list later expects exactly 22, so 小红军, created with
        // the signed-in user's last argument 1, is not among the matches.
        for (int i = 1; i < 22; i++) server.createUser("139000001" + (10 + i), "小红" + i, 0);
        server.createUser("13900000200", "小兰", 0);
        server.createUser("13700000001", "小红军", 1);
        View home = fragment(openMain(), HomeFragment.class).getView();
        // The home list must have loaded before the search bar is tapped.
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.hot_girl)).getAdapter().getItemCount() > 0);
        tap(home.findViewById(R.id.search_layout));
        Intent opening = started(SearchActivity.class);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opening).setup().get();
        EditText field = search.findViewById(R.id.etSearch);
        field.setText("小红");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page holds 20 of the 22 matches.
        waitUntil(() -> found(search) == 20);
        RecyclerView results = search.findViewById(R.id.rvSearchHistory);
        assertEquals(Arrays.asList("小红0", "小红1"), texts(results, R.id.tv_nickname).subList(0, 2));
        tapRow(results, 0);
        Intent profile = started(UserInfoDetailActivityV2.class);
        assertEquals(first[0], profile.getStringExtra("uid"));
        assertEquals(1, profile.getIntExtra("realnameAuthState", 0));

        // All results, paged: 20, then the 22nd.
        tap(search.findViewById(R.id.rl_title));
        Intent all = started(SearchAllActivity.class);
        RecyclerView list = Robolectric.buildActivity(SearchAllActivity.class, all).setup().get().findViewById(R.id.hot_girl);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling far past the end makes the list fetch its next page, which adds the remaining
        // 2 users: 20 + 2 = 22.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 22);

        // The next search offers the word from the history; tapping it searches again.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, opening).setup().get();
        ViewGroup history = again.findViewById(R.id.labels);
        assertEquals(View.VISIBLE, again.findViewById(R.id.labels_view).getVisibility());
        assertEquals(Arrays.asList("小红"), texts(history, View.NO_ID));
        tap(history.getChildAt(0));
        waitUntil(() -> found(again) == 20);
        // Clearing the history hides the whole labels block.
        tap(again.findViewById(R.id.clean_txt));
        assertEquals(View.GONE, again.findViewById(R.id.labels_view).getVisibility());
    }

    /** The number of users the result fragment shows, -1 before it is there. */
    private static int found(SearchActivity search) {
        RecyclerView results = search.findViewById(R.id.rvSearchHistory);
        // Returning -1 while the fragment's list is absent keeps waitUntil polling instead of
        // throwing.
        return results == null ? -1 : results.getAdapter().getItemCount();
    }
}
