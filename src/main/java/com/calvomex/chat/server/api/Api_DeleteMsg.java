/*
 * Sends one GET request that deletes a message by id: the common parameters are extended with the
 * id and a signstr computed from them, then handed to NetworkHelper under v1/user/deleteMsg.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

/**
 *         v1/user/deleteMsg 删除消息
 */
public class Api_DeleteMsg {

    private static final String API_V1_BUSINESS = "v1/user/";
    private static final String API_USER_DELETEMSG = "deleteMsg";

    private Api_DeleteMsg() {
    }

    public static Api_DeleteMsg ins() {
        return InstanceHolder.instance;
    }

    /**
     * v1/user/deleteMsg
     *
     * @param lid lid 本地数据库id
     */
    public void deleteMsg(String method,long lid,ResponseCallback callback){
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // The long id becomes text by string concatenation, e.g. 42 gives "42".
        params.put("id", "" + lid);
        // signstr is computed from the map after id is put, so it covers the id.
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_BUSINESS + API_USER_DELETEMSG, params, callback);
    }

    private static class InstanceHolder {
        private static Api_DeleteMsg instance = new Api_DeleteMsg();
    }

}
