// Stand-in for Tencent IM v2's V2TIMMessage: a sent message (the app reads nothing from it).
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    V2TIMMessage() {
    }
}
