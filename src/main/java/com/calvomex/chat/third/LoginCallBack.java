/*
 * Reports either a third-party login's failure message or the returned account identifiers and
 * profile fields.
 */
package com.calvomex.chat.third;

/**
 * 第三方登录回调
 */
public interface LoginCallBack {

    void onFailed(String message);

    void onSuccess(String type, String uid, String openId, String name, String sex, String headUrl);


}
