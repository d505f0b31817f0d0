/*
 * Requests the gift list from v1/room/getGiftList as a signed GET through one shared instance.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

/**
 * v1/room/  礼物
 */
public class Api_Gift {

    /**
     * Joined with API_ROOM_GETGIFTLIST to form the path v1/room/getGiftList.
     */
    private static final String API_V1_USER = "v1/room/";

    private static final String API_ROOM_GETGIFTLIST = "getGiftList";

    private Api_Gift() {
    }

    public static Api_Gift ins() {
        return InstanceHolder.instance;
    }

    public void getGiftList(String method, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // roomId is always sent as "0", so callers cannot choose a room; it is in the map before
        // signstr is computed.
        params.put("roomId", "0");
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_USER + API_ROOM_GETGIFTLIST, params, callback);
    }

    private static class InstanceHolder {
        private static Api_Gift instance = new Api_Gift();
    }
}
