/*
 * Drives MainActivity against the test server and the phone's local message store. Users, messages
 * and the newest app version are set up on the server first, then the main screen is opened and
 * its views are read once replies have arrived. The tests check that the bottom tabs and the
 * ViewPager stay in step both ways, how the badge counts unread messages, how the back press toast
 * works, the redirect to login when there is no session, and the download of an update file.
 */
package com.calvomex.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvomex.chat.model.Messages;
import com.calvomex.chat.model.User;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.api.Api_Chat;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.ui.fragment.HomeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: its four tabs, the unread badge, the update check and leaving with back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTestBase {

    @Test
    public void tabsSwitchPagesTheBadgeCountsUnreadMessagesAndBackTwiceLeaves() {
        String[] me = signIn("13800000001", "小明", 1);
        String[] her = server.createUser("13900000001", "小红", 0);
        // As her, one chat message is sent to me through the chat API, so the server holds one
        // unread message.
        as(her, cb -> Api_Chat.ins().chat("test", Long.parseLong(me[0]), "1", "你好", cb));
        Messages notice = new Messages(); // an unread system notice kept on the phone
        notice.setToUid(me[0]);
        notice.save();

        MainActivity main = openMain();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_nav_view);
        ViewPager pages = main.findViewById(R.id.content_view_pager);
        // The badge reaches "2": one unread chat message from the server plus the one unread
        // notice saved on the phone.
        waitUntil(() -> ((TextView) tabs.findViewById(R.id.xt_txt)).getText().toString().equals("2"));
        assertTrue(tabs.findViewById(R.id.xt_txt).isShown());
        assertEquals(4, tabs.getMenu().size());
        // Selecting the "mine" tab moves the pager to page 3. Moving the pager to page 1 checks
        // tab 1, so the two stay in step in both directions.
        tabs.setSelectedItemId(R.id.navigation_mine);
        assertEquals(3, pages.getCurrentItem());
        pages.setCurrentItem(1);
        assertTrue(tabs.getMenu().getItem(1).isChecked());

        // The first back press only shows a toast and does not finish the screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Even after one second the second press still falls within the exit window, so the screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutASessionTheMainScreenAndItsTabsLeadToLogin() {
        UserManager.ins().loginUser = new User(); // as a new process starts

        MainActivity main = openMain();
        // With no session, opening the main screen starts the phone login.
        started(PhoneLoginActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_message);
        // Selecting the message tab starts the login again, and the pager stays on page 0.
        started(PhoneLoginActivity.class);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.content_view_pager)).getCurrentItem());
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialogWhichDownloadsItsFile() throws Exception {
        signIn("13800000001", "小明", 1);
        server.createUser("13900000001", "小红", 0);
        // Up to date (104): no dialog. The version check goes out before the home list, which
        // arrives after two more replies.
        View home = fragment(openMain(), HomeFragment.class).getView();
        // The home list holds the one other user, her. Once it fills, the up-to-date version reply
        // has already come back without showing a dialog.
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.hot_girl)).getAdapter().getItemCount() == 1);
        byte[] apk = "新版本安装包".getBytes("UTF-8");
        // From here on the server offers a newer version, with these notes and these bytes as its
        // file.
        server.setNewestVersion(7, "1.0.7", "修复了一些问题", apk);

        // A second main screen makes a fresh version check, and this time it gets the newer
        // version.
        openMain();
        waitUntil(() -> updateDialogs().size() == 1);
        Dialog update = updateDialogs().get(0);
        assertEquals("修复了一些问题", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
        // Tapping upgrade hands exactly one request to the DownloadManager.
        update.findViewById(R.id.tv_update_upgrade).performClick();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The request's URI is fetched for real, and it must return exactly the bytes the server
        // was given.
        URL file = new URL(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        try (InputStream in = file.openStream()) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    /** The update dialogs shown so far (the daily sign-in dialog may show as well). */
    private static List<Dialog> updateDialogs() {
        List<Dialog> found = new ArrayList<>();
        // A dialog counts as an update dialog when it contains the upgrade button.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.tv_update_upgrade) != null) found.add(d);
        return found;
    }
}
