/*
 * Sends a heartbeat for a token to "rcloud/heart" through NetworkHelper.getAppState. The token
 * goes in the query string, and no parameter map or signature is used.
 */
package com.calvomex.chat.server.api;

import android.net.Uri;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;

/*
* 融云
* */
public class Api_Rcloud {

    private static final String API_CONFIG_SCHEME = "rcloud/";
    private static final String API_SEND_HEART = "heart";


    private Api_Rcloud() {
    }

    public static Api_Rcloud ins() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_Rcloud instance = new Api_Rcloud();
    }

    public void userHeart(String url, String token, ResponseCallback callback) {
        // Uri.encode percent-escapes reserved characters, so "a=b&c" becomes "a%3Db%26c" and a
        // token cannot split the query string.
        String api = API_CONFIG_SCHEME+API_SEND_HEART + "?token=" + Uri.encode(token);
        // params is null, so none of the common fields or a sign are sent with this request.
        NetworkHelper.ins().getAppState(url, api, null, callback);
    }
}
