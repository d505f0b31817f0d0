// Stand-in for Tencent IM v2's V2TIMMessage: a sent message, known by the id the relay gave it.
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    private final String msgID;

    V2TIMMessage(String msgID) {
        this.msgID = msgID;
    }

    public String getMsgID() {
        return msgID;
    }
}
