/*
 * Sends a WeChat pay request and routes its reply back to the listener that started it, which a
 * static field holds between weixinPay and onPayResp. A later request that passes the support
 * check replaces any listener still waiting.
 */
package com.calvomex.chat.helper;

import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付:把服务端下单得到的PayReq交给微信,结果由wxapi.WXPayEntryActivity交回给监听
 */
public class WxpayUtil {

    private static WxpayResultListener sListener;

    public static void weixinPay(PayReq req, WxpayResultListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(Utils.getApp(), req.appId);
        api.registerApp(req.appId);
        // A missing app or an SDK level below the pay threshold ends here through notSupport, and
        // the listener is not stored.
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            listener.notSupport();
            return;
        }
        sListener = listener;
        api.sendReq(req);
    }

    /**
     * 微信返回的支付结果:0 成功,-2 用户取消,其余为失败
     */
    public static void onPayResp(BaseResp resp) {
        // Reading and clearing the field first makes each stored listener fire at most once; a
        // reply with no stored listener is dropped.
        WxpayResultListener listener = sListener;
        sListener = null;
        if (listener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.payResult((PayResp) resp);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel();
        } else {
            listener.onError(resp.errCode);
        }
    }
}
