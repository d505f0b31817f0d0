/*
 * Robolectric tests for the speed-match screen against the test server. Before each test, camera,
 * audio and storage permissions are granted and a man signs in. women() creates female users and
 * records each uid by name. Each test creates the women it needs, opens the screen, and checks one
 * outcome: a new batch and a video call, the no-match view when no one exists, or the recharge
 * dialog when he has no coins and an unpaid order.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.R;
import com.calvomex.chat.ScreenTestBase;
import com.calvomex.chat.ui.fragment.HomeFragment;
import com.calvomex.chat.video.VideoChatViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Speed match: the candidates of matchUser, another batch, and a video call to one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class PearConnerActivityTest extends ScreenTestBase {

    /**
     * Name-to-uid map filled by women(); it lets a test check that the call goes to the uid of the
     * woman named in it.
     */
    private final Map<String, String> women = new HashMap<>();
    private String[] me;

    @Before
    public void signInAMan() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        me = signIn("13800000001", "小明", 1);
    }

    private void women(String... names) {
        // The phone number is built from the map's size before the put: the first woman gets
        // 13900001000, the second 13900001001, so numbers never repeat within a test.
        for (String name : names) women.put(name, server.createUser("1390000" + (1000 + women.size()), name, 0)[0]);
    }

    private PearConnerActivity open() {
        return Robolectric.buildActivity(PearConnerActivity.class, new Intent(app, PearConnerActivity.class)).setup().get();
    }

    /** Taps the first candidate shown in the upper row, once its rows are laid out. */
    private void tapFirstCandidate(PearConnerActivity match) {
        // Runs 600 ms of main-looper time, so delayed layout of the upper list is done before its
        // first child is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((RecyclerView) match.findViewById(R.id.recyclerview_left)).getChildAt(0).performClick();
    }

    @Test
    public void anotherBatchBringsTheNextCandidatesAndTappingOneCallsHer() {
        women("小红0", "小红1", "小红2", "小红3", "小红4", "小红5", "小红6", "小红7");
        server.setBalance(me[0], 1000);
        View home = fragment(openMain(), HomeFragment.class).getView();
        // The home screen's list must have loaded before the pair-connect entry is tapped.
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.hot_girl)).getAdapter().getItemCount() > 0);
        tap(home.findViewById(R.id.pair_connect_layout));
        PearConnerActivity match = Robolectric.buildActivity(PearConnerActivity.class, started(PearConnerActivity.class)).setup().get();
        waitUntil(() -> match.findViewById(R.id.huan_meizi).isShown());

        tap(match.findViewById(R.id.huan_meizi));
        // The batch change shows a loading dialog; the candidates are tapped only once it is gone.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        tapFirstCandidate(match);

        Intent call = started(VideoChatViewActivity.class);
        // After one batch change, the first candidate must be one of the last two of the eight
        // women created.
        assertTrue(call.getStringExtra("name"), Arrays.asList("小红6", "小红7").contains(call.getStringExtra("name")));
        assertEquals("video_faqi", call.getStringExtra("tempMark"));
        // otherUid must be the uid recorded for that name.
        assertEquals(women.get(call.getStringExtra("name")), call.getStringExtra("otherUid"));
    }

    @Test
    public void noOneOnlineShowsTheNoMatchView() {
        // No women were created, so no candidates exist and only the no-match layout shows.
        PearConnerActivity match = open();
        waitUntil(() -> match.findViewById(R.id.pair_connect_layout).isShown());
        assertEquals(View.GONE, match.findViewById(R.id.huan_meizi).getVisibility());
        assertEquals(View.GONE, match.findViewById(R.id.recyclerview_left).getVisibility());
    }

    @Test
    public void callWithoutCoinsOffersRechargeAndAnUnpaidOrderKeepsTheScreen() {
        women("小红");
        PearConnerActivity match = open();
        waitUntil(() -> match.findViewById(R.id.huan_meizi).isShown());
        tapFirstCandidate(match);

        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pay_list) != null);
        RecyclerView products = ShadowDialog.getLatestDialog().findViewById(R.id.pay_list);
        // The test waits for all four product rows to be laid out before reading them.
        waitUntil(() -> products.getChildCount() == 4);
        assertEquals(Arrays.asList("60金币", "300金币", "1000金币", "3000金币"), texts(products, R.id.money_jinbi));
        tap(products.getChildAt(0).findViewById(R.id.pay_layout));
        waitUntil(() -> "支付失败，请重新支付或者选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        // The unpaid order leaves the screen open and the balance at zero.
        assertFalse(match.isFinishing());
        assertEquals(0, server.balance(me[0]));
    }
}
