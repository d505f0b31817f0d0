/*
 * Callbacks for a payment outcome: the SDK's PayResp, an error code, cancellation, or notSupport.
 */
package com.calvomex.chat.helper;

import com.tencent.mm.opensdk.modelpay.PayResp;

public interface WxpayResultListener {
    void payResult(PayResp resp);

    void onError(int errorCode);

    void onCancel();

    void notSupport();
}
