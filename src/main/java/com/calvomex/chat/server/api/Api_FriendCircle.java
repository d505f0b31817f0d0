/*
 * Builds and sends the friend-circle requests under v1/friendCircle/ through NetworkHelper, with
 * one method per endpoint on a single shared instance. Each method starts from
 * CommonHttpRequestParams.getCommonParams(), adds its own fields, computes signstr from that map
 * and then sends it. Most calls go out as GET with signstr inside the map. publish and reward
 * instead build a multipart form that repeats the fields plus signstr and post it with
 * postByFileForm, while the map they pass along holds no signstr. The caller's method string is
 * passed through unchanged.
 */
package com.calvomex.chat.server.api;

import android.util.Log;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 圈子相关
 */

public class Api_FriendCircle {

    /**
     * Prefix joined with each endpoint name below, e.g. v1/friendCircle/ plus praise gives
     * v1/friendCircle/praise.
     */
    private static final String API_V1_CIRCLE = "v1/friendCircle/";
    private static final String API_V1_CIRCLE_PUBLISH = "publish";
    private static final String API_V1_CIRCLE_MOVEMENTLIST = "movementList";
    private static final String API_V1_CIRCLE_PRAISE = "praise";
    private static final String API_V1_CIRCLE_CANCELPRAISE = "cancelPraise";
    private static final String API_V1_CIRCLE_REWARD = "reward";
    private static final String API_V1_CIRCLE_UNLOCK = "unlock";
    private static final String API_V1_CIRCLE_HOMEPAGE_MOMENT = "homepageMovement";
    private static final String API_V1_CIRCLE_GET_MOVEMENT_DETAIL = "getMovementDetail";
    private static final String API_V1_CIRCLE_DELMOVEMENT = "delMovement";
    private static final String API_V1_CIRCLE_GET_REWARD_LIST = "getRewardList";
    private static final String API_V1_CIRCLE_GET_LIKE_LIST = "getLikeList";
    private static final String API_V1_CIRCLE_GET_CONFIG = "getConfig";

    /**
     * The private constructor leaves ins() as the only way to get an instance.
     */
    private Api_FriendCircle() {
    }

    public static Api_FriendCircle ins() {
        return InstanceHolder.instance;
    }

    /**
     * Only type, content and fileType enter the map that signstr is computed from; the files never
     * do. An empty list sends just the text fields, and a null list throws NullPointerException at
     * the loop.
     */
    public void publish(String method,String type,String content,String fileType,List<File> fileList, ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", type);
        params.put("content", content);
        params.put("fileType",fileType);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for(File f: fileList){
            // Logs each file's absolute path at error level before it is attached.
            Log.e("check_file","file_path:"+f.getAbsolutePath());
            RequestBody file = RequestBody.create(MediaType.parse("image/*"), f);
            // The field name is "file_" plus the file name, e.g. a.jpg becomes field file_a.jpg
            // with filename a.jpg; two files with the same name give two parts with the same field
            // name.
            builder.addFormDataPart("file_" + f.getName(), f.getName(), file);
        }

        // The text fields follow the file parts and repeat what is in params, with signstr added
        // last; the signature was computed from the map, not from the body.
        MultipartBody multipartBody = builder.addFormDataPart("type", type)
                .addFormDataPart("content", content)
                .addFormDataPart("fileType",fileType)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(method, API_V1_CIRCLE + API_V1_CIRCLE_PUBLISH, params, multipartBody, callback);
    }

    /**
     * Two-file variant: both files are required, each is labelled image/png and sent under the
     * fixed part names file01 and file02. Signing and the text fields follow the list version.
     */
    public void publish(String method, String type, String content, String fileType, File file1, File file2,ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", type);
        params.put("content", content);
        params.put("fileType",fileType);
        RequestBody fileBody01 = RequestBody.create(MediaType.parse("image/png"), file1);
        RequestBody fileBody02 = RequestBody.create(MediaType.parse("image/png"), file2);
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file01", file1.getName(), fileBody01)
                .addFormDataPart("file02", file2.getName(), fileBody02)
                .addFormDataPart("type", type)
                .addFormDataPart("content", content)
                .addFormDataPart("fileType",fileType)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(method, API_V1_CIRCLE + API_V1_CIRCLE_PUBLISH, params, multipartBody, callback);
    }

    /**
     * Fetches one page of moments of the given type; pageindex is sent as pagenum, e.g. 2 becomes
     * "2", and the page size is fixed at 20.
     */
    public void movementList(String method, String type,int pageindex, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", type);
        params.put("pagenum", String.valueOf(pageindex));
        params.put("pagesize", "20");
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_CIRCLE + API_V1_CIRCLE_MOVEMENTLIST, params, callback);
    }

    /**
     * Only the moment id is added before signing; cancelPraise below differs only in its endpoint.
     */
    public void praise(String method,String id,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("id",id);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_CIRCLE + API_V1_CIRCLE_PRAISE, params, callback);
    }

    public void cancelPraise(String method,String id,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("id",id);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method,API_V1_CIRCLE + API_V1_CIRCLE_CANCELPRAISE, params, callback);
    }

    /**
     * 打赏接口
     */
    public void reward(String method,String id,String amount,ResponseCallback callback){
        // id and amount go into both the map and a multipart form posted with postByFileForm.
        // amount is passed through as the caller's string. signstr is computed from the map before
        // the body is built and is placed only in the form.
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("id",id);
        params.put("amount",amount);
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id",id)
                .addFormDataPart("amount",amount)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(method,API_V1_CIRCLE + API_V1_CIRCLE_REWARD, params, multipartBody, callback);
    }

    /**
     * Same shape as praise: the id alone is added before signing.
     */
    public void unlock(String method,String id,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("id",id);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_CIRCLE + API_V1_CIRCLE_UNLOCK, params, callback);
    }

    /**
     * 个人中心/我的动态
     */
    public void homepageMovement(String method, String userId, int pageindex, int pagesize, ResponseCallback callback) {
        // Unlike movementList, the page size comes from the caller, and the user is sent as uid.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("uid", userId);
        params.put("pagenum", String.valueOf(pageindex));
        params.put("pagesize", String.valueOf(pagesize));
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_CIRCLE + API_V1_CIRCLE_HOMEPAGE_MOMENT, params, callback);
    }

    /**
     * 获取动态详情
     *
     * @param method
     * @param momentId
     * @param callback
     */
    public void getMovementDetail(String method, String momentId, ResponseCallback callback) {
        // The moment is identified by the id field; delMovement below sends the same parameters to
        // another endpoint.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("id", momentId);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_CIRCLE + API_V1_CIRCLE_GET_MOVEMENT_DETAIL, params, callback);
    }

    /**
     * 删除动态接口
     *
     * @param method
     * @param momentId
     * @param callback
     */
    public void delMovement(String method, String momentId, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("id", momentId);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_CIRCLE + API_V1_CIRCLE_DELMOVEMENT, params, callback);
    }

    /**
     * 获取打赏列表
     *
     * @param method
     * @param momentId
     * @param callback
     */
    public void getRewardList(String method, String momentId,int pageindex, ResponseCallback callback) {
        // pageindex becomes text by concatenation, e.g. 1 gives "1"; the page size is fixed at 20
        // and the moment id travels as id.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("id", momentId);
        params.put("pagenum", ""+pageindex);
        params.put("pagesize", "20");
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_CIRCLE + API_V1_CIRCLE_GET_REWARD_LIST, params, callback);
    }

    /**
     * 获取点赞列表
     *
     * @param method
     * @param momentId
     * @param callback
     */
    public void getLikeList(String method, String momentId,int pageindex, ResponseCallback callback) {
        // Same parameters as getRewardList; only the endpoint differs.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("id", momentId);
        params.put("pagenum", ""+pageindex);
        params.put("pagesize", "20");
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_CIRCLE + API_V1_CIRCLE_GET_LIKE_LIST, params, callback);
    }

    public void getConfig(String method, ResponseCallback callback) {
        // Nothing beyond the common parameters and their signstr is sent.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_CIRCLE + API_V1_CIRCLE_GET_CONFIG, params, callback);
    }

    /**
     * Holds the single instance; the JVM creates it when ins() first touches this class, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static Api_FriendCircle instance = new Api_FriendCircle();
    }

}
