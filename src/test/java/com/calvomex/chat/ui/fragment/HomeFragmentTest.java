/*
 * Checks the home tab against the test server: users created there fill the recommended grid, the
 * category labels and the paged hot list. Tests poll with waitUntil until lists reach the expected
 * counts. Paging comes from scrolling the NestedScrollView to its bottom, and a pull brings the
 * list back to its first page. The chat.server system property decides where requests go; pointing
 * it at a closed port makes loads fail, and it is set back before retrying.
 */
package com.calvomex.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calvomex.chat.R;
import com.calvomex.chat.ScreenTestBase;
import com.calvomex.chat.server.api.Api_Index;
import com.calvomex.chat.ui.activity.H5Activity;
import com.calvomex.chat.ui.activity.PearConnerActivity;
import com.calvomex.chat.ui.activity.UserInfoDetailActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tab of the main screen against the backend replacement: banner, recommended users,
 * category tabs with the paged list, pull to refresh, the pairing entry and the region report.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ScreenTestBase {

    @Test
    public void homeShowsBannerRecommendedUsersAndPagesTheCategoryList() {
        signIn("13800000001", "小明", 1);
        List<String> women = new ArrayList<>();
        // Twenty-five women, 13900000010 to 13900000034 named 小红0 to 小红24, and one man besides the
        // signed-in man; the hot list only ever counts the women.
        for (int i = 0; i < 25; i++) women.add(server.createUser("139000000" + (10 + i), "小红" + i, 0)[0]);
        server.createUser("13700000001", "小刚", 1);

        View home = fragment(openMain(), HomeFragment.class).getView();
        RecyclerView hot = home.findViewById(R.id.hot_girl);
        // The first load brings 20 of the 25 women.
        waitUntil(() -> hot.getAdapter().getItemCount() == 20);

        RecyclerView recommended = home.findViewById(R.id.rv_home);
        assertEquals(6, recommended.getAdapter().getItemCount());
        assertEquals(Arrays.asList("小红0", "小红1", "小红2"), texts(recommended, R.id.userNickName));
        // View.NO_ID reads the text of each label itself.
        assertEquals(Arrays.asList("推荐", "新人", "同城", "在线"), texts(home.findViewById(R.id.labels), View.NO_ID));
        assertEquals("小红19", texts(hot, R.id.nick_name).get(19));
        // The bottom of the page loads rows 21-30 (page 3 of 10), then there are no more.
        NestedScrollView scroll = home.findViewById(R.id.scrollView);
        // Scrolling to the content's measured height reaches the bottom, which loads the next page
        // with the other 5.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        waitUntil(() -> hot.getAdapter().getItemCount() == 25);
        assertEquals("小红24", texts(hot, R.id.nick_name).get(24));
        // A second scroll to the bottom finds nothing more, and the load-more footer's text is
        // shown.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        waitUntil(() -> home.findViewById(R.id.cube_views_load_more_default_footer_text_view).getVisibility() == View.VISIBLE);
        // Pulling down reloads the first page.
        scroll.scrollTo(0, 0);
        pull(home.findViewById(R.id.refresh_layout));
        waitUntil(() -> hot.getAdapter().getItemCount() == 20);

        tap(((ViewGroup) ((ConvenientBanner<?>) home.findViewById(R.id.convenientBanner)).getViewPager()).getChildAt(0));
        Intent page = started(H5Activity.class);
        // Loopback address, any port, then /files/, a number, _banner1.html and a trailing "?".
        assertTrue(page.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/files/\\d+_banner1\\.html\\?"));
        tapRow(recommended, 1);
        Intent profile = started(UserInfoDetailActivityV2.class);
        // Recommended row 1 opens 小红1's profile, with the viewer's auth state 1.
        assertEquals(women.get(1), profile.getStringExtra("uid"));
        assertEquals(1, profile.getIntExtra("realnameAuthState", 0));
        tap(home.findViewById(R.id.pair_connect_layout));
        started(PearConnerActivity.class);
    }

    @Test
    public void aFailedFirstLoadOffersARetry() {
        signIn("13800000001", "小明", 1);
        server.createUser("13900000010", "小红", 0);
        System.setProperty("chat.server", "http://127.0.0.1:1"); // nothing listens there
        View home = fragment(openMain(), HomeFragment.class).getView();
        // The error text can be anywhere in the window, so it is searched from the root view.
        waitUntil(() -> withText(home.getRootView(), "网络不给力，请检查网络后重试") != null);

        System.setProperty("chat.server", server.baseUrl());
        tap(withText(home.getRootView(), "重新加载"));
        RecyclerView hot = home.findViewById(R.id.hot_girl);
        // The retry reaches the restored server and lists the one woman.
        waitUntil(() -> hot.getAdapter().getItemCount() == 1);
    }

    @Test
    public void womanGetsNoPairingEntryAndHerRegionFillsTheSameCityTab() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String[] near = server.createUser("13800000002", "小刚", 1);
        server.createUser("13800000003", "小强", 1);
        // 小刚 reports region "test" to the server as himself.
        as(near, cb -> Api_Index.ins().initRegionInfo("test", cb));
        signIn("13900000001", "小红", 0);

        View home = fragment(openMain(), HomeFragment.class).getView();
        RecyclerView hot = home.findViewById(R.id.hot_girl);
        // A woman's hot list shows both men.
        waitUntil(() -> hot.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, home.findViewById(R.id.pair_connect_layout).getVisibility());

        // Child 2 is the third label, 同城; only 小刚, who reported a region, is listed.
        tap(((ViewGroup) home.findViewById(R.id.labels)).getChildAt(2));
        waitUntil(() -> hot.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("小刚"), texts(hot, R.id.nick_name));
    }
}
