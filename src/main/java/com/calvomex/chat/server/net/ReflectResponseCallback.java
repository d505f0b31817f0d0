package com.calvomex.chat.server.net;

import com.calvomex.basenet.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Response回调的抽象类
 */
public abstract class ReflectResponseCallback<T> extends ResponseCallback {
	//@formatter:off
	/**
	 * API的返回数据解析结构建议：
	 * {
	 * 	"code":200,
	 *	"message": "成功",
	 *	"data": {
	 *		"xxxx": "xxxx",
	 *		"D": "D"
	 *	}
	 * }
	 */
	//@formatter:on

	@Override
	public boolean onResponse(Object response, int statusCode, String msg, int totalLength, boolean isCache) {
		// Only a byte[] body with statusCode 0 is parsed as JSON. Every other case falls through
		// and is passed on with the transport status and message.
		if(statusCode == 0 && response != null && response instanceof byte[]) {
			Object dat = null;
			int code;
			String err_msg;
			try {
				String strResp = new String((byte[]) response);
				JSONObject json = new JSONObject(strResp);
				code = json.optInt("code", -1);
				err_msg = json.optString("message");
				// A missing or non-numeric "code" gives -1, which is reported with the no-network
				// text and no data.
				if (code == -1) {
					err_msg = "我的天啊，没有网啦！";
				}
				// API解析JSON数据
				Object data = json.opt("data");
				if (code != -1) {
					dat = data;
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				// Any parse failure is reported as code -1 with an empty message, not the
				// no-network text.
				return onReflectResponse(null, -1, "", totalLength, isCache);
			}
			// T is erased, so this cast is not checked here. A "data" value of the wrong
			// type fails only where the subclass uses it.
			return onReflectResponse((T) (dat), code, err_msg, totalLength, isCache);
		}
		if (statusCode == -1) {
			msg = "我的天啊，没有网啦！";
		}
		return onReflectResponse(null, statusCode, msg, totalLength, isCache);
	}

	/**
	 * 代替onResponse, 返回值同为是否中断广播
	 *
	 * @param r           返回的数据
	 * @param code        状态码
	 * @param message     错误信息
	 * @param totalLength 数据长度
	 * @param isCache     是否为缓存数据
	 * @return 是否中断广播
	 */
	public abstract boolean onReflectResponse(T r, int code, String message, int totalLength, boolean isCache);
}
