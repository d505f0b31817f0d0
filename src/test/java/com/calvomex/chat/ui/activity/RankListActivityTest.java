/*
 * Eleven women follow the man; he follows 小兰 and the fourth fan. Opening RankListActivity on the
 * fans tab shows ten fans, then eleven after a scroll. Tapping the last fan opens her profile,
 * carrying realnameAuthState on. The following tab holds two users with 小红3 first. The
 * close-friends tab holds only 小红3, the one user who both follows him and is followed by him. The
 * helper list finds a tab's fragment by its category argument and returns null until that fragment
 * has a view.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvomex.chat.R;
import com.calvomex.chat.ScreenTestBase;
import com.calvomex.chat.server.api.Api_User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Close friends, following and fans: the three tabs of RankListActivity, as the "me" tab opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest extends ScreenTestBase {

    @Test
    public void fansFollowingAndCloseFriendsArePagedListsThatOpenProfiles() {
        String[] me = signIn("13800000001", "小明", 1);
        List<String[]> fans = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // Fan phone numbers run from 13900000010 to 13900000020.
            String[] fan = server.createUser("139000000" + (10 + i), "小红" + i, 0);
            as(fan, cb -> Api_User.ins().attention("test", me[0], cb));
            fans.add(fan);
        }
        String[] followed = server.createUser("13900000100", "小兰", 0);
        as(me, cb -> Api_User.ins().attention("test", followed[0], cb));
        // Following back the fourth fan makes her the only mutual follow.
        as(me, cb -> Api_User.ins().attention("test", fans.get(3)[0], cb));

        // The extras of RankListActivity.start, as the "me" tab opens the fans tab.
        Intent opening = new Intent(app, RankListActivity.class).putExtra("index", 2).putExtra("realnameAuthState", 1);
        RankListActivity lists = Robolectric.buildActivity(RankListActivity.class, opening).setup().get();
        RecyclerView fanList = list(lists, "粉丝");
        waitUntil(() -> fanList.getAdapter().getItemCount() == 10);
        // Scrolling far past the end makes the list load its second page, which holds the eleventh
        // fan.
        fanList.scrollBy(0, 100000);
        waitUntil(() -> fanList.getAdapter().getItemCount() == 11);
        // Row 10 is the eleventh fan, fans.get(10).
        tapRow(fanList, 10);
        Intent profile = started(UserInfoDetailActivityV2.class);
        assertEquals(fans.get(10)[0], profile.getStringExtra("uid"));
        // realnameAuthState from the opening intent is passed on to the profile screen.
        assertEquals(1, profile.getIntExtra("realnameAuthState", 0));

        RecyclerView following = list(lists, "关注");
        waitUntil(() -> following.getAdapter().getItemCount() == 2);
        // 小红3 was followed after 小兰 and is listed first, so the latest follow leads.
        assertEquals("小红3", texts(following, R.id.tv_nickname).get(0));
        ((ViewPager) lists.findViewById(R.id.live_list_viewpager)).setCurrentItem(0);
        // Page 0 may not have a fragment view yet, so list can return null; the null check comes
        // before the count.
        waitUntil(() -> list(lists, "密友") != null && list(lists, "密友").getAdapter().getItemCount() == 1);
        assertEquals("小红3", texts(list(lists, "密友"), R.id.tv_nickname).get(0));
    }

    /** The list of the tab with this title, once the pager has made it. */
    private static RecyclerView list(RankListActivity lists, String title) {
        for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
            // Any fragment whose category matches and whose view exists is used; fragments without
            // a view are skipped.
            if (title.equals(f.getArguments().getString("category")) && f.getView() != null) return f.getView().findViewById(R.id.rv_home);
        }
        return null;
    }
}
