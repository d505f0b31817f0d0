/*
 * Fetches the recharge list and builds pay orders under v1/pay/. The list call puts signstr into
 * the parameter map and sends it through NetworkHelper.get. The order calls post a url-encoded
 * FormBody whose fields mirror params, with signstr added only to the body. Each order builder has
 * a dialog twin that also sends type 2 and signs it together with amount.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

import okhttp3.FormBody;

public class Api_RechargeList {

    /**
     * All paths here join this prefix with one of the endpoint names below, e.g.
     * v1/pay/rechargeList.
     */
    private static final String API_V1_PAY = "v1/pay/";
    private static final String  API_PAY_RECHARGELIST = "rechargeList";
    private static final String  API_PAY_BUILDALIPAYORDER = "buildAliPayOrder";
    private static final String  API_PAY_BUILDWXPAYORDER = "buildWxPayOrder";

    /**
     * There is no private constructor, so instances can also be made with new; ins() always
     * returns the holder's instance.
     */
    public static Api_RechargeList ins(){
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_RechargeList instance = new Api_RechargeList();
    }

    public void rechargeList(String baseUrl,ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_PAY + API_PAY_RECHARGELIST, params, callback);
    }

    /**
     * The amount goes into params before signing and is repeated in the form; signstr comes only
     * from params, so the order of body fields has no bearing on it.
     */
    public void buildAliPayOrder(String baseUrl,String amount,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("amount",amount);
        FormBody  requestBody=new FormBody.Builder()
                .add("amount",amount)
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_PAY+API_PAY_BUILDALIPAYORDER, params, requestBody, callback);
    }
//充值 支付宝充值 type 2是弹层充值
    public void buildAliPayOrderDialog(String baseUrl,String amount,ResponseCallback callback){
        // Here type is fixed to the string 2 in both params and body, so it is part of the
        // signature input; the path is the same as in buildAliPayOrder.
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("amount",amount);
        params.put("type","2");
        FormBody  requestBody=new FormBody.Builder()
                .add("amount",amount)
                .add("type","2")
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_PAY+API_PAY_BUILDALIPAYORDER, params, requestBody, callback);
    }





    /**
     * Same shape as buildAliPayOrder, posted to v1/pay/buildWxPayOrder.
     */
    public void buildWxPayOrder(String baseUrl,String amount,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("amount",amount);
        FormBody  requestBody=new FormBody.Builder()
                .add("amount",amount)
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_PAY+API_PAY_BUILDWXPAYORDER, params, requestBody, callback);
    }
    /**
     * Same path as buildWxPayOrder, plus type 2 in both params and the form.
     */
    public void buildWxPayOrderDialog(String baseUrl,String amount,ResponseCallback callback){
        Map<String,String> params = CommonHttpRequestParams.getCommonParams();
        params.put("amount",amount);
        params.put("type","2");
        FormBody  requestBody=new FormBody.Builder()
                .add("amount",amount)
                .add("type","2")
                .add("signstr", CommonHttpRequestParams.sortMapByValues(params)).build();
        NetworkHelper.ins().postByFileForm(baseUrl, API_V1_PAY+API_PAY_BUILDWXPAYORDER, params, requestBody, callback);
    }



}
