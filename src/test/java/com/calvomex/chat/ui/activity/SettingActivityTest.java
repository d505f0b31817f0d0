package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.MainActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.ui.fragment.MineFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The settings jobs, reached as the user reaches them: main screen, "me" tab, portal item "设置".
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestBase {

    private String[] me;

    @Before
    public void signInAndClearProfile() {
        MineFragment.pagerUser = null; // static: left over from an earlier test's server
        me = signIn("13812345678", "小明", 1);
    }

    @Test
    public void entriesOpenTheirScreensAndLogoutEndsTheSession() {
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.account_layout));
        assertEquals(AccountMsgActivity.class.getName(), next(AccountMsgActivity.class).getComponent().getClassName());
        click(settings.findViewById(R.id.notice_layout));
        next(MsgNoticeActivity.class);
        click(settings.findViewById(R.id.common_layout));
        next(CommonActivity.class);
        click(settings.findViewById(R.id.feedback_layout));
        Intent feedback = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertTrue(feedback.getDataString().contains("token=" + me[1]));

        click(settings.findViewById(R.id.exit_layout));
        TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.ripple_btn2));

        Intent login = next(PhoneLoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        waitUntil(() -> !server.signedIn(me[0]));
        assertEquals("", UserManager.ins().getToken());
        assertTrue(!UserManager.ins().isLogin());
        Robolectric.buildActivity(PhoneLoginActivity.class, login).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_mine);
        next(PhoneLoginActivity.class);
    }

    /** Main screen, "me" tab, then the portal item "设置" once the own page has loaded. */
    private SettingActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_mine);
        waitUntil(() -> MineFragment.pagerUser != null);
        RecyclerView portal = main.findViewById(R.id.rv_portal);
        for (int i = 0; i < portal.getChildCount(); i++) {
            View item = portal.getChildAt(i);
            if ("设置".contentEquals(((TextView) item.findViewById(R.id.tv_cell_portal_name)).getText())) {
                click(item.findViewById(R.id.rv_cell_portal));
            }
        }
        return Robolectric.buildActivity(SettingActivity.class, next(SettingActivity.class)).setup().get();
    }

    /** A tap, past the double-tap guard of the previous one. */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The next started activity of this class, skipping others started on the way. */
    private Intent next(Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = nextStartedActivity();
        } while (!type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }
}
