/*
 * Sends the v1/user/set/ requests for call prices, switch states, greeting setup and binding or
 * unbinding third-party accounts. The form methods (setCallPrice, both greeting methods and
 * bindThird) put their fields into params to compute signstr and send that signstr only inside a
 * multipart body through postByFileForm. The setSwitch, getSwitch and releaseBind methods append
 * signstr to params and pass the map to NetworkHelper.get. Both greeting methods post to the same
 * setGreet path, one with a file part and one without.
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

public class Api_Set {


    /**
     * Despite the name it holds v1/user/set/, and every path in this class starts with it.
     */
    private static final String API_USER_INFO = "v1/user/set/";
    private static final String  API_SET_SETCALLPRICE = "setCallPrice";//语音视频价格设置
    private static final String  API_SET_SWITCH = "setSwitch";//更新视频语音状态
    private static final String  API_GET_SWITCH= "getSwitch" ;//获取主播的视频状态
    private static final String  API_SET_BIND_THIRD = "bindThirdparty";//绑定第三方账号
    private static final String  API_SET_RELEASE_BIND = "releaseBind";//解除绑定
    private static final String  API_SET_SETGREET = "setGreet";//设置打招呼


    public static Api_Set ins(){
        return Api_Set.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_Set instance = new Api_Set();
    }

    private Api_Set(){}



    /**
     * The state, audioPrice and videoPrice values are all signed and sent as form fields; the form
     * lists video before audio, which changes neither the fields sent nor signstr, since signstr
     * comes only from params.
     */
    public void setCallPrice(String baseUrl, String state, String audioPrice,String videoPrice,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("videoPrice",videoPrice);
        params.put("audioPrice",audioPrice);
        params.put("state",state);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("videoPrice",videoPrice)
                .addFormDataPart("audioPrice",audioPrice)
                .addFormDataPart("state", state)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_USER_INFO + API_SET_SETCALLPRICE, params, requestBody, callback);
    }

    /**
     * Signs state, the three words and duration, then attaches the file as an image/png part named
     * by file.getName(); a null file raises NullPointerException before any request.
     */
    public void API_SET_SETGREET(String baseUrl, String state, String wordOne,String wordTwo,String wordThree,File file,String duration,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("state",state);
        params.put("wordOne",wordOne);
        params.put("wordTwo",wordTwo);
        params.put("wordThree",wordThree);
        params.put("duration",duration);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("state",state)
                .addFormDataPart("wordOne",wordOne)
                .addFormDataPart("wordTwo",wordTwo)
                .addFormDataPart("wordThree",wordThree)
                .addFormDataPart("duration",duration)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_USER_INFO + API_SET_SETGREET, params, requestBody, callback);
    }

    /**
     * Sends the same signed fields as API_SET_SETGREET but with no file part, to the same setGreet
     * path.
     */
    public void API_SET_SETGREET2(String baseUrl, String state, String wordOne,String wordTwo,String wordThree,String duration,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("state",state);
        params.put("wordOne",wordOne);
        params.put("wordTwo",wordTwo);
        params.put("wordThree",wordThree);
        params.put("duration",duration);

        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("state",state)
                .addFormDataPart("wordOne",wordOne)
                .addFormDataPart("wordTwo",wordTwo)
                .addFormDataPart("wordThree",wordThree)
                .addFormDataPart("duration",duration)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_USER_INFO + API_SET_SETGREET, params, requestBody, callback);
    }
    /**
     * 设置代表状态的接口
     *
     * @param baseUrl
     * @param type 开关类型
     * @param state 开关状态
     * @param callback
     */
    public void setSwitch(String baseUrl, String type,String state,ResponseCallback callback){
        // The type and state values are added first and signstr last, so the map passed to get
        // carries all three.
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("type",type);
        params.put("state",state);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_INFO + API_SET_SWITCH, params, callback);
    }

    /**
     * 获取主播视频通话状态
     * @param baseUrl
     * @param callback
     */
    public void getSwitch(String baseUrl, ResponseCallback callback){
        // The type is fixed to 107 here, so a caller cannot choose which switch is read.
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("type","107");
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_INFO + API_GET_SWITCH, params, callback);
    }
    /**
     * 解除绑定
     * @param baseUrl
     * @param bindId
     * @param callback
     */
    public void releaseBind(String baseUrl, String bindId,ResponseCallback callback){
        // Only bindId is added before signing.
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("bindId",bindId);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_INFO + API_SET_RELEASE_BIND, params, callback);
    }

    /***
     * 绑定第三方账号
     */
    public void bindThird(String baseUrl,String platform, String uniqueId,String thirdNickname,ResponseCallback callback){
        // The platform, uniqueId and thirdNickname values are signed and sent as multipart fields
        // under v1/user/set/bindThirdparty.
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("uniqueId",uniqueId);
        params.put("platform",platform);
        params.put("thirdNickname",thirdNickname);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uniqueId",uniqueId)
                .addFormDataPart("platform",platform)
                .addFormDataPart("thirdNickname",thirdNickname)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_USER_INFO + API_SET_BIND_THIRD, params, requestBody, callback);

    }

}
