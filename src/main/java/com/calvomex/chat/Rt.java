/*
 * Keeps the Application in a static field so that getColor and getString can run without a Context
 * of their own. App.onCreate fills that field first and then starts the libraries the app needs.
 * It also registers two IM SDK listeners. The first parses every one-to-one text message as JSON
 * and passes it to ImManager. While the app is in the background, it also broadcasts a notice for
 * messages whose code is 6001. The second listener raises a login-again event when the account is
 * signed in elsewhere. Im_Login reads the current user's id and token at the moment it is called.
 */
package com.calvomex.chat;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.calvomex.baselibrary.event.EventManager;
import com.google.gson.Gson;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.helper.MiitHelper;
import com.calvomex.chat.manager.ImManager;
import com.calvomex.chat.manager.LocationManager;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.response.MessageNoticeResponse;
import com.orm.SugarContext;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局入口:应用实例(Rt.App,清单里的 Application)和供无 Context 处调用的资源、IM 登录方法。
 * 这些静态方法与 Context 的同名实例方法签名相同,Java 不允许 Application 子类声明它们,
 * 所以 Application 是内部类 App。
 */
public class Rt {

    private static final String TAG = "Rt";
    /**
     * Assigned in App.onCreate. getString dereferences it, so calling getString before that point
     * throws a NullPointerException.
     */
    private static Application app;

    /**
     * Application: 工具库、数据库、定位、设备标识和IM消息的初始化
     */
    public static class App extends Application {

        @Override
        public void onCreate() {
            super.onCreate();
            // Assigned before any other initialisation, so Rt's resource helpers work from then
            // on.
            app = this;
            Utils.init(this);
            SugarContext.init(this);
            // MiitHelper fetches the device identifiers and passes the result to
            // UserManager.saveOaid, which is given as a method reference.
            new MiitHelper(UserManager.ins()::saveOaid).getDeviceIds(this);
            LocationManager.ins().init();
            // 每条IM文本消息都是一个带code的JSON,交给ImManager分发
            V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
                @Override
                public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                    try {
                        // Text that is not JSON throws here and is only logged by the catch below.
                        // Such a message reaches neither ImManager nor the broadcast.
                        JSONObject msg = new JSONObject(text);
                        ImManager.ins().receive(msg);
                        // 在后台时聊天消息改由通知栏提示
                        if (msg.optInt("code") == 6001 && MainActivity.isBackground(App.this)) {
                            Intent intent = new Intent("com.maintain.notice");
                            // Restricting the intent to this package means only this app's
                            // receivers get the broadcast.
                            intent.setPackage(getPackageName());
                            // The same text is parsed a second time, here by Gson into a
                            // MessageNoticeResponse, which is carried as the "new_msg" extra.
                            intent.putExtra("new_msg", new Gson().fromJson(text, MessageNoticeResponse.class));
                            sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "不是JSON消息: " + text);
                    }
                }
            });
            // 帐号在其它设备登录,被踢下线
            V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {
                @Override
                public void onKickedOffline() {
                    EventManager.ins().sendEvent(EventTag.SHOW_LOGIN_AGAIN, 0, 0, null);
                }
            });
        }
    }

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(app, id);
    }

    public static String getString(@StringRes int id) {
        return app.getString(id);
    }

    /**
     * 用当前用户的id和token登录IM
     */
    public static void Im_Login() {
        // The id and token are read at call time, so they must already be stored in UserManager.
        // Success and failure are only logged.
        V2TIMManager.getInstance().login(UserManager.ins().getUserId(), UserManager.ins().getToken(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "IM登录成功");
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "IM登录失败 " + code + " " + desc);
            }
        });
    }

    public static void Im_Logout() {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "IM退出失败 " + code + " " + desc);
            }
        });
    }
}
