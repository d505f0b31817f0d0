/*
 * Groups the "config/" endpoints, which use two request styles. The signed style builds the common
 * parameters plus a "sign" and posts them as JSON through postByJson. The status, storage-token,
 * update and udid calls go through getAppState or getUpdate with a null parameter map, putting any
 * arguments straight into the path as a query string. A single instance is created through a
 * holder class and shared through ins().
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.HashMap;
import java.util.Map;

public class Api_Config {
    private static final String API_CONFIG_SCHEME = "config/";
    private static final String API_PROP_LIST = "propList";
    private static final String API_SEND_HEART = "heart";
    private static final String API_NOTICE_LIST ="noticeList";
    private static final String API_GET_GUARD_DATA = "guardConfigList";
    private static final String API_GET_LEVEL_DATA = "levelList";
    private static final String API_GET_UPDATE_URL = "version";
    private static final String API_GET_CLIPBOARD = "shareBindStep2";
    private static final String API_BANNER_LIST = "bannerList";
    private static final String API_BASE = "base";
    private static final String API_MAINTAIN = "maintain";
    private static final String API_QI_NIU_TOKEN = "qiniuToken";
    private static final String API_GET_BADGELIST = "badgeList";
    private static final String API_GET_HUODONG = "roomActivityList";
    /**
     * The holder class is loaded, and the instance built, only on the first ins() call. Class
     * initialisation makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static Api_Config instance = new Api_Config();
    }

    public static Api_Config ins() {
        return Api_Config.InstanceHolder.instance;
    }

    private Api_Config() {
    }

    public void getAppStatus(String netUrl, ResponseCallback callback) {
        // No parameters and no sign are sent for the maintenance status.
        NetworkHelper.ins().getAppState(netUrl, API_CONFIG_SCHEME+API_MAINTAIN, null, callback);
    }


    public void getQiNiuTokens(String netUrl,ResponseCallback callback) {
        NetworkHelper.ins().getAppState(netUrl, API_CONFIG_SCHEME+API_QI_NIU_TOKEN, null, callback);
    }

    /**
     * This overload asks for a token for one file key, sent as a query parameter; for example, key
     * "a.jpg" gives "config/qiniuToken?fileKey=a.jpg".
     */
    public void getQiNiuTokens(String netUrl,String fileKey,ResponseCallback callback) {
        Map<String ,String > params = new HashMap<>();
        params.put("fileKey",fileKey);
        String url = API_CONFIG_SCHEME+API_QI_NIU_TOKEN+"?fileKey="+fileKey;
        NetworkHelper.ins().getAppState(netUrl, url, null, callback);
    }

    public void getBanners(String netUrl,ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_CONFIG_SCHEME + API_BANNER_LIST, params, callback);
    }

    public void getGiftList(String netUrl, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_CONFIG_SCHEME + API_PROP_LIST, params, callback);
    }



    /**
     * localId is sent in the signed body as a decimal string; for example, 7 becomes "7".
     */
    public void getSystemNotice(String netUrl, int localId, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("localId", "" + localId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_CONFIG_SCHEME + API_NOTICE_LIST, params, callback);
    }

    public void getUpdateUrl(String netUrl, ResponseCallback callback) {
        // Uses getUpdate rather than getAppState, with no parameters.
        NetworkHelper.ins().getUpdate(netUrl, API_CONFIG_SCHEME+API_GET_UPDATE_URL, null, callback);
    }


    public void getUdid(String netUrl, String udid, ResponseCallback callback) {
        // Shares the shareBindStep2 action with getClipboard but sends only udid in the query
        // string.
        String url = API_CONFIG_SCHEME+API_GET_CLIPBOARD+"?udid="+udid;
        NetworkHelper.ins().getAppState(netUrl, url, null, callback);
    }

    public void getClipboard(String netUrl, String udid,String puid, ResponseCallback callback) {
        // Same action with puid added; for example, udid "u1" and puid "p2" give
        // "config/shareBindStep2?udid=u1&puid=p2".
        String url = API_CONFIG_SCHEME+API_GET_CLIPBOARD+"?udid="+udid+"&puid="+puid;
        NetworkHelper.ins().getAppState(netUrl, url, null, callback);
    }

    /**
     * type is an int here but a String in getLevelData; both end up in the body as strings.
     */
    public void getGuardData(String netUrl, int type,ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", "" + type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl,API_CONFIG_SCHEME+API_GET_GUARD_DATA,params,callback);
    }

    public void getLevelData( String netUrl,String type,ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl,API_CONFIG_SCHEME+API_GET_LEVEL_DATA,params,callback);
   }

    /**
     * liveId goes in the signed body as a decimal string.
     */
    public void liveHeart(String netUrl, int liveId,ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("liveId", "" + liveId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_CONFIG_SCHEME + API_SEND_HEART, params, callback);
    }


    public void getBadgeList(String netUrl,ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_CONFIG_SCHEME + API_GET_BADGELIST, params, callback);
    }


    public void getHuodongList(String netUrl,ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_CONFIG_SCHEME + API_GET_HUODONG, params, callback);
    }
}
