// Stand-in for Tencent IM v2's V2TIMUserInfo: the sender of a received message (the app reads nothing from it).
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {

    V2TIMUserInfo() {
    }
}
