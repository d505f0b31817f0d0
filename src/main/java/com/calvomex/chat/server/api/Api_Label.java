/*
 * Sends the v1/user/label/ requests that create, update, read and delete a user's labels and
 * question-and-answer entries. Every method here starts from the common parameter map, adds its
 * fields, puts signstr computed from that map in last, and passes the map to NetworkHelper.get
 * with the caller's callback. The class is a stateless singleton reached through ins().
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

public class Api_Label {

    /**
     * Each endpoint name is joined to this prefix, e.g. v1/user/label/initLabel.
     */
    private static final String API_USER_LABEL = "v1/user/label/";
    /**
     * This holds the same string as API_LABEL_UPDATEUSERQA, so both updateUserQa overloads reach
     * v1/user/label/updateUserQa and differ only in the fields they send.
     */
    private static final String  API_LABEL_ADDUSERQA ="updateUserQa";//更新QA
    private static final String  API_LABEL_DELETEUSERQA ="deleteUserQa";//删除QA
    private static final String  API_LABEL_INITLABEL ="initLabel";//用户创建标签
    private static final String  API_LABEL_UPDATELABEL ="updateLabel";//用户更新标签
    private static final String  API_LABEL_UPDATEUSERQA ="updateUserQa";//用户更新一个QA个人资料
    private static final String  API_LABEL_GETPERSONLABEL ="getPersonLabel";//用户获取标签


    public static Api_Label ins(){
        return Api_Label.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_Label instance = new Api_Label();
    }

    private Api_Label(){}


    /**
     * The two-field overload sends title and content with no userId or id.
     */
    public void updateUserQa(String baseUrl,String title,String content,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("title",title);
        params.put("content",content);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_LABEL + API_LABEL_ADDUSERQA, params, callback);

    }


    /**
     * The id is the only field added before signing.
     */
    public void deleteUserQa(String baseUrl,String id,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("id",id);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_LABEL + API_LABEL_DELETEUSERQA, params, callback);

    }



    public void initLabel(String baseUrl,String content,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("content",content);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_LABEL + API_LABEL_INITLABEL, params, callback);

    }


    /**
     * Both labelId and content are put before signstr, so both are part of its input.
     */
    public void updateLabel(String baseUrl,String labelId,String content,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("labelId",labelId);
        params.put("content",content);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_LABEL + API_LABEL_UPDATELABEL, params, callback);

    }



    /**
     * The five-field overload puts userId, id, title and content before signstr, so each one is in
     * the map the signature is computed from.
     */
    public void updateUserQa(String baseUrl,String userId,String id,String title,String content,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("userId",userId);
        params.put("id",id);
        params.put("title",title);
        params.put("content",content);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_LABEL + API_LABEL_UPDATEUSERQA, params, callback);

    }

    /**
     * No fields beyond the common ones; signstr is computed from the common map alone.
     */
    public void getPersonLabel(String baseUrl,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_USER_LABEL + API_LABEL_GETPERSONLABEL, params, callback);

    }












}
