package com.calvomex.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.calvomex.chat.helper.PreferenceHelper;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.User;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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

    @After
    public void stopServer() {
        V2TIMManager.getInstance().logout(null);
        System.clearProperty("chat.server");
        server.stop();
    }

    /** Creates a user with a complete profile on the server and signs in as the splash does. Returns {id, token}. */
    protected String[] signIn(String mobile, String nickname, int sex) {
        String[] user = server.createUser(mobile, nickname, sex);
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
}
