/*
 * Starts the launcher activity from the package's launch intent against a new BackendServer for
 * each test, with the app pointed at it through the chat.server system property and with
 * preferences cleared. Tests store the consent flag, user id and token, directly or through store,
 * then launch SplashActivity and read which activity it starts using waitForStartedActivity. That
 * helper idles the main looper and polls for up to about five seconds. The cases are the first-run
 * consent dialog, a declined consent, an accepted token, each unfinished sign-up step, refused
 * tokens and an unreachable server. tearDown logs the messaging SDK out, clears the property and
 * stops the server.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calvomex.chat.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.calvomex.chat.R;
import com.calvomex.chat.helper.PreferenceHelper;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/**
 * The start job: the launcher activity, started as Android starts it, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // The property must be set before any activity is launched, so the app's requests reach
        // this test's server.
        System.setProperty("chat.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // blankj's SPUtils keeps its instance across tests: start from empty preferences.
        PreferenceHelper.ins().clear(true);
        // The phone permission the splash asks for before the token login.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Each test can sign in to the messaging SDK, so it is logged out before the next test
        // starts.
        V2TIMManager.getInstance().logout(null);
        System.clearProperty("chat.server");
        server.stop();
    }

    @Test
    public void firstRunShowsConsentAndAcceptingLeadsToLogin() throws Exception {
        ActivityController<SplashActivity> splash = launch();

        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // The clock is moved forward before the tap, as the other tests' click helper does, so a
        // tap-rate guard cannot ignore it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        consent.findViewById(R.id.btn_ok).performClick();

        Intent next = waitForStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        // Accepting stores the same "isfirst" value that store puts, which is what lets later
        // launches skip the dialog.
        assertEquals("isfirst", PreferenceHelper.ins().getString("key_is_first"));
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.tv_login));
    }

    @Test
    public void decliningConsentClosesTheSplashAndAsksAgainNextTime() {
        ActivityController<SplashActivity> splash = launch();

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_no).performClick();

        // Declining finishes the splash without starting anything or storing consent, so the next
        // launch shows the dialog again.
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void storedTokenThatTheServerAcceptsLeadsToMain() throws Exception {
        String[] user = server.createUser("13800000001", "小明", 1);
        PreferenceHelper.ins().put("key_is_first", "isfirst");
        PreferenceHelper.ins().put("key_user_id", user[0]);
        PreferenceHelper.ins().put("key_user_token", user[1]);

        ActivityController<SplashActivity> splash = launch();

        Intent next = waitForStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // A session restored from the stored token is recorded with the source "token".
        assertEquals("token", PreferenceHelper.ins().getString("key_user_source"));
        // The session is kept: the main screen opens on its tabs, not on the login screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity the main screen started and fails if any of them is the login
        // screen.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(PhoneLoginActivity.class.getName(), started.getComponent().getClassName());
        }
        assertEquals(4, ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).getMenu().size());
    }

    @Test
    public void storedTokenOfAnUnfinishedSignUpLeadsToItsNextStep() throws Exception {
        // Each step code pairs with the screen at the same index; the phones 13800000020 to
        // 13800000023 keep the four accounts apart.
        int[] steps = {111, 112, 114, 113};
        Class<?>[] screens = {SetInputActivity.class, ChoiceMarkActivity.class, MineAuthActivity.class, VideoAuthActivity.class};
        for (int i = 0; i < steps.length; i++) {
            store(server.createUserAt("1380000002" + i, steps[i]));

            ActivityController<SplashActivity> splash = launch();

            assertEquals(screens[i].getName(), waitForStartedActivity().getComponent().getClassName());
            assertTrue(splash.get().isFinishing());
        }
    }

    @Test
    public void refusedTokenLeadsToLoginWithoutKeepingTheSplash() throws Exception {
        String[] user = server.createUser("13800000003", "小明", 1);
        // 105 a token the server no longer knows, 104 an account that doesn't exist, 103 no token
        String[][] stored = {{user[0], "stale"}, {"999999", user[1]}, {user[0], ""}};
        // Each round overwrites the previous round's stored session before launching again.
        for (String[] session : stored) {
            store(session);

            ActivityController<SplashActivity> splash = launch();

            assertEquals(PhoneLoginActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
            assertTrue(splash.get().isFinishing());
        }
    }

    @Test
    public void noConnectionShowsTheNetworkToast() throws Exception {
        store(server.createUser("13800000004", "小明", 1));
        // The session is stored first and the server stopped afterwards, so the token login cannot
        // connect.
        server.stop();

        ActivityController<SplashActivity> splash = launch();

        // Waits up to 200 rounds of 25 ms, about five seconds, for any toast to appear.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // With no reply, the splash stays open and starts nothing.
        assertFalse(splash.get().isFinishing());
    }

    /** The session the app keeps from an earlier run, consent given. */
    private void store(String[] session) {
        PreferenceHelper.ins().put("key_is_first", "isfirst");
        PreferenceHelper.ins().put("key_user_id", session[0]);
        PreferenceHelper.ins().put("key_user_token", session[1]);
    }

    private ActivityController<SplashActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry resolves to SplashActivity, so the tests start
        // the app as Android would.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    private Intent waitForStartedActivity() throws InterruptedException {
        // Idling first runs the work that background replies have posted to the main thread, and
        // the sleep gives those threads time. 200 × 25 ms is about five seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        // Reaching this point means nothing was started within the polling window.
        throw new AssertionError("no activity started");
    }
}
