/*
 * Fetches the online user list with a GET to "v1/room/member/getOnlineUserList", unlike the JSON
 * posts made elsewhere. The request adds the current user's id from UserManager to the common
 * fields and then a signature value.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

public class Api_Online_List {
    private static final String API_ONLINE = "v1/room/member/";
    private static final String API_ONLINE_LIST = "getOnlineUserList";

    private Api_Online_List() {
    }

    public static Api_Online_List ins() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_Online_List instance = new Api_Online_List();
    }

    public void Online_List(String url, ResponseCallback callback) {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("uid", UserManager.ins().getUserId());
        // The signature is stored under "signstr" rather than "sign", and it is computed after uid
        // is added, so uid is part of its input.
        commonParams.put("signstr",  CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().get(url,API_ONLINE+API_ONLINE_LIST, commonParams, callback);
    }
}
