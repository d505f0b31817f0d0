// Stand-in for Tencent IM v2's V2TIMSimpleMsgListener: receives the C2C text messages sent to the
// logged-in user.
package com.tencent.imsdk.v2;

public abstract class V2TIMSimpleMsgListener {
    public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
    }
}
