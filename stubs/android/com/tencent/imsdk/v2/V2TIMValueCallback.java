// Stand-in for Tencent IM v2's V2TIMValueCallback: the outcome of a call that yields a value.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
