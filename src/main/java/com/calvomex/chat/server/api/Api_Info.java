/*
 * Builds the signed requests for the v1/user/info/ endpoints that set up and edit a user's
 * profile, pictures, intro and voice clip. Each method takes the map from
 * CommonHttpRequestParams.getCommonParams(), adds its own fields, computes signstr from that map
 * with sortMapByValues, and hands the result with the caller's ResponseCallback to the
 * NetworkHelper singleton. Upload methods put signstr only into a multipart body sent through
 * postByFileForm; the others add it to the map and call NetworkHelper.get. No instance state is
 * kept, so the calls can come in any order.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Api_Info {


    /**
     * Every method appends one endpoint name to this prefix, e.g. API_USER_INFO + API_INFO_MYPAGE
     * gives v1/user/info/myPage.
     */
    private static final String API_USER_INFO = "v1/user/info/";
    private static final String  API_INFO_INITUSERINFO ="initUserInfo";//用户第一次上传头像信息
    private static final String  API_INFO_MYPAGE ="myPage";//我的页面
    private static final String  API_INFO_UPDATEIMAGE ="updateImage";//更新头像
    private static final String  API_INFO_UPDATEUSERINFO ="updateUserInfo";//更新个人信息
    private static final String  API_INFO_UPDATEUSERINTRO ="updateUserIntro";//更新个人介绍
    private static final String  API_INFO_DELETEIMAGE ="deleteImage";//删除图片
    private static final String  API_INFO_UPDATEIMGPOSITION ="updateImgPosition";//更新图片位置
    private static final String  API_INFO_ADDVOICE ="addVoice";//增加语音



    /**
     * Returns the one shared instance, which is created when InstanceHolder is first loaded, that
     * is on the first call.
     */
    public static Api_Info ins(){
        return Api_Info.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_Info instance = new Api_Info();
    }

    private Api_Info(){}


    public void initUserInfo(String baseUrl,File file,String nickname,String sex,String birthday,ResponseCallback callback){
        // With a null file the method returns without sending anything and never calls the
        // callback, so a caller waiting on it gets no answer.
        if(file!=null) {
            // The nickname, sex and birthday values go into params before signstr is computed and
            // are repeated in the body. The file is not in params, so it takes no part in the
            // signature input.
            Map<String, String> params = CommonHttpRequestParams.getCommonParams();
            params.put("nickname",nickname);
            params.put("sex",sex);
            params.put("birthday",birthday);
            // The file part is sent with the image/png media type under the form name file, using
            // file.getName() as its file name.
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), fileBody)
                    .addFormDataPart("nickname", nickname)//用户昵称
                    .addFormDataPart("sex", sex)//用户性别
                    .addFormDataPart("birthday", birthday)//用户生日
                    .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
            NetworkHelper.ins().postByFileForm(baseUrl, API_USER_INFO + API_INFO_INITUSERINFO, params, requestBody, callback);
        }


    }



/**
 * Only the common parameters are signed; signstr is the single form field.
 */
public void myPage(String baseUrl,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl,API_USER_INFO+API_INFO_MYPAGE,params,requestBody,callback);


}

    public void updateImage(String baseUrl,File file,String position,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("position",position);
        // There is no null check here, so a null file ends in a NullPointerException before any
        // request is made.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("position", position)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl,API_USER_INFO+API_INFO_UPDATEIMAGE,params,requestBody,callback);

}

    /**
     * The signstr value is put into params last, after nickname and birthday, so it is computed
     * from every field and then travels in the same map. Putting it earlier would leave the later
     * fields out of its input.
     */
    public void updateUserInfo(String baseUrl,String nickname,String birthday,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("nickname",nickname);
        params.put("birthday",birthday);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_INFO + API_INFO_UPDATEUSERINFO, params, callback);

    }


    /**
     * Same pattern; content and type are passed on as given.
     */
    public void updateUserIntro(String baseUrl,String content,String type,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("content",content);
        params.put("type",type);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_INFO + API_INFO_UPDATEUSERINTRO, params, callback);

    }



    /**
     * Only the image id is added to the common parameters before signing.
     */
    public void deleteImage(String baseUrl,String id,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("id",id);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_INFO + API_INFO_DELETEIMAGE, params, callback);

    }


    /**
     * Both id and otherId are signed and sent under v1/user/info/updateImgPosition.
     */
    public void updateImgPosition(String baseUrl,String id,String otherId,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("id",id);
        params.put("otherId",otherId);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_INFO + API_INFO_UPDATEIMGPOSITION, params, callback);

    }

    /**
     * Same multipart upload as updateImage, with duration signed and sent beside the file; a null
     * file also raises NullPointerException here.
     */
    public void addVoice(String baseUrl, File file, String duration,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("duration",duration);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("duration", duration)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl,API_USER_INFO+API_INFO_ADDVOICE,params,requestBody,callback);

    }











}
