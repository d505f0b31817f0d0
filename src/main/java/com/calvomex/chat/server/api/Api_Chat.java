/*
 * Sends chat requests under v1/user/: conversation lists, image history, read marks, message
 * pages, unread counts, and new messages as text, image, video or audio. Each method fills the map
 * from CommonHttpRequestParams.getCommonParams() and derives signstr from it with sortMapByValues.
 * Queries go as GET with signstr added to the map after it is computed. Every new message is
 * posted to the newChat path: text as a URL-encoded form, media as a multipart form whose file
 * part is named "file". In each POST the text fields in the body repeat those in the map, so the
 * signature matches what is sent.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 聊天消息相关
 */
public class Api_Chat {

    private Api_Chat() {

    }

    private static final String API_V1_USER                 = "v1/user/";
    private static final String API_USER_CHATLIST           = "chatList";
    private static final String API_USER_GETCHATIMGLIST     = "getChatImgList";
    private static final String API_USER_READMSG            = "readMsg";
    private static final String API_USER_GETMESSAGELIST     = "getMessageList";
    private static final String API_USER_CHAT               = "newChat";
    private static final String API_USER_READALLMSG         = "readAllMsg";
    private static final String API_USER_GETNOREADNUM       = "getNoReadNum";
    private static final String API_USER_REMARK             = "remark";
    private static final String API_USER_GETMOREINFO        = "getMoreInfo";
    private static final String API_USER_DELETEALLMESSAGE   = "deleteAllMessage";
    private static final String API_USER_DELETECHAT         = "deleteChat";
    private static final String API_USER_CHATTOP            = "chatTop";
    private static final String API_USER_MSGREWARD          = "msgReward";


    /**
     * Lazy holder: the instance is created once on the first ins() call, with thread safety given
     * by JVM class initialization.
     */
    private static class InstanceHolder {
        private static Api_Chat instance = new Api_Chat();
    }

    public static Api_Chat ins() {
        return InstanceHolder.instance;
    }


    /**
     * The numeric type becomes text before signing, for example 1 becomes "1".
     */
    public void chatList(String baseUrl, int type, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", type + "");
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_USER + API_USER_CHATLIST, params, callback);
    }


    /**
     * Same path as the other chatList, with uid added to the signed fields.
     */
    public void chatList(String baseUrl, int type, String uid, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", type + "");
        params.put("uid", uid);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_USER + API_USER_CHATLIST, params, callback);
    }


    /**
     * pagenum is converted with String.valueOf, for example 3 becomes "3", and the page size is
     * fixed at "20".
     */
    public void getChatImgList(String baseUrl, String uid, int pagenum, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("uid", uid);
        params.put("pagenum", String.valueOf(pagenum));
        params.put("pagesize", "20");
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_USER + API_USER_GETCHATIMGLIST, params, callback);
    }


    /**
     * @param baseUrl
     * @param toUid
     * @param callback
     */
    public void readMsg(String baseUrl, String toUid, String id, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("toUid", toUid);
        // The id argument is sent under the key type, next to toUid.
        params.put("type", id);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_USER + API_USER_READMSG, params, callback);
    }

    /**
     * Without an id, only toUid is signed and sent on the same readMsg path.
     */
    public void readMsg(String baseUrl, String toUid, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("toUid", toUid);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_USER + API_USER_READMSG, params, callback);
    }


    /**
     * @param baseUrl
     * @param callback
     */
    public void getMessageList(String baseUrl, int pageNum, long uid, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // The long uid is sent as toUid, for example 77 becomes "77", and pageNum is converted
        // with String.valueOf; the page size is fixed at "20".
        params.put("toUid", uid + "");
        params.put("pagenum", String.valueOf(pageNum));
        params.put("pagesize", "20");
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_USER + API_USER_GETMESSAGELIST, params, callback);
    }


    /**
     * @param baseUrl
     * @param toUid
     * @param type
     * @param msg
     * @param callback
     */
    public void chat(String baseUrl, long toUid, String type, String msg, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("toUid", toUid + "");
        params.put("type", type);
        params.put("message", msg);
        // The form repeats toUid, type and message exactly as they appear in the map, so the
        // signature derived from the map matches the posted fields.
        RequestBody requestBody = new FormBody.Builder()
                .add("toUid", toUid + "")
                .add("type", type)
                .add("message", msg)
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params))
                .build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_USER + API_USER_CHAT, params, requestBody, callback);
    }


    /**
     * @param baseUrl
     * @param toUid
     * @param type
     * @param file
     * @param callback
     */
    public void chat_img(String baseUrl, long toUid, String type, File file, ResponseCallback callback) {
        // No null check: a null file ends in an exception before any request is made, so the
        // callback is not reached.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("toUid", toUid + "");
        params.put("type", type);
        RequestBody imageFile = MultipartBody.create(MediaType.parse("image/png"), file);
        RequestBody imageRequest = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), imageFile)
                .addFormDataPart("toUid", toUid + "")
                .addFormDataPart("type", type)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params))
                .build();
        // Image, video and audio messages all go to newChat; only the type value supplied by the
        // caller tells them apart.
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_USER + API_USER_CHAT, params, imageRequest, callback);
    }


    /**
     * @param baseUrl
     * @param toUid
     * @param type
     * @param file
     * @param callback
     */
    public void chat_video(String baseUrl, long toUid, String type, File file, ResponseCallback callback) {
        // Same form layout and path as chat_img; the caller's type value is the only difference
        // between the two.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("toUid", toUid + "");
        params.put("type", type);
        RequestBody imageFile = MultipartBody.create(MediaType.parse("image/png"), file);
        RequestBody imageRequest = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), imageFile)
                .addFormDataPart("toUid", toUid + "")
                .addFormDataPart("type", type)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params))
                .build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_USER + API_USER_CHAT, params, imageRequest, callback);
    }


    /**
     * @param baseUrl
     * @param toUid
     * @param type
     * @param file
     * @param callback
     */
    public void chat_audio(String baseUrl, long toUid, String type, int time, File file, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("toUid", toUid + "");
        params.put("type", type);
        // The duration goes into both the map and the form under the key number, for example 15
        // becomes "15", so it is part of the signature.
        params.put("number", time + "");
        RequestBody imageFile = MultipartBody.create(MediaType.parse("image/png"), file);
        RequestBody imageRequest = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), imageFile)
                .addFormDataPart("toUid", toUid + "")
                .addFormDataPart("type", type)
                .addFormDataPart("number", time + "")
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params))
                .build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_USER + API_USER_CHAT, params, imageRequest, callback);
    }


    /**
     * @param baseUrl
     * @param callback
     */
    public void readAllMsg(String baseUrl, ResponseCallback callback) {
        // Only the common parameters are signed and sent.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_USER + API_USER_READALLMSG, params, callback);
    }


    /**
     * @param baseUrl
     * @param callback
     */
    public void getNoReadNum(String baseUrl, ResponseCallback callback) {
        // Same shape as readAllMsg: only the common parameters and their signature, sent to
        // getNoReadNum.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_USER + API_USER_GETNOREADNUM, params, callback);
    }

}
