/*
 * Receives pushed JSON messages. Codes 5007 and 7000 raise app events, and 6007 is stored as a
 * Messages row before a refresh event is sent. Then every registered listener gets the code and
 * the raw JSON on mHandler's thread. Listeners are kept per class simple name in a map created on
 * first use.
 */
package com.calvomex.chat.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.model.Messages;
import com.calvomex.chat.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ImManager {
	private final String TAG=getClass().getSimpleName();
	private Map<String, OnMessageReceivedListener> mListeners;

	/**
	 * Bound to the Looper of the thread that first calls ins(), so listeners run on that thread.
	 */
	private Handler mHandler=new Handler(Looper.myLooper());

	public static ImManager ins() {
		return ImManager.InstanceHolder.instance;
	}

	private static class InstanceHolder {
		private static ImManager instance = new ImManager();
	}

	private ImManager() {

	}

	public void receive(final JSONObject msg) {
		if (msg.optInt("code") == 5007) {
			// 5007:消息标识(小铃铛通知)
			EventManager.ins().sendEvent(EventTag.SHOW_LOGIN_OUT, 0, 0, null);
		}
		if (msg.optInt("code") == 7000) {
			// 语音接听后，推送存入数据库
			EventManager.ins().sendEvent(EventTag.SHOW_VIDEO_AUDIO_MSG, 0, 0, null);
		}
		if (msg.optInt("code") == 6007) {
			// 6007:系统红点消息(小喇叭)
			Messages messages = new Gson().fromJson(msg.toString(), Messages.class);
			messages.setMessage(msg.optString("title"));
			messages.setMessage(msg.optString("message"));
			messages.setSysTime(msg.optLong("sysTime"));
			// For type "1", relateVal is saved as the user's head image and an empty relateVal is
			// stored on the row. Any other type keeps relateVal on the row.
			if (!StringUtil.isEmpty(msg.optString("type")) && msg.optString("type").equals("1")) {
				UserManager.ins().saveHeadImage(msg.optString("relateVal"));
				messages.setRelateVal("");
			} else {
				messages.setRelateVal(msg.optString("relateVal"));
			}
			messages.setMsgId(msg.optString("msgId"));
			messages.setToUid(UserManager.ins().getUserId());
			messages.save();
			EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_SYSTEM_UPDATE, 0, 0, null);
		}
		// Listeners hear every message, including the codes handled above.
		if (mListeners != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Iterating a ConcurrentHashMap tolerates listeners being added or removed
					// during dispatch without a ConcurrentModificationException.
					for (OnMessageReceivedListener listener : mListeners.values()) {
						listener.onReceived(msg.optInt("code"), msg.toString());
					}
				}
			});
		}
	}


	public interface OnMessageReceivedListener {
		void onReceived(int code, String message);
	}

	/**
	 * Listeners are keyed by simple name. A second registration for the same class is ignored
	 * until the first is removed, and classes with equal simple names in different packages share
	 * one slot.
	 */
	public void setOnMessageReceivedListener(Class clz,OnMessageReceivedListener listener){
		if(mListeners == null){
			mListeners = new ConcurrentHashMap<>();
		}
		if(!mListeners.containsKey(clz.getSimpleName())){
			mListeners.put(clz.getSimpleName(),listener);
		}
	}

	public void removeMessageReceivedListener(Class clz){
		if(mListeners == null){
			mListeners = new ConcurrentHashMap<>();
		}
		if(mListeners.containsKey(clz.getSimpleName())){
			mListeners.remove(clz.getSimpleName());
		}
	}
}
