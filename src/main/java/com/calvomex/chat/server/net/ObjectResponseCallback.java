/*
 * Turns a raw network response into a parsed business result. When the transport code is 0 and the
 * payload is bytes, it decodes them as JSON and passes the "code", "message" and "data" fields to
 * the abstract onObjectResponse. Otherwise it forwards the transport code and message with null
 * data.
 */
package com.calvomex.chat.server.net;

import com.calvomex.basenet.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ObjectResponseCallback extends ResponseCallback {

    @Override
    public boolean onResponse(Object url, int code, String msg, int tag, boolean cache) {
        //已经成功
        if (code == 0 && url != null && url instanceof byte[]) {
            byte[] bytes = (byte[]) url;
            try {
                JSONObject unresolveJsonObj = new JSONObject(new String(bytes));
                // A missing or non-integer "code" becomes -1, which is handled like a network
                // failure and gets the fixed no-network message.
                int retCode = unresolveJsonObj.optInt("code", -1);//业务成功与否
                String retMessage = unresolveJsonObj.optString("message");
                if (retCode == -1){
                    retMessage = "我的天啊，没有网啦！";
                }
                //opt用于处理这种data为一个String或int等不可转换JsonArray/JsonObj的格式，保证回调不会异常（列如"data" : "123"，"data" : true等格式）
                Object data = unresolveJsonObj.opt("data");
                if(retCode != -1){
                    onObjectResponse(data, retCode,retMessage, tag, cache);//最终数据;
                }else{
                    onObjectResponse(null, retCode,retMessage, tag, cache);//最终数据;
                }
                // Returns true whatever onObjectResponse returned.
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only when the body is not valid JSON, and reported as code -1 with an empty
            // message.
            return onObjectResponse(null, -1, "",tag, cache);
        } else {
            // A transport code of -1 replaces msg with the fixed no-network message.
            return onObjectResponse(null, code, code == -1 ? "我的天啊，没有网啦！" :msg, tag, cache);
        }
    }

    /**
     * 处理请求结果
     *
     * @param data  服务器返回的 data 字段
     * @param code  成功或错误码
     * @param msg   错误信息
     * @param tag   请求的标识
     * @param cache 是否从缓存中读取的
     * @return 是否成功处理
     */
    public abstract boolean onObjectResponse(Object data, int code, String msg, int tag, boolean cache);

}
