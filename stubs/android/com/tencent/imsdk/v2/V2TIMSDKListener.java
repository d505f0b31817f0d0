// Stand-in for Tencent IM v2's V2TIMSDKListener: told when the login was taken over by a newer login
// of the same user elsewhere.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }
}
