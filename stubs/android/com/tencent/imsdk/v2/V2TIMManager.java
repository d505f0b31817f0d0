// Stand-in for Tencent IM SDK v2's V2TIMManager (native-only, its server can't be had): login state, and
// C2C text messages relayed through the backend replacement. Base URL: System property "chat.server".
// Send: POST {base}/im/send (form from, to, text) -> {"code":200,"data":{"msgID":..}}.
// Receive: while logged in, a background thread logs this device in at the relay (POST {base}/im/login,
// form userID, device: an id of this app process), then polls GET {base}/im/fetch?userID=X&device=D
// every 300 ms (data: [{"msgID","from","text"}], removed on the server once fetched) and hands each
// message to the listeners on the main thread. When the user logged in on another device since (code
// 6208), it logs out and tells the SDK listeners onKickedOffline. Callbacks of login, logout and send also come
// on the main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class V2TIMManager {

    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    /** Error codes passed to onError. */
    private static final int ERR_INVALID_PARAMETERS = 6017;
    private static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    private static final int ERR_RELAY_FAILED = 9501;
    /** The relay's answer to a fetch when the user logged in on another device since. */
    private static final int ERR_KICKED_OFF = 6208;

    private static final long POLL_INTERVAL_MS = 300;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "im-send");
        thread.setDaemon(true);
        return thread;
    });
    private final List<V2TIMSimpleMsgListener> listeners = new CopyOnWriteArrayList<>();
    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final String device = UUID.randomUUID().toString();
    private volatile int loginStatus = V2TIM_STATUS_LOGOUT;
    private volatile String loginUser;
    private volatile Thread poller;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /** The relay has no accounts: any non-empty userID logs in, once a relay address is set. */
    public void login(final String userID, String userSig, final V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || serverBase() == null) {
            mainHandler.post(() -> {
                if (callback != null) callback.onError(ERR_INVALID_PARAMETERS, userID == null || userID.isEmpty()
                        ? "userID is empty" : "chat.server is not set");
            });
            return;
        }
        stopPolling();
        loginUser = userID;
        loginStatus = V2TIM_STATUS_LOGINED;
        startPolling(userID);
        mainHandler.post(() -> {
            if (callback != null) callback.onSuccess();
        });
    }

    public void logout(final V2TIMCallback callback) {
        stopPolling();
        loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        mainHandler.post(() -> {
            if (callback != null) callback.onSuccess();
        });
    }

    /**
     * An app adds its listeners once, from its Application. A listener of a class already added
     * replaces the older one: under tests every test's Application adds its own, and the one of an
     * earlier test's Application must not be called any more.
     */
    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        add(listeners, listener);
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        add(sdkListeners, listener);
    }

    private static <T> void add(List<T> list, T listener) {
        if (listener != null) {
            for (T old : list) {
                if (old.getClass() == listener.getClass()) {
                    list.remove(old);
                }
            }
            list.add(listener);
        }
    }

    /** The message id is given by the relay, so it comes with onSuccess; the returned id is null. */
    public String sendC2CTextMessage(final String text, final String userID, final V2TIMValueCallback<V2TIMMessage> callback) {
        final String from = loginUser;
        if (loginStatus != V2TIM_STATUS_LOGINED || from == null) {
            mainHandler.post(() -> {
                if (callback != null) callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            });
            return null;
        }
        sender.execute(() -> {
            String msgID = null;
            String error = null;
            try {
                Request request = new Request.Builder()
                        .url(serverBase() + "/im/send")
                        .post(new FormBody.Builder().add("from", from).add("to", userID).add("text", text).build())
                        .build();
                JSONObject reply = call(request);
                if (reply.optInt("code") == 200) {
                    msgID = reply.getJSONObject("data").getString("msgID");
                } else {
                    error = reply.optString("message");
                }
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
            final String id = msgID;
            final String desc = error;
            mainHandler.post(() -> {
                if (callback == null) return;
                if (id != null) {
                    callback.onSuccess(new V2TIMMessage());
                } else {
                    callback.onError(ERR_RELAY_FAILED, desc);
                }
            });
        });
        return null;
    }

    private void startPolling(final String userID) {
        Thread thread = new Thread(() -> {
            boolean loggedIn = false;
            while (poller == Thread.currentThread()) {
                if (!loggedIn) {
                    loggedIn = relayLogin(userID);
                }
                if (loggedIn && !fetch(userID)) {
                    kickedOffline();
                    return;
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "im-fetch");
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    private void stopPolling() {
        Thread thread = poller;
        poller = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** False when the relay can't be reached (tried again at the next poll). */
    private boolean relayLogin(String userID) {
        try {
            Request request = new Request.Builder()
                    .url(serverBase() + "/im/login")
                    .post(new FormBody.Builder().add("userID", userID).add("device", device).build())
                    .build();
            return call(request).optInt("code") == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** Logs out, as the user logged in on another device, and tells the SDK listeners. */
    private synchronized void kickedOffline() {
        if (poller != Thread.currentThread()) {
            return; // this login was already replaced on this device
        }
        poller = null;
        loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        mainHandler.post(() -> {
            for (V2TIMSDKListener listener : sdkListeners) {
                listener.onKickedOffline();
            }
        });
    }

    /** False when the user logged in on another device. A failed fetch is tried again at the next poll. */
    private boolean fetch(String userID) {
        String base = serverBase();
        if (base == null) {
            return true;
        }
        try {
            Request request = new Request.Builder()
                    .url(HttpUrl.get(base + "/im/fetch").newBuilder().addQueryParameter("userID", userID)
                            .addQueryParameter("device", device).build())
                    .build();
            JSONObject reply = call(request);
            if (reply.optInt("code") == ERR_KICKED_OFF) {
                return false;
            }
            JSONArray messages = reply.optInt("code") == 200 ? reply.optJSONArray("data") : null;
            final Thread self = Thread.currentThread();
            for (int i = 0; messages != null && i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                final String msgID = message.optString("msgID");
                final V2TIMUserInfo sender = new V2TIMUserInfo();
                final String text = message.optString("text");
                mainHandler.post(() -> {
                    if (poller != self) {
                        return; // logged out (or in again) since this fetch: not for this login
                    }
                    for (V2TIMSimpleMsgListener listener : listeners) {
                        listener.onRecvC2CTextMessage(msgID, sender, text);
                    }
                });
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    private JSONObject call(Request request) throws Exception {
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private static String serverBase() {
        return System.getProperty("chat.server");
    }
}
