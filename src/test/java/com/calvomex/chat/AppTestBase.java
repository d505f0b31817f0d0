package com.calvomex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.calvomex.chat.helper.PreferenceHelper;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.model.User;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.api.Api_Info;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.utils.ClickUtil;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Shared set-up of the job tests: the backend replacement on a free port with the app pointed at it
 * (system property chat.server), empty preferences with the consent already given, and a signed-in
 * user whose session is stored by the app's own token login.
 */
public abstract class AppTestBase {

    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("chat.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // blankj's SPUtils keeps its instance across tests: start from empty preferences.
        PreferenceHelper.ins().clear(true);
        PreferenceHelper.ins().put("key_is_first", "isfirst");
    }

    /**
     * The app's double-tap guard (ClickUtil) keeps its last tap times in statics, which outlive a
     * test; each test starts with them as on a fresh start of the app.
     */
    @Before
    public void freshTapGuard() throws Exception {
        for (String field : new String[]{"lastClickTime", "lastExitTime", "lastGiftTime"}) {
            java.lang.reflect.Field f = ClickUtil.class.getDeclaredField(field);
            f.setAccessible(true);
            f.setLong(null, Long.MIN_VALUE / 2);
        }
    }

    @After
    public void stopServer() {
        V2TIMManager.getInstance().logout(null);
        System.clearProperty("chat.server");
        server.stop();
    }

    /** Creates a user with a complete profile on the server and signs in as the splash does. Returns {id, token}. */
    protected String[] signIn(String mobile, String nickname, int sex) {
        return tokenLogin(server.createUser(mobile, nickname, sex));
    }

    /** The fragment of this type among the activity's fragments. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The text shown by the view id of the activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next activity the app starts, waiting for it. */
    protected Intent nextStartedActivity() {
        final Intent[] next = {null};
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs in, as the splash does, a user who stopped at a sign-up step (BackendServer.createUserAt). Returns {id, token}. */
    protected String[] signInAt(String mobile, int step) {
        return tokenLogin(server.createUserAt(mobile, step));
    }

    /** Stores the session {id, token} and makes the app's token login with it, as the splash does. Returns the user. */
    private String[] tokenLogin(String[] user) {
        UserManager.ins().saveUserId(user[0]);
        UserManager.ins().saveToken(user[1]);
        final boolean[] done = {false};
        Api_Auth.ins().tokenLogin("test", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errorNo, String errorMsg, int id, boolean isCache) {
                UserManager.ins().saveUserInfo(JSON.parseObject(response.toString(), User.class));
                done[0] = true;
                return false;
            }
        });
        waitUntil(() -> done[0]);
        return user;
    }

    /** The app in the foreground, as Android lists its process (Robolectric lists none after the first test of a class). */
    protected void inForeground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The signed-in user's own page, as the "me" tab loads it and hands it to the screens it opens. */
    protected static PagerUser myPage() {
        final PagerUser[] page = {null};
        Api_Info.ins().myPage("test", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int reqId, boolean immediate) {
                page[0] = JSON.parseObject(response.toString(), PagerUser.class);
                return false;
            }
        });
        waitUntil(() -> page[0] != null);
        return page[0];
    }

    /** In the picture picker (PictureSelector) the app has just opened, the user picks a small PNG; the picker hands it back cropped. */
    protected void pickPicture() throws IOException {
        Intent picker = nextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(picker, 0));
        File png = File.createTempFile("pick", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        media.setCut(true);
        media.setCutPath(png.getPath());
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(media)));
        // the app's guard against double taps reads the device clock; the picker's ignores a new
        // opening within 800 ms of wall-clock time
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
