/*
 * Parses responses the same way as JsonResponseCallback, except that on business code 0 the
 * subclass receives the whole top-level JSON object rather than its data field, so it can read any
 * field beside data.
 */
package com.calvomex.chat.server.net;

import com.calvomex.basenet.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListResponseCallback extends ResponseCallback {
    @Override
    public boolean onResponse(Object url, int code, String msg, int tag, boolean cache) {
        if(code == 0 && url != null && url instanceof byte[]){
            byte[] bytes = (byte[]) url;
            try {
                JSONObject unresolveJsonObj = new JSONObject(new String(bytes));
                int retCode = unresolveJsonObj.optInt("code", -1);
                String retMessage = unresolveJsonObj.optString("message");
                if (retCode == -1){
                    retMessage = "我的天啊，没有网啦！";
                }
                // Only code 0 passes the object; any other code, including positive error codes,
                // gives null, so subclasses must check code before using data.
                if(retCode == 0){
                    return onJsonResponse(unresolveJsonObj,retCode,retMessage,tag,cache);//最终数据
                }else{
                    return onJsonResponse(null,retCode,retMessage,tag,cache);//最终数据
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return onJsonResponse(null, -1,"",tag, cache);
        } else {
            // Transport failures keep their code; -1 also gets the fixed no-network message
            // instead of msg.
            return onJsonResponse(null, code, code == -1 ? "我的天啊，没有网啦！" :msg,tag, cache);
        }
    }

    public abstract boolean onJsonResponse(JSONObject data, int code, String msg,int requestCode,  boolean cache);
}
