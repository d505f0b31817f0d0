/*
 * Sends gift rewards under v1/reward/ as signed POST forms. The reward method reads the gift id
 * and count from the GiftSendManager singleton, so that manager must hold the chosen gift before
 * the call; msgReward takes its values from the caller and sends them in a multipart form. In
 * both, params and the body carry the same fields, and signstr appears only in the body.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.manager.GiftSendManager;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

public class Api_Reward {

    /**
     * Holds the v1/reward/ prefix; reward posts to this path as it stands, while msgReward appends
     * its name to give v1/reward/msgReward.
     */
    private static final String API_V1_USER = "v1/reward/";
    private static final String  API_REWARD_MSGREWARD = "msgReward";



    public static Api_Reward ins(){
        return Api_Reward.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_Reward instance = new Api_Reward();
    }

    private Api_Reward(){}


    /**
     * 打赏
     * @param baseUrl
     * @param toUid 目标用户
     * @param callback
     */
    public void reward(String baseUrl, long toUid, ResponseCallback callback) {
        // The gift id and count are read from this shared manager, once for params and again for
        // the body.
        GiftSendManager giftSendManager = GiftSendManager.ins();
        // A raw Map, so getGid() is put without conversion while the body uses getGid() + "";
        // number is the count as a string, e.g. a count of 3 becomes "3".
        Map params = CommonHttpRequestParams.getCommonParams();
        params.put("toUid", Long.toString(toUid));
        params.put("rewardType", "2");//初级打赏是1 视频打赏是2
        params.put("type", "0");//0礼物 1红包
        params.put("giftId",  giftSendManager.getGid());
        params.put("number", giftSendManager.getCount() + "");
        FormBody  requestBody=new FormBody.Builder()
                .add("toUid", Long.toString(toUid))
                .add("rewardType", "2")
                .add("type", "0")
                .add("giftId",  giftSendManager.getGid()+ "")
                .add("number", giftSendManager.getCount() + "")
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_USER, params, requestBody, callback);
    }




    /**
     * The three caller values are signed together with the common parameters and repeated as
     * multipart fields.
     */
    public void msgReward(String baseUrl,String toUid,String giftId,String state,ResponseCallback callback) {
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("toUid",toUid);
        params.put("giftId",giftId);
        params.put("state",state);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("toUid",toUid)
                .addFormDataPart("giftId", giftId)
                .addFormDataPart("state",state)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_USER + API_REWARD_MSGREWARD, params, requestBody, callback);
    }



}
