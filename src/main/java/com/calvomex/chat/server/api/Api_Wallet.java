/*
 * Wraps the wallet endpoints under v1/wallet/: balance, exchange, point or amount flow, conversion
 * info, withdrawal info and records, withdrawal requests and card binding. Queries go out as
 * signed GETs in the same way as the user API: common parameters first, then endpoint fields, then
 * signstr computed over that map. The three writes (exchange, applyWithdraw, bindCard) go through
 * postByFileForm with both the parameter map and a FormBody. In each of them the signature is
 * computed over the map, and signstr goes only into the body, never into the map passed along.
 * Each method builds its own map, so calls share no state.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;
import com.calvomex.chat.server.net.NetWorkRequestParams;

import java.util.Map;

import okhttp3.FormBody;

public class Api_Wallet {
    private static final String API_V1_WALLET = "v1/wallet/";

    private static final String API_WALLET_GETUSERWALLET = "getUserWallet"; //用户余额查询
    private static final String API_WALLET_EXCHANGE = "exchange"; //金币兑换积分
    private static final String API_WALLET_WALLETFLOWWATER = "walletFlowwater"; //积分或金额流水
    private static final String API_WALLET_CONVERSIONAMOUNTLIST = "conversionAmountList"; //积分兑换用户信息查询
    private static final String API_WALLET_APPLYWITHDRAW = "applyWithdraw"; //申请提现
    private static final String API_WALLET_GETWITHDRAWINFO = "getWithdrawInfo"; //提现信息
    private static final String API_WALLET_BINDCARD = "bindCard"; //绑定提现卡信息
    private static final String API_WALLET_WITHDRAWLIST = "withdrawList"; //提现记录列表查询

    /**
     * Lazy singleton through the holder class, which is initialized on the first call.
     */
    public static Api_Wallet ins() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Api_Wallet instance = new Api_Wallet();
    }

    //用户余额查询
    public void getUserWallet(String TAG, String userId, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        // getCommonParams already filled userId from the logged-in session; this put replaces it
        // with the argument, so both the signature and the request carry the caller's userId.
        map.put(NetWorkRequestParams.USERID, userId);
        map.put("signstr", CommonHttpRequestParams.sortMapByValues(map));
        NetworkHelper.ins().get(TAG, API_V1_WALLET + API_WALLET_GETUSERWALLET, map, listener);
    }

    //金币兑换积分
    public void exchange(String TAG, String amount, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        map.put("amount", amount);
        // The body repeats amount and carries signstr; since the map was signed with amount in it,
        // the signed value and the body value are the same string.
        FormBody params = new FormBody.Builder()
                .add("amount", amount)
                .add("signstr", CommonHttpRequestParams.sortMapByValues(map))
                .build();
        NetworkHelper.ins().postByFileForm(TAG, API_V1_WALLET + API_WALLET_EXCHANGE, map, params, listener);
    }

    //积分或金额流水
    public void walletFlowwater(String TAG, String type, int pagenum, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        map.put(NetWorkRequestParams.TYPE, type);
        // Fixed page size of 10; pagenum is converted to decimal text before signing.
        map.put("pagenum", pagenum + "");
        map.put("pagesize", "10");
        map.put("signstr", CommonHttpRequestParams.sortMapByValues(map));
        NetworkHelper.ins().get(TAG, API_V1_WALLET + API_WALLET_WALLETFLOWWATER, map, listener);
    }

    //积分兑换用户信息查询
    public void conversionAmountList(String TAG, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        map.put("signstr", CommonHttpRequestParams.sortMapByValues(map));
        NetworkHelper.ins().get(TAG, API_V1_WALLET + API_WALLET_CONVERSIONAMOUNTLIST, map, listener);
    }

    //申请提现
    public void applyWithdraw(String TAG, String amount, String accountId, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        map.put("amount", amount);
        // The fixed type "3" is put in the map before signing and repeated in the body, so the
        // signed set and the body carry the same endpoint fields.
        map.put(NetWorkRequestParams.TYPE, "3");
        map.put("accountId", accountId);
        FormBody params = new FormBody.Builder()
                .add("amount", amount)
                .add(NetWorkRequestParams.TYPE, "3")
                .add("accountId", accountId)
                .add("signstr", CommonHttpRequestParams.sortMapByValues(map))
                .build();
        NetworkHelper.ins().postByFileForm(TAG, API_V1_WALLET + API_WALLET_APPLYWITHDRAW, map, params, listener);
    }

    //提现信息
    public void getWithdrawInfo(String TAG, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        map.put("signstr", CommonHttpRequestParams.sortMapByValues(map));
        NetworkHelper.ins().get(TAG, API_V1_WALLET + API_WALLET_GETWITHDRAWINFO, map, listener);
    }

    //绑定提现卡信息
    public void bindCard(String TAG, String realName, String idCard, String mobile, String branch, String province, String account, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        map.put("realName", realName);
        map.put("idCard", idCard);
        map.put(NetWorkRequestParams.MOBILE, mobile);
        map.put("branch", branch);
        map.put(NetWorkRequestParams.PROVINCE, province);
        map.put("account", account);
        // The card and identity fields go in the POST body, so they stay out of the URL.
        FormBody.Builder params = new FormBody.Builder().add("signstr", CommonHttpRequestParams.sortMapByValues(map));
        for (String key : new String[]{"realName", "idCard", NetWorkRequestParams.MOBILE, "branch", NetWorkRequestParams.PROVINCE, "account"}) {
            // map.remove returns the value it drops, so each field moves from the map into the
            // body in one step; afterwards the map passed on holds only the common parameters.
            params.add(key, map.remove(key));
        }
        NetworkHelper.ins().postByFileForm(TAG, API_V1_WALLET + API_WALLET_BINDCARD, map, params.build(), listener);
    }

    //提现记录列表查询
    public void withdrawList(String TAG, String date, ResponseCallback listener) {
        Map<String, String> map = CommonHttpRequestParams.getCommonParams();
        // date is passed through unchanged; if it is empty it is still sent but left out of the
        // signature.
        map.put("date", date);
        map.put("signstr", CommonHttpRequestParams.sortMapByValues(map));
        NetworkHelper.ins().get(TAG, API_V1_WALLET + API_WALLET_WITHDRAWLIST, map, listener);
    }
}
