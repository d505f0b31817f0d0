/*
 * Follows one's own moment from the Mine tab through the profile into its detail, after another
 * user has liked it and tipped it on the server. The detail's counts and tipper list, the full
 * tipper and liker lists, the photo preview and the deletion are then checked in one pass. Each
 * step opens the next screen from the one before, with show and fragment, so every screen gets the
 * intent the app built. The tall screen qualifier gives the lists room to lay out their rows.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.MainActivity;
import com.calvomex.chat.MomentsTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.fragment.DsFragment;
import com.calvomex.chat.ui.fragment.DynamicAdmireFragment;
import com.calvomex.chat.ui.fragment.DzFragment;
import com.calvomex.chat.ui.fragment.MomentsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * One's own moment, from one's profile: its detail with tippers and likers, the full lists, the
 * preview, and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DynamicDetailActivityTest extends MomentsTestBase {

    @Test
    public void ownMomentShowsItsTippersAndLikersAndCanBeDeleted() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        String fan = server.createUser("13800000002", "小红", 0)[0];
        // The fan needs coins before tipping, and both calls must return 200 before the screens
        // are opened.
        server.setBalance(fan, 100);
        String id = server.publishMoment(me, 1, "我的动态", "a.png", "b.png");
        assertEquals(200, server.as(fan, "v1/friendCircle/praise", "id", id).get("code"));
        assertEquals(200, server.as(fan, "v1/friendCircle/reward", "id", id).get("code"));

        // Mine -> my profile -> its moments -> the moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_mine).performClick();
        tap(main.findViewById(R.id.ll_detail));
        UserInfoDetailActivityV2 profile = show(UserInfoDetailActivityV2.class);
        // The profile lists its moments in a MomentsFragment; the single seeded moment must load
        // before its row is tapped.
        RecyclerView mine = fragment(profile, MomentsFragment.class).getView().findViewById(R.id.rv_home);
        waitUntil(() -> mine.getAdapter().getItemCount() == 1);
        tap(row(mine, 0));
        DynamicDetailActivity detail = show(DynamicDetailActivity.class);

        // The tip count comes from the server after the screen opens, so the test waits on it
        // before reading the rest.
        waitUntil(() -> "打赏(10)".equals(text(detail, R.id.tv_detail_admire_count)));
        assertEquals("我的动态", text(detail, R.id.tv_detail_content));
        assertEquals("点赞(1)", text(detail, R.id.tv_detail_praise_count));
        DynamicAdmireFragment admire = fragment(detail, DynamicAdmireFragment.class);
        RecyclerView tippers = admire.getView().findViewById(R.id.rv_dynamic_list);
        assertEquals("小红", text(tippers, 0, R.id.tvNickName));

        // The full lists.
        tap(admire.getView().findViewById(R.id.detail_more));
        DsDzListActivity lists = show(DsDzListActivity.class);
        RecyclerView allTippers = fragment(lists, DsFragment.class).getView().findViewById(R.id.rv_home);
        RecyclerView allLikers = fragment(lists, DzFragment.class).getView().findViewById(R.id.rv_home);
        // Both tabs load separately; the test waits until each holds the fan's single entry.
        waitUntil(() -> allTippers.getAdapter().getItemCount() == 1 && allLikers.getAdapter().getItemCount() == 1);
        assertEquals("小红", text(allLikers, 0, R.id.tvNickName));

        // The preview shows the moment's counts.
        RecyclerView photos = detail.findViewById(R.id.rv_detail_photo);
        // Tapping the second photo opens the preview on that page, which shows 2/2 along with the
        // moment's counts.
        tap(photos.getChildAt(1));
        PreviewDynamicActivity preview = show(PreviewDynamicActivity.class);
        RecyclerView pages = preview.findViewById(R.id.recycler_view);
        assertEquals("2/2", text(pages, 1, R.id.tv_preview_index));
        assertEquals("1", text(pages, 1, R.id.tvb_praise));
        assertEquals("10", text(pages, 1, R.id.tvb_admire));

        // Deleting closes the detail, and the profile then shows its empty state since the only
        // moment is gone.
        tap(detail.findViewById(R.id.delete_btn));
        waitUntil(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.container_no_moments).getVisibility());
        // The server answers 104 when asked for the deleted moment.
        assertEquals(104, server.as(me, "v1/friendCircle/getMovementDetail", "id", id).get("code"));
    }
}
