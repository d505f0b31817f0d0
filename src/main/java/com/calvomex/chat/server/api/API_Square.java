/*
 * Wraps the square endpoints: listing, detail, posting, deleting, comments and the other square
 * actions. Every method follows one pattern. It starts from
 * CommonHttpRequestParams.getCommonParams(), adds its own fields, computes "sign" over that map,
 * then posts the map as JSON to netUrl plus "square/" and an action name. Calls go through
 * NetworkHelper, and results come back on the given ResponseCallback. A single lazily created
 * instance is shared through ins().
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

public class API_Square {
    /**
     * Path prefix joined with each action below; for example, "square/" + "list" gives
     * "square/list".
     */
    private static final String API_FEED_SCHEME = "square/";
    private static final String API_SQUARE = "list";
    private static final String API_DA_SHANG = "shang";
    private static final String API_COMMIT_SQUARE = "issue";
    private static final String API_SEND_ZAN = "zan";
    private static final String API_PING = "ping";
    private static final String API_EXCHANGE_LIST = "exchangeList";
    private static final String API_DETAIL = "detail";
    private static final String API_DELETE = "delete";
    private static final String API_PING_DEL = "pingDel";

    private API_Square(){

    }
    /**
     * The field is volatile so that a thread reading api outside the lock sees a fully constructed
     * instance.
     */
    private static volatile API_Square api;

    /**
     * Uses double-checked locking. The lock is taken only while api is still null, and the second
     * check stops two threads that both saw null from creating two instances.
     */
    public static API_Square ins(){
        if(api == null){
            synchronized(API_Square.class){
                if(api == null){
                    api = new API_Square();
                }
            }
        }
        return api;
    }

    public void deleteSquare(String netUrl,String squareId, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("squareId",squareId);
        // sign is computed after all other fields are in and before it is added itself, so it
        // covers every parameter but not itself. A field put after this line is left out of the
        // signature.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_FEED_SCHEME + API_DELETE, params, callback);
    }

    /**
     * index and type are passed through as strings, with no checking.
     */
    public void getDynamicList(String netUrl, String index, String type, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("index", index);
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_FEED_SCHEME + API_SQUARE, params, callback);
    }

    public void getDetail(String netUrl,int squareId, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // The int id is sent as its decimal string; for example, 42 becomes "42".
        params.put("squareId ",""+squareId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_FEED_SCHEME + API_DETAIL, params, callback);
    }

    /**
     * Sends only the common parameters and their sign.
     */
    public void getExchangeList(String netUrl,ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_FEED_SCHEME + API_EXCHANGE_LIST, params, callback);
    }

    /**
     * Publishes a square post with nine image slots, each paired with a lock value of the same
     * number, plus the type and video fields. Every argument is put into the map as given.
     */
    public void sendSquare(String netUrl, String content, String img1, String img2, String img3, String img4,
                           String img5, String img6, String img7, String img8, String img9,
                           String lock1, String lock2, String lock3, String lock4, String lock5, String lock6,
                           String lock7, String lock8, String lock9,
                           String type, String video, String videoCover, String videoLock,ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("content", content);
        params.put("img1", img1);
        params.put("img2", img2);
        params.put("img3", img3);

        params.put("img4", img4);
        params.put("img5", img5);
        params.put("img6", img6);
        params.put("img7", img7);

        params.put("img8", img8);
        params.put("img9", img9);

        params.put("lock1", lock1);
        params.put("lock2", lock2);
        params.put("lock3", lock3);

        params.put("lock4", lock4);
        params.put("lock5", lock5);
        params.put("lock6", lock6);
        params.put("lock7", lock7);

        params.put("lock8", lock8);
        params.put("lock9", lock9);

        params.put("type", type);
        params.put("video", video);
        params.put("videoCover", videoCover);
        params.put("videoLock", videoLock);
        // The signature covers the content, all 18 image and lock entries, the type and three
        // video fields, and the common parameters.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_FEED_SCHEME + API_COMMIT_SQUARE, params, callback);
    }

    /**
     * 发布评论
     */
    public void sendPing(String netUrl, String byUid, String content, int squareId, String type, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("byUid", byUid);
        params.put("content", content);
        // squareId is converted to a string here, while byUid and type already arrive as strings.
        params.put("squareId", ""+squareId);
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_FEED_SCHEME + API_PING, params, callback);
    }

    /**
     * 删除评论
     */
    public void delPing(String netUrl, int exchangeId, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("exchangeId", ""+exchangeId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_FEED_SCHEME + API_PING_DEL, params, callback);
    }

    /**
     * 打赏
     */
    public void sendShang(String netUrl, int goldCoin, int squareId, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // goldCoin is sent as a decimal string; for example, 50 becomes "50".
        params.put("goldCoin", ""+goldCoin);
        params.put("squareId", ""+squareId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_FEED_SCHEME + API_DA_SHANG, params, callback);
    }

    /**
     * Unlike the detail and comment calls, squareId already arrives here as a string.
     */
    public void sendZan(String netUrl, String squareId, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("squareId", squareId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(netUrl, API_FEED_SCHEME + API_SEND_ZAN, params, callback);
    }

}
