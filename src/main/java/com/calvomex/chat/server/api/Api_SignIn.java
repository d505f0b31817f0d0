/*
 * Fetches sign-in information and performs the sign-in; both calls sign only the common parameters
 * and pass them to NetworkHelper.get.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

/**
 * 签到接口
 */
public class Api_SignIn {
    /**
     * Joined with API_SIGN_IN this gives v1/user/signIn, while getInfo builds
     * v1/user/signIn/getInfo from API_V1_SIGNIN; the two paths share a stem but come from
     * different constants.
     */
    private static final String API_USER = "v1/user/";
    //签到
    private static final String API_SIGN_IN = "signIn";
    private static final String API_V1_SIGNIN = "v1/user/signIn/";
    //获取签到信息
    private static final String API_V1_SIGNIN_GET_INFO = "getInfo";



    public static Api_SignIn ins(){
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_SignIn instance = new Api_SignIn();
    }

    private Api_SignIn(){}


    /**
     * Sends the common parameters plus signstr, with no fields of its own.
     */
    public void getInfo(String baseUrl,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_SIGNIN + API_V1_SIGNIN_GET_INFO, params, callback);

    }
    /***
     * 签到接口
     * @param baseUrl
     * @param callback
     */
    public void signIn(String baseUrl,ResponseCallback callback){
        // Same request shape as getInfo, sent to v1/user/signIn.
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER + API_SIGN_IN, params, callback);

    }

}
