/*
 * Fetches a user's homepage data from v1/user/guest/homepage as a signed GET, with uid added to
 * the common parameters, through one shared instance.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

/**
 * 游客接口
 */
public class Api_Guest {

    private static final String API_V1_USER_GUEST = "v1/user/guest/";

    private static final String API_USER_GUEST_HOMEPAGE = "homepage";

    private Api_Guest() {
    }

    public static Api_Guest ins() {
        return InstanceHolder.instance;
    }

    /**
     * 个人中心/首页
     */
    public void homepage(String method, String uid, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // uid is put before signstr is computed, so the signature covers it.
        params.put("uid", uid);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_USER_GUEST + API_USER_GUEST_HOMEPAGE, params, callback);
    }


    /**
     * Holds the single instance, created when ins() first touches this class.
     */
    private static class InstanceHolder {
        private static Api_Guest instance = new Api_Guest();
    }
}
