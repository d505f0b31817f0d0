/*
 * Receives WeChat's payment result when WeChat starts this activity, with the same handling on a
 * fresh launch and on a relaunch. The SDK parses the intent and calls back with the response. Only
 * payment responses are forwarded to WxpayUtil, and the activity then closes.
 */
package com.calvomex.chat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvomex.chat.helper.WxpayUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付完成后由微信启动,把结果交给WxpayUtil
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest result rather than the one that first created
        // the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // Other response types reaching this activity are ignored.
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    WxpayUtil.onPayResp(baseResp);
                }
            }
        });
        // Closes whatever the result was, since the activity has no screen of its own.
        finish();
    }
}
