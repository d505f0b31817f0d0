/*
 * Runs the settings screens as a user reaches them, against the test server from AppTestBase.
 * main() opens MainActivity on its me tab and waits for MineFragment.pagerUser, portal taps a
 * named portal cell, and settings() chains the two to reach SettingActivity. Each later screen is
 * built from the intent that next pulls off the started-activity queue, skipping any other
 * activities started along the way. click advances the clock one second before every tap, so the
 * app's double-tap guard never swallows one; setup resets that guard and the static pagerUser. The
 * tests cover navigation and logout, third-party binding, account deletion, notification switches,
 * the cache, updates and web pages.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.MainActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.helper.NoCommonDialog;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.api.Api_Set;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.ui.fragment.MineFragment;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.widget.CustomSwitch;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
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
        ClickUtil.isFastDoubleClick(); // its last tap time is static: bring it onto this test's clock
        // me[0] is the user id that the server checks use, and me[1] is the token the feedback URL
        // must carry.
        me = signIn("13812345678", "小明", 1);
    }

    @Test
    public void entriesOpenTheirScreensAndLogoutEndsTheSession() {
        // Every entry is tapped on this one SettingActivity; next discards anything else started
        // in between.
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.account_layout));
        next(AccountMsgActivity.class);
        click(settings.findViewById(R.id.notice_layout));
        next(MsgNoticeActivity.class);
        click(settings.findViewById(R.id.common_layout));
        next(CommonActivity.class);
        click(settings.findViewById(R.id.feedback_layout));
        Intent feedback = next(H5Activity.class); // the app's own web view: the token stays out of a browser's history
        assertTrue(feedback.getStringExtra("url").contains("token=" + me[1]));

        click(settings.findViewById(R.id.exit_layout));
        // The exit row opens a TipDialog, and its second button confirms.
        TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.ripple_btn2));

        Intent login = next(PhoneLoginActivity.class);
        // CLEAR_TASK removes the signed-in screens from the task, so Back cannot return to them.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The server-side sign-out finishes asynchronously, so it is polled before the local token
        // and login flag are checked.
        waitUntil(() -> !server.signedIn(me[0]));
        assertEquals("", UserManager.ins().getToken());
        assertFalse(UserManager.ins().isLogin());
        // Building the login screen from its intent checks that it starts with the session gone.
        Robolectric.buildActivity(PhoneLoginActivity.class, login).setup();
        // Signed out, the main screen still starts, and a tab tap leads to the login screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_mine);
        // The me tab needs a session, so selecting it while signed out starts the login screen.
        next(PhoneLoginActivity.class);
    }

    @Test
    public void accountShowsTheMaskedPhoneRefusesWeChatAndUnbinds() {
        // Bound beforehand through the app's own bind call (WeChat sign-in is refused here).
        final boolean[] bound = {false};
        // Binds a third-party id with the nickname 微信小明 directly through the API. The flag is set
        // only when the reply code is 200, and the wait below depends on it.
        Api_Set.ins().bindThird("test", "1", "wx-union-1", "微信小明", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int id, boolean isCache) {
                bound[0] = code == 200;
                return false;
            }
        });
        waitUntil(() -> bound[0]);
        click(settings().findViewById(R.id.account_layout));
        AccountMsgActivity menu = Robolectric.buildActivity(AccountMsgActivity.class, next(AccountMsgActivity.class)).setup().get();
        click(menu.findViewById(R.id.account_layout));
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class, next(AccountInfoActivity.class)).setup().get();
        // The stored phone 13812345678 is shown with only its first three and last two digits.
        assertEquals("138******78", ((TextView) info.findViewById(R.id.auth_phone)).getText().toString());
        TextView wx = info.findViewById(R.id.wx_nickname);
        assertEquals("微信小明", wx.getText().toString());

        click(info.findViewById(R.id.bind_wx_layout));
        // The first dialog button confirms the unbind.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ripple_btn1));
        waitUntil(() -> "解除成功".equals(ShadowToast.getTextOfLatestToast()));
        // pagerUser is refreshed without a bind id before the nickname field is checked for an
        // empty value.
        waitUntil(() -> MineFragment.pagerUser.getBindId() == null);
        assertEquals("", wx.getText().toString());

        // Unbound, the row signs in with WeChat, which the Umeng stand-in refuses.
        click(info.findViewById(R.id.bind_wx_layout));
        // Once unbound, the same row starts a new bind, which fails in this environment and shows
        // the failure toast.
        assertEquals("绑定微信失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheAccountNeedsTheTickThenRemovesTheUser() {
        click(settings().findViewById(R.id.common_layout));
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, next(CommonActivity.class)).setup().get();
        click(common.findViewById(R.id.zhuxiao_layou));
        CancelActivity cancel = Robolectric.buildActivity(CancelActivity.class, next(CancelActivity.class)).setup().get();
        assertEquals("注销账号", ((TextView) cancel.findViewById(R.id.tv_title)).getText().toString());
        // The deletion screen loads its agreement page into its own web view.
        assertEquals("https://m.chat-app.example/cancel.html", shadowOf((WebView) cancel.findViewById(R.id.webview)).getLastLoadedUrl());

        click(cancel.findViewById(R.id.zhuxiao_btn));
        // Without the tick, the button only shows a toast and the account stays on the server.
        assertEquals("请阅读注销协议并勾选", ShadowToast.getTextOfLatestToast());
        assertTrue(server.hasAccount(me[0]));
        click(cancel.findViewById(R.id.yy_check));
        click(cancel.findViewById(R.id.zhuxiao_btn));

        // After deletion the login screen opens, the server no longer has the account and the
        // local session is gone.
        next(PhoneLoginActivity.class);
        assertFalse(server.hasAccount(me[0]));
        assertFalse(UserManager.ins().isLogin());
    }

    @Test
    public void switchesShowTheSavedStatesAndARefusedChangeFlipsBack() {
        click(settings().findViewById(R.id.notice_layout));
        Intent notice = next(MsgNoticeActivity.class);
        MsgNoticeActivity screen = Robolectric.buildActivity(MsgNoticeActivity.class, notice).setup().get();
        // The toast appears at once, while the server's state 101 for this user only drops to 0
        // once the request completes.
        click(screen.findViewById(R.id.msg_yl_btn));
        assertEquals("消息预览已关闭", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> server.switchState(me[0], 101) == 0);

        // A fresh screen from the same intent reads the saved states: preview off, and the other
        // three switches still on.
        MsgNoticeActivity reopened = Robolectric.buildActivity(MsgNoticeActivity.class, notice).setup().get();
        waitUntil(() -> !((CustomSwitch) reopened.findViewById(R.id.msg_yl_btn)).getChecked());
        for (int id : new int[]{R.id.ms_xm_btn, R.id.qm_hy_btn, R.id.open_live_btn}) {
            assertTrue(((CustomSwitch) reopened.findViewById(id)).getChecked());
        }

        // The session ends on the server (signed in elsewhere): the change is refused.
        Api_Auth.ins().LoginOut("test", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int code, String msg, int id, boolean isCache) {
                return false;
            }
        });
        // The session has to be gone on the server before the switch is tapped, or the change
        // would be accepted.
        waitUntil(() -> !server.signedIn(me[0]));
        CustomSwitch friends = reopened.findViewById(R.id.qm_hy_btn);
        click(friends);
        // The switch flips as soon as it is tapped, then flips back after the server refuses;
        // state 103 on the server stays 1.
        assertFalse(friends.getChecked());
        waitUntil(() -> "登陆已过期,请重新登陆".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(friends.getChecked());
        assertEquals(1, server.switchState(me[0], 103));
    }

    @Test
    public void commonSettingsShowTheVersionClearTheCacheAndCheckForUpdates() throws Exception {
        click(settings().findViewById(R.id.common_layout));
        // The 3 MB file is written before CommonActivity is built, so the size shown when it is
        // created includes it, which is why the text starts with "3.0".
        Files.write(new File(app.getCacheDir(), "cached.tmp").toPath(), new byte[3 * 1024 * 1024]);
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, next(CommonActivity.class)).setup().get();
        TextView size = common.findViewById(R.id.bg_size);
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("3.0"));
        assertEquals("版本号1.0.6", ((TextView) common.findViewById(R.id.version)).getText().toString());

        click(common.findViewById(R.id.clean_size_layout));
        assertEquals("0(MB)", size.getText().toString());
        // Clearing resets the label to 0(MB) and empties the cache directory.
        assertEquals(0, app.getCacheDir().list().length);

        click(common.findViewById(R.id.version_layout));
        // With no newer version registered, the check only toasts.
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Registers version code 7 (1.0.7) with a one-byte file, using the call without the forced
        // flag, so the next check opens the optional-update dialog.
        server.setNewestVersion(7, "1.0.7", "修复已知问题", new byte[]{1});
        click(common.findViewById(R.id.version_layout));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NoCommonDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("最新版本: V1.0.7", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
    }

    /** Optional (NoUpdateManager) and forced (UpdateManager): the bar follows the download, then the dialog closes; also when it fails. */
    @Test
    public void updateDownloadShowsItsProgressAndClosesWhenDone() {
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, new Intent(app, CommonActivity.class)).setup().get();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Runs once optional, then once forced. Each round registers a new version code: 7 and 8
        // here, 9 and 10 in the failure loop.
        for (boolean forced : new boolean[]{false, true}) {
            Dialog download = upgrade(common, forced ? 8 : 7, forced);
            // Request ids start at 0, so the newest request is at count - 1.
            DownloadManager.Request request = shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1); // ids from 0
            assertTrue(shadowOf(request).getUri().toString().startsWith(server.baseUrl()));

            shadowOf(request).setTotalSize(1600);
            shadowOf(request).setBytesSoFar(1000);
            shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
            // Runs whatever the main looper has due within the next 500 ms of clock time, after
            // which the bar is expected to reflect the request.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            ProgressBar bar = download.findViewById(R.id.progress_down);
            // 1000 of 1600 bytes is 62.5%, and the integer division gives 62 for any bar maximum:
            // with max 1600 and progress 1000 it is 100000 / 1600 = 62, and with max 100 and
            // progress 62 it is 62.
            assertEquals(62, bar.getProgress() * 100 / bar.getMax());
            assertTrue(download.isShowing());

            shadowOf(request).setBytesSoFar(1600);
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            // A finished download closes the dialog in both modes.
            assertFalse(download.isShowing());
        }
        // A failed download closes the bar too; a required update then asks again.
        for (boolean forced : new boolean[]{false, true}) {
            Dialog download = upgrade(common, forced ? 10 : 9, forced);
            shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).setStatus(DownloadManager.STATUS_FAILED);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(download.isShowing());
            // Only a forced update shows a dialog again after a failed download; an optional one
            // leaves the latest dialog closed.
            assertEquals(forced, ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** The server offers version 1.0.{vcode}; the user checks for it and starts the download. Returns the download dialog. */
    private Dialog upgrade(CommonActivity common, int vcode, boolean forced) {
        // The version name follows the code, so vcode 8 offers 1.0.8 with a one-byte file.
        server.setNewestVersion(vcode, "1.0." + vcode, "新版本", new byte[]{1}, forced);
        click(common.findViewById(R.id.version_layout));
        // instanceof binds tighter than !=, so an optional update needs a NoCommonDialog and a
        // forced one needs any other dialog. For example, forced true is satisfied only when
        // instanceof is false, and the dialog must also be showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NoCommonDialog != forced
                && ShadowDialog.getLatestDialog().isShowing());
        // The upgrade button starts the download and replaces the latest dialog with the progress
        // dialog returned below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_upgrade));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void webPagesLoadTheirUrlsUnderTheCallersTitles() {
        MainActivity main = main();
        portal(main, "帮助与咨询");
        H5Activity help = Robolectric.buildActivity(H5Activity.class, next(H5Activity.class)).setup().get();
        assertPage(help, "帮助与咨询", "https://m.chatapp.example/report/help.html");
        // The consult button on the help page opens a dialog that shows the support contact.
        click(help.findViewById(R.id.zixun));
        assertEquals("客服QQ：123456789", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPromptTitle)).getText().toString());

        portal(main, "设置");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next(SettingActivity.class)).setup().get();
        click(settings.findViewById(R.id.common_layout));
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, next(CommonActivity.class)).setup().get();
        click(common.findViewById(R.id.tv_userAgreementUrl));
        H5Activity agreement = Robolectric.buildActivity(H5Activity.class, next(H5Activity.class)).setup().get();
        assertPage(agreement, "用户协议", "https://m.chat-app.example/userAgreement.html");
        click(common.findViewById(R.id.tv_privacyAgreementUrl));
        H5Activity privacy = Robolectric.buildActivity(H5Activity.class, next(H5Activity.class)).setup().get();
        assertPage(privacy, "用户隐私政策", "https://m.chat-app.example/privacypolicy.html");
        // The consult button appears only on the help page; the privacy page hides it.
        assertEquals(View.GONE, privacy.findViewById(R.id.zixun).getVisibility());
    }

    private static void assertPage(H5Activity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.h5_title_sub)).getText().toString());
        // Both checks read what the page actually loaded, not the intent extras.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Main screen, "me" tab, then the portal item "设置" once the own page has loaded. */
    private SettingActivity settings() {
        // Builds a new main screen on each call, so each test's path starts fresh.
        portal(main(), "设置");
        return Robolectric.buildActivity(SettingActivity.class, next(SettingActivity.class)).setup().get();
    }

    /** The main screen on its "me" tab, once the own page has loaded. */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_mine);
        // Portal cells are looked up only after this, once the own page has loaded.
        waitUntil(() -> MineFragment.pagerUser != null);
        return main;
    }

    private static void portal(MainActivity main, String name) {
        RecyclerView portal = main.findViewById(R.id.rv_portal);
        // Only cells currently laid out are searched, and every cell whose name matches is tapped.
        // If the name is not found, nothing is tapped, and the next call that follows fails
        // instead.
        for (int i = 0; i < portal.getChildCount(); i++) {
            View item = portal.getChildAt(i);
            if (name.contentEquals(((TextView) item.findViewById(R.id.tv_cell_portal_name)).getText())) {
                click(item.findViewById(R.id.rv_cell_portal));
            }
        }
    }

    /** A tap, past the double-tap guard of the previous one. */
    private static void click(View view) {
        // One second is enough to get past the double-tap guard, and ClickUtil's last-tap time was
        // brought onto this clock in setup.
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
