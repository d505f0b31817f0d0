/*
 * Posts ranking requests to "rank/" plus an endpoint name. getRankList sends a type string and
 * getAnchorList an anchorId. Each method adds its field to the common parameters, stores the
 * sortMapByValues result under "sign" last and receives the answer through the caller's
 * ResponseCallback.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

public class Api_Rank {
    /**
     * Prefix for both paths here, giving "rank/rankList" and "rank/anchorList".
     */
    private static final String API_AUTH_SCHEME = "rank/";
    private static final String API_RANK_LIST = "rankList";
    private static final String API_ANCHOR_LIST = "anchorList";

    private Api_Rank() {
    }

    public static Api_Rank ins() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_Rank instance = new Api_Rank();
    }

    /**
     * 获取排行榜
     * */
    public void getRankList(String url, String type,ResponseCallback callback) {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // type is passed through unchanged; no value is checked here.
        commonParams.put("type", type);
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url, API_AUTH_SCHEME+API_RANK_LIST, commonParams, callback);
    }

    /**
     * 获取主播列表
     */
    public void getAnchorList(String url,String anchorId,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // anchorId is taken as a String and put into the map as given.
        commonParams.put("anchorId",anchorId);
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_AUTH_SCHEME+API_ANCHOR_LIST,commonParams,callback);
    }

}
