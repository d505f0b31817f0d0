/*
 * A woman publishes a moment with two images, and the man's feed shows it. Tapping its media opens
 * PreviewDynamicActivity, whose page labels read 1/2 and 2/2. A praise given in the preview also
 * shows on the feed row. A reward through the confirm dialog, with its do-not-ask box ticked, sets
 * the detail state to "1" and takes 10 of his 15 coins.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.MomentsTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.ui.fragment.MTFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A moment's media full screen, opened from the feed: swiping through them, praising and
 * rewarding from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PreviewDynamicActivityTest extends MomentsTestBase {

    @Test
    public void swipeThroughTheMediaThenPraiseAndReward() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        String author = server.createUser("13800000002", "小红", 0)[0];
        server.publishMoment(author, 1, "两张图", "a.png", "b.png");
        RecyclerView mt = feed(openMoments(), MTFragment.class);
        waitUntil(() -> mt.getAdapter().getItemCount() == 1);
        // Fifteen coins cover one 10-coin reward and leave 5.
        server.setBalance(me, 15);

        tap(media(mt, 0));
        PreviewDynamicActivity preview = show(PreviewDynamicActivity.class);
        RecyclerView pages = preview.findViewById(R.id.recycler_view);
        assertEquals("1/2", text(pages, 0, R.id.tv_preview_index));
        pages.scrollToPosition(1);
        // The label is position over total: page 2 of 2 once scrolled.
        assertEquals("2/2", text(pages, 1, R.id.tv_preview_index));

        // Praised here, the feed row follows.
        tap(view(pages, 1, R.id.tvb_praise));
        waitUntil(() -> "1".equals(text(pages, 1, R.id.tvb_praise)));
        assertEquals("1", text(mt, 0, R.id.tvb_praise));

        tap(view(pages, 1, R.id.tvb_gift));
        AlertDialog confirm = nextAlert(null);
        // Ticking this box before confirming is what sets the detail state to "1".
        tap(confirm.findViewById(R.id.no_notice));
        assertEquals("1", UserManager.ins().getDetailState());
        tap(confirm.findViewById(R.id.recharge_money));
        // The reward count shown on the page is the 10 coins given.
        waitUntil(() -> "10".equals(text(pages, 1, R.id.tvb_admire)));
        assertEquals(5, server.balance(me));
    }
}
