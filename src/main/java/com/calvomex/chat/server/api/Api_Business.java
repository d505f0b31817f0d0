/*
 * Sends call-related requests under v1/business/: starting a call, paging through matched users,
 * answering, ending, switching the camera, and a call-status update. Each method fills the map
 * from CommonHttpRequestParams.getCommonParams() and derives a signature from it with
 * sortMapByValues. The GET methods put that signature into the map itself, while operateCamera and
 * linkCloseFinishCall post a form body holding the signature and pass the map alongside. The
 * single instance is reached through ins().
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 业务相关:通话
 */
public class Api_Business {

    private Api_Business() {

    }

    private static final String API_V1_BUSINESS                     = "v1/business/";
    private static final String API_BUSINESS_APPLYCALL              = "applyCall";
    private static final String API_MATCH_USER                      = "matchUser";
    private static final String API_BUSINESS_REPLYCALL              = "replyCall";
    private static final String API_BUSINESS_FINISHCALL             = "finishCall";
    private static final String API_BUSINESS_OPERATECAMERA          = "operateCamera";
    private static final String API_BUSINESS_LINKCLOSEFINISHCALL    = "linkCloseFinishCall";


    /**
     * Lazy holder: the instance is created once on the first ins() call, with thread safety given
     * by JVM class initialization.
     */
    private static class InstanceHolder {
        private static Api_Business instance = new Api_Business();
    }

    public static Api_Business ins() {
        return InstanceHolder.instance;
    }


    /**
     * toUid is turned into text by string concatenation, for example 1024 becomes "1024", before
     * the signature is computed over it.
     */
    public void applyCall(String baseUrl, String type, long toUid, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("toUid", toUid + "");
        params.put("type", type);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_BUSINESS + API_BUSINESS_APPLYCALL, params, callback);
    }

    /**
     * Same path as the other applyCall, with isMatch added to the signed fields.
     */
    public void applyCall(String baseUrl, String type, long toUid, String isMatch, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("toUid", toUid + "");
        params.put("type", type);
        params.put("isMatch", isMatch);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_BUSINESS + API_BUSINESS_APPLYCALL, params, callback);
    }

    /**
     * pagenum is sent as given, for example 2 becomes "2", and the page size is fixed at "6"; both
     * are included in the signature.
     */
    public void matchUser(String baseUrl, int pagenum, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("pagenum", pagenum+"");
        params.put("pagesize", "6");
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_BUSINESS + API_MATCH_USER, params, callback);
    }


    /**
     * 用户对通话应答
     *
     * @param baseUrl
     * @param toUid
     * @param type
     * @param state
     * @param callback
     */
    public void replyCall(String baseUrl, String toUid, String type, String state, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // The toUid argument is sent under userId and the type argument under orderId, so callers
        // pass the order id through type.
        params.put("userId", toUid);
        params.put("orderId", type);
        params.put("state", state);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_BUSINESS + API_BUSINESS_REPLYCALL, params, callback);
    }


    /**
     * 结束通话
     *
     * @param baseUrl
     * @param toUid
     * @param callback
     */
    public void finishCall(String baseUrl, String toUid, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // The toUid argument is sent under the key orderId.
        params.put("orderId", toUid);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_BUSINESS + API_BUSINESS_FINISHCALL, params, callback);
    }


    /**
     * @param baseUrl
     * @param toUid
     * @param state
     * @param callback
     */
    public void operateCamera(String baseUrl, String toUid, String state, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("toUid", toUid);
        params.put("state", state);
        // The body repeats toUid and state with the same values as the map, so the signature
        // derived from the map matches the posted fields.
        RequestBody requestBody = new FormBody.Builder()
                .add("toUid", toUid)
                .add("state", state)
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params))
                .build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_BUSINESS + API_BUSINESS_OPERATECAMERA, params, requestBody, callback);
    }


    /**
     * 漏打点更新 通话状态
     * @param baseUrl
     * @param callback
     */
    public void linkCloseFinishCall(String baseUrl, ResponseCallback callback) {
        // No fields beyond the common parameters, so the body carries only the signature over
        // them.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        RequestBody requestBody = new FormBody.Builder()
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params))
                .build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_BUSINESS + API_BUSINESS_LINKCLOSEFINISHCALL, params, requestBody, callback);
    }
}
