/*
 * Builds signed GET requests for the user relationship endpoints under v1/user/: chat text, fans,
 * follows, close friends and the block list. Each method starts from a new map of common device
 * and session parameters from getCommonParams and adds its own fields. It then computes signstr
 * over the map as it stands, and only after that puts signstr in and hands the map, the caller's
 * TAG and the listener to NetworkHelper's get. The order matters: a field added after signing
 * would be sent unsigned, and signstr is never part of its own input. Results arrive only through
 * the ResponseCallback; no method returns data or keeps state.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;
import com.calvomex.chat.server.net.NetWorkRequestParams;

import java.util.Map;

public class Api_User {

    /**
     * Path prefix joined with each endpoint name below; e.g. API_V1_USER + API_USER_FANSLIST gives
     * v1/user/fansList.
     */
    private static final String API_V1_USER                   = "v1/user/";

    private static final String API_USER_GET_CHATTEXT       = "getChatText"  ;//获取聊天话术
    private static final String API_USER_FANSLIST       = "fansList"  ;//获取粉丝列表
    private static final String API_USER_ATTENTION       = "attention"  ;//关注
    private static final String API_USER_ATTENTIONLIST       = "attentionList"  ;//获取关注列表
    private static final String API_USER_ATTENTIONRELEASE       = "attentionRelease"  ;//取消关注
    private static final String API_USER_CHUMMYLIST       = "chummyList"  ;//获取密友分页列表
    private static final String API_USER_DEFRIEND       = "defriend"  ;//拉黑
    private static final String API_USER_DEFRIENDRELEASE       = "defriendRelease"  ;//取消拉黑
    private static final String API_USER_BLACKLIST       = "blackList"  ;//黑名单列表

    private Api_User() {
    }

    /**
     * Returns the one shared instance; the nested holder class is initialized on the first call,
     * so creation is lazy and guarded by the JVM's class-initialization lock.
     */
    public static Api_User ins() {
        return Api_User.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_User instance = new Api_User();
    }

    //获取聊天话术
    public void getChatText(String TAG, ResponseCallback listener) {
        // Only the common parameters are signed and sent; this endpoint adds no field of its own.
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        String signStr = CommonHttpRequestParams.sortMapByValues(map);
        map.put("signstr", signStr);
        NetworkHelper.ins().get(TAG, API_V1_USER + API_USER_GET_CHATTEXT, map, listener);
    }

    //获取粉丝列表
    public void fansList(String TAG, int pagenum, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        // pagenum is sent as decimal text, e.g. 2 becomes "2". Page size is fixed at 10 here and
        // in attentionList and chummyList, unlike blackList, where the caller supplies both
        // values.
        map.put("pagenum", pagenum + "");
        map.put("pagesize", "10");
        // signstr is computed before it is put, so it covers every field above but not itself.
        String signStr = CommonHttpRequestParams.sortMapByValues(map);
        map.put("signstr", signStr);
        NetworkHelper.ins().get(TAG, API_V1_USER + API_USER_FANSLIST, map, listener);
    }

    //关注
    public void attention(String TAG,String focusUid, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        // An empty focusUid is still sent, but the signing step leaves out empty values, so it
        // does not enter the signature.
        map.put("focusUid",focusUid);
        String signStr = CommonHttpRequestParams.sortMapByValues(map);
        map.put("signstr", signStr);
        NetworkHelper.ins().get(TAG, API_V1_USER + API_USER_ATTENTION, map, listener);
    }

    //获取关注列表
    public void attentionList(String TAG, int pagenum, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        map.put("pagenum", pagenum + "");
        map.put("pagesize", "10");
        String signStr = CommonHttpRequestParams.sortMapByValues(map);
        map.put("signstr", signStr);
        NetworkHelper.ins().get(TAG, API_V1_USER + API_USER_ATTENTIONLIST, map, listener);
    }

    //取消关注
    public void attentionRelease(String TAG,String focusUid, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        map.put("focusUid",focusUid);
        String signStr = CommonHttpRequestParams.sortMapByValues(map);
        map.put("signstr", signStr);
        NetworkHelper.ins().get(TAG, API_V1_USER + API_USER_ATTENTIONRELEASE, map, listener);
    }

    //获取密友分页列表
    public void chummyList(String TAG, int pagenum, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        map.put("pagenum", pagenum + "");
        map.put("pagesize", "10");
        String signStr = CommonHttpRequestParams.sortMapByValues(map);
        map.put("signstr", signStr);
        NetworkHelper.ins().get(TAG, API_V1_USER + API_USER_CHUMMYLIST, map, listener);
    }

    //拉黑
    public void defriend(String TAG,String toUid, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        // The target is sent under the literal key toUid, while defriendRelease sends its argument
        // under NetWorkRequestParams.UID, which is uid.
        map.put("toUid",toUid);
        String signStr = CommonHttpRequestParams.sortMapByValues(map);
        map.put("signstr", signStr);
        NetworkHelper.ins().get(TAG, API_V1_USER + API_USER_DEFRIEND, map, listener);
    }

    //取消拉黑
    public void defriendRelease(String TAG,String uid, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        map.put(NetWorkRequestParams.UID,uid);
        String signStr = CommonHttpRequestParams.sortMapByValues(map);
        map.put("signstr", signStr);
        NetworkHelper.ins().get(TAG, API_V1_USER + API_USER_DEFRIENDRELEASE, map, listener);
    }

    //黑名单列表
    public void blackList(String TAG,String page,String pageSize, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        // Both paging values pass through as given, so the caller controls their format and size;
        // e.g. "1" and "20" ask for the first page of twenty.
        map.put("pagenum", page);
        map.put("pagesize", pageSize);
        String signStr = CommonHttpRequestParams.sortMapByValues(map);
        map.put("signstr", signStr);
        NetworkHelper.ins().get(TAG, API_V1_USER + API_USER_BLACKLIST, map, listener);
    }

}
