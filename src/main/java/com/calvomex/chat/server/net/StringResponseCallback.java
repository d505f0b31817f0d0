/*
 * Turns the raw byte[] results of ResponseCallback into string callbacks. A successful body is
 * decoded, and its JSON "code" and "message" fields are read. The body text is then handed with
 * them to the subclass's onStringResponse. Failed requests pass the transport code and error
 * message through instead.
 */
package com.calvomex.chat.server.net;

import android.text.TextUtils;

import com.calvomex.basenet.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StringResponseCallback extends ResponseCallback {

    @Override
    public boolean onResponse(Object response, int iAjaxCode, String errorMsg, int requestType, boolean isCache) {
        // Only a zero transport code with a byte[] body is parsed. Every other outcome goes to the
        // else branch, where code -1 gets a fixed message in place of errorMsg.
        if (iAjaxCode == 0 && response != null && response instanceof byte[]) {
            String str = null;
            try {
                str = new String((byte[]) response);
                JSONObject obj = new JSONObject(str);
                // -1 marks a body without a "code" field
                int code = obj.optInt("code", -1);
                String msg = obj.optString("message");

                if (code == -1) {
                    msg = "我的天啊，没有网啦！";
                }

                if (response != null && response instanceof byte[] && !TextUtils.isEmpty(response.toString())) {
                    onStringResponse(new String((byte[]) response), code, msg, requestType, isCache);
                } else {
                    onStringResponse(null, code, msg, requestType, isCache);
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON reaches the subclass as a null string with code -1
                // and an empty message.
                return onStringResponse(null, -1, "", requestType, isCache);
            }
        } else {
            return onStringResponse(null, iAjaxCode, iAjaxCode == -1 ? "我的天啊，没有网啦！" : errorMsg, requestType, isCache);
        }
    }

    public abstract boolean onStringResponse(String bean, int iAjaxCode, String errMsg, int requestType, boolean isCache);
}
