/*
 * Sends account requests to paths under v1/user/: logins by SMS code, password, stored token or
 * third-party unique id, verification-code requests, phone binding, logout, account cancellation,
 * registration and password reset. Each method fills the map from
 * CommonHttpRequestParams.getCommonParams() with its own fields, derives a signature from it with
 * sortMapByValues, and passes it to NetworkHelper as a GET, a JSON POST, or a form POST whose body
 * repeats the map. All login methods target the same login path and differ in the loginChannel
 * value they send ("0" in tokenLogin, "1" in smsLogin, "2" in login, "3" in both third-party
 * methods) and in their other fields. Values from UserManager, LocationManager and ChannelUtils
 * are read at the moment of each call.
 */
package com.calvomex.chat.server.api;

import com.blankj.utilcode.util.Utils;
import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.manager.LocationManager;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.net.CommonHttpRequestParams;
import com.calvomex.chat.utils.ChannelUtils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class Api_Auth {

    private Api_Auth() {

    }

    private static final String API_AUTH_SCHEME             = "v1/user/";
    private static final String API_PHONE_LOGIN             = "login";
    private static final String API_THIRD_LOGIN             = "thirdLogin";
    private static final String API_LOGIN_OUT               = "loginout";
    private static final String API_ACCOUNT_CANCEL          = "accountCancel";
    private static final String API_PHONE_REQ               = "phoneReg";
    private static final String API_RESET_PWD               = "resetPwd";
    private static final String API_SEND_V_CODE             = "loginCode";
    private static final String API_BIND_PHONE              = "bindMobile";
    private static final String API_BIND_MOBILE             = "bindPhoneCode";
    private static final String API_V_CODE_LOGIN            = "vcodeLogin";
    private static final String API_CHECK_TOKEN             = "checkToken";

    /**
     * Lazy holder: the instance is created once, on the first ins() call, with thread safety given
     * by JVM class initialization.
     */
    private static class InstanceHolder {
        private static Api_Auth instance = new Api_Auth();
    }

    public static Api_Auth ins() {
        return InstanceHolder.instance;
    }


    /**
     * 短信验证码登录
     *
     * @param baseUrl
     * @param phoneNum
     * @param code
     * @param callback
     */
    public void smsLogin(String baseUrl, String phoneNum, String code, ResponseCallback callback) {
        // The map and the form body below carry the same five fields with the same values, so the
        // signature derived from the map describes what is actually posted; adding a field to only
        // one of them breaks that match.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("loginChannel", "1");
        params.put("mobile", phoneNum);
        params.put("device", "2");
        params.put("validateCode", code);
        // ChannelUtils.getChannel is called once for the map and once again for the body, so both
        // places rely on it returning the same value within one call.
        params.put("channel", ChannelUtils.getChannel(Utils.getApp()));
        RequestBody requestBody = new FormBody.Builder()
                .add("loginChannel", "1")
                .add("mobile", phoneNum)
                .add("device", "2")
                .add("validateCode", code)
                .add("channel", ChannelUtils.getChannel(Utils.getApp()))
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params))
                .build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_AUTH_SCHEME + API_PHONE_LOGIN, params, requestBody, callback);
    }

    /**
     * Third-party login that sends only the unique id, with loginChannel "3", on the same login
     * path as the other login methods.
     */
    public void wx_login(String baseUrl, String uniqueId, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("uniqueid", uniqueId);
        params.put("loginChannel", "3");
        params.put("device", "2");
        params.put("channel", ChannelUtils.getChannel(Utils.getApp()));
        RequestBody requestBody = new FormBody.Builder()
                .add("uniqueid", uniqueId)
                .add("loginChannel", "3")
                .add("device", "2")
                .add("channel", ChannelUtils.getChannel(Utils.getApp()))
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_AUTH_SCHEME + API_PHONE_LOGIN, params, requestBody, callback);
    }

    public void tokenLogin(String baseUrl, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("loginChannel", "0");
        // User id and token are read from UserManager separately for the map and for the body, so
        // this login uses whatever credentials UserManager holds at that moment.
        params.put("userId", UserManager.ins().getUserId());
        params.put("token", UserManager.ins().getToken());
        params.put("device", "2");
        params.put("channel", ChannelUtils.getChannel(Utils.getApp()));
        RequestBody requestBody = new FormBody.Builder()
                .add("loginChannel", "0")
                .add("userId", UserManager.ins().getUserId())
                .add("token", UserManager.ins().getToken())
                .add("device", "2")
                .add("channel", ChannelUtils.getChannel(Utils.getApp()))
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_AUTH_SCHEME + API_PHONE_LOGIN, params, requestBody, callback);
    }

    /**
     * Also uses loginChannel "3", but unlike wx_login it sends phone number, validation code,
     * nickname, sex and a fixed platform "1"; all nine fields must stay identical between the map
     * and the body for the signature to match.
     */
    public void wxLogin(String baseUrl, String phoneNum, String code, String uniqueId, String nickName, String sex, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("loginChannel", "3");
        params.put("mobile", phoneNum);
        params.put("validateCode", code);
        params.put("uniqueid", uniqueId);
        params.put("thirdNickname", nickName);
        params.put("sex", sex);
        params.put("device", "2");
        params.put("channel", ChannelUtils.getChannel(Utils.getApp()));
        params.put("platform", "1");
        RequestBody requestBody = new FormBody.Builder()
                .add("loginChannel", "3")
                .add("mobile", phoneNum)
                .add("validateCode", code)
                .add("uniqueid", uniqueId)
                .add("thirdNickname", nickName)
                .add("sex", sex)
                .add("device", "2")
                .add("channel", ChannelUtils.getChannel(Utils.getApp()))
                .add("platform", "1")
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_AUTH_SCHEME + API_PHONE_LOGIN, params, requestBody, callback);
    }


    /**
     * 获取验证码
     *
     * @param url
     * @param phoneNum
     * @param callback
     */
    public void getPhoneCode(String baseUrl, String url, String phoneNum, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("mobile", phoneNum);
        // In GET requests signstr goes into the same map after being computed, so it travels with
        // the query fields while being left out of its own input.
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(url, API_AUTH_SCHEME + API_SEND_V_CODE, params, callback);
    }

    /**
     * 微信绑定手机号获取验证码
     *
     * @param url
     * @param phoneNum
     * @param callback
     */
    public void getBindPhoneCode(String baseUrl, String url, String phoneNum, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("mobile", phoneNum);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        // Same request shape as getPhoneCode, sent to the bindPhoneCode path held in
        // API_BIND_MOBILE.
        NetworkHelper.ins().get(url, API_AUTH_SCHEME + API_BIND_MOBILE, params, callback);
    }

    /**
     * Sends phone and validation code as a GET to the bindMobile path, which is the value held in
     * API_BIND_PHONE.
     */
    public void bindMobile(String url, String phoneNum, String code, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("mobile", phoneNum);
        params.put("validateCode", code);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(url, API_AUTH_SCHEME + API_BIND_PHONE, params, callback);
    }

    /**
     * 退出登录
     *
     * @param baseUrl
     * @param callback
     */
    public void LoginOut(String baseUrl, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // The user id comes from UserManager at call time and is the only field signed besides the
        // common parameters.
        params.put("userId", UserManager.ins().getUserId());
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_AUTH_SCHEME + API_LOGIN_OUT, params, callback);
    }


    /**
     * 注销用户
     *
     * @param baseUrl
     * @param callback
     */
    public void accountCancel(String baseUrl, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // Same request shape as LoginOut, sent to the accountCancel path.
        params.put("userId", UserManager.ins().getUserId());
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_AUTH_SCHEME + API_ACCOUNT_CANCEL, params, callback);
    }

    /**
     * 登录
     *
     * @param baseUrl
     * @param phoneNum
     * @param pwd
     * @param callback
     */
    public void login(String baseUrl, String phoneNum, String pwd, ResponseCallback callback) {
        // Password login with loginChannel "2"; here the map itself, including signstr, is posted
        // as JSON, so there is no separate body that must be kept in step with it.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("loginChannel", "2");
        params.put("mobile", phoneNum);
        params.put("password", pwd);
        params.put("device", "2");
        params.put("channel", ChannelUtils.getChannel(Utils.getApp()));
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(baseUrl, API_AUTH_SCHEME + API_PHONE_LOGIN, params, callback);
    }

    /**
     * 注册
     *
     * @param baseUrl
     * @param phoneNum
     * @param pwd
     * @param code
     * @param callback
     */
    public void register(String baseUrl, String phoneNum, String pwd, String code, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // Both address and province take the province from LocationManager, while city is read
        // separately.
        params.put("address", LocationManager.ins().getProvince());
        params.put("city", LocationManager.ins().getCity());
        params.put("province", LocationManager.ins().getProvince());
        params.put("mobile", phoneNum);
        params.put("password", pwd);
        params.put("vcode", code);
        // In this method the signature is stored under the key sign and the code under vcode,
        // unlike the signstr and validateCode keys used by the login methods.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(baseUrl, API_AUTH_SCHEME + API_PHONE_REQ, params, callback);
    }


    /**
     * 忘记密码
     *
     * @param baseUrl
     * @param phoneNum
     * @param pwd
     * @param code
     * @param callback
     */
    public void resetPassword(String baseUrl, String phoneNum, String pwd, String code, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("mobile", phoneNum);
        params.put("password", pwd);
        params.put("vcode", code);
        // Like register, stores the signature under sign and the code under vcode before posting
        // the map as JSON.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(baseUrl, API_AUTH_SCHEME + API_RESET_PWD, params, callback);
    }
}
