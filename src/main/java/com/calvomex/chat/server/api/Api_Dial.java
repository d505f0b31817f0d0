/*
 * Calls the two "dial/" actions, "count" and "luckyDraw". Each posts only the signed common
 * parameters as JSON to netUrl and delivers the result to the callback. The shared instance is
 * created once through a holder class.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

public class Api_Dial {
    private static final String API_AUTH_SCHEME = "dial/";
    private static final String API_COUNT = "count";
    private static final String API_LUCKYDRAW = "luckyDraw";
    private static class InstanceHolder {
        private static Api_Dial instance = new Api_Dial();
    }

    public static Api_Dial ins() {
        return Api_Dial.InstanceHolder.instance;
    }

    private Api_Dial() {

    }

    public void getLuckCount(String netUrl,ResponseCallback callback) {

        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // The sign is taken over the common parameters alone, since neither call adds fields of
        // its own.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(netUrl, API_AUTH_SCHEME + API_COUNT, params, callback);
    }
    public void getLuckNum(String netUrl,ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_AUTH_SCHEME + API_LUCKYDRAW, params, callback);
    }
}
