/*
 * Uses the Umeng share SDK to fetch a user's profile from a third-party platform and pass it to a
 * LoginCallBack, and to revoke WeChat authorization on logout. Results come back through anonymous
 * UMAuthListener instances; the activity given to the constructor both supplies the UMShareAPI
 * instance and hosts the auth flow.
 */
package com.calvomex.chat.third;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 友盟第三方登录(微信):取得平台用户信息后回调 LoginCallBack
 */
public class UMLoginUtil {

    private final Activity mActivity;

    public UMLoginUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * onSuccess gets the platform name and six profile values read by fixed map keys; any key the
     * platform leaves out arrives as null.
     */
    public void login(SHARE_MEDIA platform, LoginCallBack callBack) {
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                callBack.onSuccess(share_media.toString(), data.get("uid"), data.get("openid"),
                        data.get("name"), data.get("gender"), data.get("iconurl"));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                callBack.onFailed(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                // Cancellation goes to onFailed too, so a caller can tell it from an error only by
                // this message text.
                callBack.onFailed("取消登录");
            }
        });
    }

    /**
     * 退出登录时取消微信授权
     */
    public void deleteAuth() {
        // Every listener method is empty: the revoke's outcome is ignored and the caller is not
        // told when it finishes.
        UMShareAPI.get(mActivity).deleteOauth(mActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
            }
        });
    }
}
