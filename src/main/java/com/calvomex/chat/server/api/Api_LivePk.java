/*
 * Sends link-up (PK) requests between broadcasters, following the same steps as the live-room
 * requests. Each method takes the common parameter map, adds its fields, adds "sign" last and
 * posts to "pk/" plus an endpoint name, with the answer delivered to the caller's
 * ResponseCallback. Some endpoints are shared. sendPkReq and sendRadomPk both post to
 * "pk/sendPkReq" and differ only in whether anchorId is present. cancelPk and sendfinishPk both
 * reach "pk/finishPk" through two constants with the same text. The anchor id is a String in some
 * methods and a long in others, but it always ends up as text in the map.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

/*
* 直播间连麦PK
* */
public class Api_LivePk {
    /**
     * Every path in this class starts with "pk/", for example "pk/sendPkReq".
     */
    private static final String API_LIVE_SCHEME ="pk/";
    private static final String API_PK_REQ= "sendPkReq";
    private static final String API_PK_RSP = "sendPkRsp";
    private static final String API_MERGE_STREAM = "mergeStream";
    private static final String API_PK_ANCHOR_LIST ="pkAnchorList";
    private static final String API_PK_FINISH_PK ="finishPk";
    private static final String API_PK_GET_PKSECOND= "getPkSecond";
    private static final String API_PK_CANCLE_PKREQ ="canclePkReq";
    private static final String API_PK_STATUS ="pkStatus";
    private static final String API_PK_YUYAN ="yuyan";


    /**
     * Holds the same text as API_PK_FINISH_PK, so both constants name one endpoint.
     */
    private static final String API_PK_FINISHPK ="finishPk";
    /**
     * The endpoint text is used exactly as spelled here, so the path is "pk/setPkStaus".
     */
    private static final String API_PK_SET_PK_STATUS ="setPkStaus";
    private static final String API_PK_YUYAN_BILL ="yuyanBill";

    /**
     * Private so that ins() hands out the only instance.
     */
    private Api_LivePk() {
    }

    /**
     * The holder class is initialized on the first call, which creates the instance lazily and
     * only once.
     */
    public static Api_LivePk ins() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_LivePk instance = new Api_LivePk();
    }

    /**
     *主播发起连麦
     * */
    public void sendPkReq(String url, String anchorId, ResponseCallback callback)
    {
        // anchorId names the broadcaster the link-up request is aimed at.
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("anchorId", anchorId);
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url, API_LIVE_SCHEME+API_PK_REQ, commonParams, callback);
    }

    /**
     *主播发起随机连麦
     * */
    public void  sendRadomPk(String url,ResponseCallback callback) {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // Same endpoint as sendPkReq; leaving anchorId out of the map is the only difference in
        // the request.
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+ API_PK_REQ, commonParams, callback);
    }


    /**
     *回应连麦请求
     * */
    public void sendPkRsp(String url, String anchorId,int isAgree,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("anchorId", anchorId);
        // isAgree is an int sent as text, so 1 goes as "1"; this class gives its values no
        // meaning.
        commonParams.put("isAgree",isAgree+"");
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+ API_PK_RSP, commonParams, callback);
    }


    /**
     * 连麦主播列表
     * */
    public void getPkList(String url,ResponseCallback callback) {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+ API_PK_ANCHOR_LIST, commonParams, callback);
    }

    public void getMergeStream(String url,String mergeMapJson,ResponseCallback callback)
    {
        // mergeMapJson is passed in already built and stored as one string value; this method
        // neither builds nor checks it.
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("mergeMapJson",mergeMapJson);
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_MERGE_STREAM,commonParams,callback);
    }

    /**
     * 结束与指定主播的连麦
     * */
    public void cancelPk(String url,String anchorId,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // Sends the anchorId to "pk/finishPk"; sendfinishPk posts to the same path without it.
        commonParams.put("anchorId", anchorId);
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_PK_FINISH_PK,commonParams,callback);
    }

    /**
     * 主播获取连麦时长
     * */
    public void getPkSecond(String url,String anchorId,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // Each call sends one request for the duration; any polling is up to the caller.
        commonParams.put("anchorId",anchorId);
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_PK_GET_PKSECOND,commonParams,callback);
    }

    /**
     *取消发出的连麦请求
     * */
    public void canclePkReq(String url,String anchorId,ResponseCallback callback){
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // Takes back a request sent earlier to anchorId by posting to "pk/canclePkReq".
        commonParams.put("anchorId",anchorId);
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_PK_CANCLE_PKREQ,commonParams,callback);

    }

    /**
     *获取是否开启接受连麦
     * */

    public void getPkStatus(String url,long anchorId,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // Here anchorId is a long, so 123 is sent as "123".
        commonParams.put("anchorId",anchorId+"");
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_PK_STATUS,commonParams,callback);
    }

    /**
     *给主播发送yuyan
     * */
    public void sendYuYan(String url,long anchorId,int cost,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("anchorId",anchorId+"");
        // cost is an int sent as decimal text, for example 100 as "100", next to the target
        // anchorId.
        commonParams.put("cost",cost+"");
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_PK_YUYAN,commonParams,callback);
    }

    /**
     *主播结束pk
     * */
    public void sendfinishPk(String url,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // No fields beyond the common ones, so the sign covers only those.
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_PK_FINISHPK,commonParams,callback);
    }

    /**
     *获取某一主播的yuyan账单
     * */
    public void sendYuYanBill(String url,long anchorId,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("anchorId",anchorId+"");
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+ API_PK_YUYAN_BILL,commonParams,callback);
    }
    /**
     *主播设置是否接受连麦
     * */
    public void setPkStaus(String url,boolean isAccept,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // isAccept is sent as "true" or "false".
        commonParams.put("isAccept",isAccept+"");
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_PK_SET_PK_STATUS,commonParams,callback);
    }

}
