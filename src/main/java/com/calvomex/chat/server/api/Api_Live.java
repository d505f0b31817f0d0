/*
 * Builds and sends the live-room HTTP requests. Each public method takes the map from
 * CommonHttpRequestParams.getCommonParams and adds its own fields. It then stores the result of
 * CommonHttpRequestParams.sortMapByValues under "sign" and passes the map to
 * NetworkHelper.postByJson, with a path made of "live/" plus one endpoint name. The caller gives
 * the base url and a ResponseCallback, so results arrive only through that callback and no method
 * returns data. Numbers and booleans become text by string concatenation, so true is sent as
 * "true" and 7 as "7".
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.manager.LocationManager;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

/*
* 关于直播间
* */
public class Api_Live {
    /**
     * Prefix joined in front of every endpoint name below; with API_IS_BLACK_CHAT the request path
     * becomes "live/isBlackChat".
     */
    private static final String API_LIVE_SCHEME ="live/";
    private static final String API_SEND_GIFT = "sendGift";
    private static final String API_IS_BLACK_CHAT = "isBlackChat";
    private static final String API_BLACK_CHAT = "blackChat";
    private static final String API_BLACK_User = "blackUser";
    private static final String API_LIVE_WATCH_HEART = "watchHeart";
    private static final String API_LIVE_HEART = "liveHeart";
    private static final String API_LIVE_START = "liveStart";
    private static final String API_LIVE_CHAT = "liveChat";
    private static final String API_LIVE_STOP = "liveStop";
    private static final String API_ROOM_PERSON = "roomInfo";
    private static final String API_LIVE_LIST = "liveList";
    private static final String API_LIVE_RECORD_LIST = "liveRecordList";
    private static final String API_LIVE_FOLLOW_LIST = "liveFollowList";
    private static final String API_LETTER = "letter";
    private static final String API_LETTER_LIST = "letterList";
    private static final String API_LEAVE_SWITCH = "leaveSwitch";
    private static final String API_FOLLOW = "follow";
    private static final String API_BAN_USER = "banUser";
    private static final String API_GAME_LIST = "gameList";
    private static final String API_INTER_ROOM = "interRoom";
    private static final String API_OUT_ROOM = "outerRoom";
    private static final String API_KICK_LIVE = "kickLive";

    /**
     * Private so that the instance held by InstanceHolder is the only one.
     */
    private Api_Live() {
    }

    /**
     * Returns the shared instance. The JVM initializes the holder class on the first call, so the
     * instance is created lazily and once, even when several threads call at the same time.
     */
    public static Api_Live ins() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_Live instance = new Api_Live();
    }

    /**
     * 验证是否被禁言
     * */
    public void isBlackChat(String url,int liveId,long uid,ResponseCallback callback)
    {
        // Read-only query for whether uid is muted in room liveId; blackChat sets that state with
        // the same liveId and uid fields.
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // liveId+"" turns the int into its decimal text, so 42 is sent as "42"; uid below works
        // the same way for a long.
        commonParams.put("liveId", liveId+"");
        commonParams.put("uid",uid+"");
        // The sign is computed from the map as it stands at this point, so it must stay after
        // every field put. A field added after this line would not be part of the sortMapByValues
        // input.
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url, API_LIVE_SCHEME + API_IS_BLACK_CHAT, commonParams, callback);

    }

    /**
     * 进入房间
     * */
    public void enterRoom(String url,String liveId,ResponseCallback callback){
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("liveId",liveId);
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        // The endpoint text is "interRoom", so the path is "live/interRoom", not a name matching
        // the method.
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_INTER_ROOM, commonParams, callback);
    }

    /**
     * 离开房间
     * */
    public void outRoom(String url,String liveId,ResponseCallback callback){
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("liveId",liveId);
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        // Counterpart of enterRoom with the same single liveId field, posted to "live/outerRoom".
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_OUT_ROOM, commonParams, callback);
    }


    /**
     * 拉去直播列表类型
     * */
    public void getLiveList(String url,String type,ResponseCallback callback)
    {
        Map<String,String> commonParams=CommonHttpRequestParams.getCommonParams();
        // type is passed through as the caller's string; this method does no checking on it.
        commonParams.put("type",type);
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_LIVE_LIST,commonParams,callback);
    }

    /**
     * 获取游戏列表
     * */
    public void getGameList(String url,ResponseCallback callback){
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // No fields beyond the common ones, so the sign covers only those.
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_GAME_LIST, commonParams, callback);
    }

    /**
     * 开始直播（没有游戏）
     * */
    public void liveNogameStart(String url,ResponseCallback callback)
    {
        Map<String,String> commonParams=CommonHttpRequestParams.getCommonParams();
        // city and province are read from LocationManager at the moment of the call, so the start
        // request carries whatever location it holds then. No room id is sent.
        commonParams.put("city", LocationManager.ins().getCity());
        commonParams.put("province",LocationManager.ins().getProvince());
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_LIVE_START,commonParams,callback);
    }

    /**
     * 禁言
     * */
    public void banUser(String url,String uid,int liveId,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // uid is taken as a String here, while isBlackChat and blackChat take a long; each ends up
        // as text in the map either way.
        commonParams.put("uid", uid);
        commonParams.put("liveId",liveId+"");
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url, API_LIVE_SCHEME + API_BAN_USER, commonParams, callback);
    }

    /**
     * 直播停止
     * */
    public void liveStop(String url,int liveId,boolean isKick,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("liveId", liveId + "");
        // isKick is sent as "true" or "false"; kickLive is a separate request to "live/kickLive"
        // that carries only liveId.
        commonParams.put("isKick",isKick+"");
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_LIVE_STOP,commonParams,callback);

    }

    /**
     * 直播踢人
     * */
    public void kickLive(String url,int liveId,ResponseCallback callback){
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("liveId", liveId+"");
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_KICK_LIVE, commonParams, callback);

    }

    /**
     * 直播心跳
     * */
    public void liveHeart(String url,int liveId,ResponseCallback callback)
    {
    // Sends one broadcaster-side heartbeat per call; repeating it is up to the caller.
    Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
    commonParams.put("liveId", liveId + "");

    commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
    NetworkHelper.ins().postByJson(url, API_LIVE_SCHEME + API_LIVE_HEART, commonParams, callback);
    }

    /**
     * 观众端心跳
     * */
    public void watchHeart(String url,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();

        // The viewer heartbeat carries no room id, only the common fields and the sign.
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url, API_LIVE_SCHEME + API_LIVE_WATCH_HEART, commonParams, callback);
    }

    /**
     * 给直播间发消息
     * */
    public void chat(String url,int liveId,String msg,int type,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("liveId", liveId +"");
        // msg goes into the map unchanged; no escaping is done in this method.
        commonParams.put("msg",msg);
        // type is an int code sent as its decimal text, for example 2 as "2"; its meaning is not
        // defined in this class.
        commonParams.put("type",type+"");
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url, API_LIVE_SCHEME + API_LIVE_CHAT, commonParams, callback);
    }

    /**
     * 拉取观众
     * */
    public void getAudience(String url,int liveId,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("liveId", liveId+"");
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        // Posts to "live/roomInfo" with the room id to fetch the audience.
        NetworkHelper.ins().postByJson(url, API_LIVE_SCHEME + API_ROOM_PERSON, commonParams, callback);
    }

    /**
     * 获取私信列表
     * */
    public void getMessages(String url,int localId,ResponseCallback callback)
    {
        Map<String, String> commonParams=CommonHttpRequestParams.getCommonParams();
        // localId is sent as decimal text to "live/letterList"; this method attaches no other
        // paging field.
        commonParams.put("localId",localId+"");
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_LETTER_LIST,commonParams,callback);
    }

    /**
     * 设置离开直播间状态
     * */
    public void leaveSwitch(String url,boolean isLeave,int liveId,ResponseCallback callback)
    {
       Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("liveId",liveId+"");
        // isLeave is sent as "true" or "false" together with the room id.
        commonParams.put("isLeave",isLeave+"");
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_LEAVE_SWITCH,commonParams,callback);

    }

    /**
     * 关注
     * */
    public void follow(String url, String targetId,boolean isFollow,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("targetId", targetId);
        // Both values of isFollow go to the same "live/follow" endpoint, as "true" or "false".
        commonParams.put("isFollow", isFollow+"");
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_FOLLOW,commonParams,callback);
    }

    /**
     * 发私信
     * */
    public void sendLetter(String url,String content,long destUid,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        commonParams.put("content",content);
        // destUid is a long turned into text, so 10086 is sent as "10086".
        commonParams.put("destUid",destUid+"");
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_LETTER,commonParams,callback);

    }

    /**
     * 禁言，解禁
     * */
    public void blackChat(String url,boolean isBlack,int liveId,long uid,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // Muting and unmuting share this one endpoint, told apart by isBlack sent as "true" or
        // "false".
        commonParams.put("isBlack",isBlack+"");
        commonParams.put("liveId",liveId+"");
        commonParams.put("uid",uid+"");
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_BLACK_CHAT,commonParams,callback);
    }

    /**
     * 拉黑
     * */
    public void blackUser(String url,long uid,int type,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // type is an int sent as text beside uid to "live/blackUser"; its meaning is not defined
        // in this class.
        commonParams.put("type",type+"");
        commonParams.put("uid",uid+"");
        commonParams.put("sign",CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_BLACK_User,commonParams,callback);
    }

    /**
     * 直播记录列表
     * */
    public void liveRecordList(String url,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // Takes no arguments beyond url and callback, so only the common fields and the sign are
        // sent.
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_LIVE_RECORD_LIST, commonParams, callback);

    }
    /**
     * 直播关注列表
     * */
    public void getFollowLiveList(String url,ResponseCallback callback)
    {
        Map<String, String> commonParams = CommonHttpRequestParams.getCommonParams();
        // Like liveRecordList, but posts to "live/liveFollowList".
        commonParams.put("sign", CommonHttpRequestParams.sortMapByValues(commonParams));
        NetworkHelper.ins().postByJson(url,API_LIVE_SCHEME+API_LIVE_FOLLOW_LIST, commonParams, callback);

    }

}
