/*
 * Sends a gift through Api_Reward and routes the reply to the caller's listener. On success it
 * passes the gift and the balance from SendGiftResponse. Code 107 passes the product list from
 * ProduceDataResponse, and other codes show the server message as a toast. A single instance comes
 * from the lazily loaded holder.
 */
package com.calvomex.chat.manager;

import com.google.gson.Gson;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.GiftBean;
import com.calvomex.chat.model.GiftSendBase;
import com.calvomex.chat.model.ProductData;
import com.calvomex.chat.server.api.Api_Reward;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.ProduceDataResponse;
import com.calvomex.chat.server.response.SendGiftResponse;
import com.calvomex.chat.utils.ClickUtil;

import java.util.List;

/**
 * 礼物发送管理类
 */

public class GiftSendManager extends GiftSendBase {

	public static GiftSendManager ins() {
		return SingletonHolder.INTANCE;
	}

	private GiftSendManager() {

	}

	public void sendGift(String uid, long giftId, final GiftBean giftBean,
			final SendGiftRequestListener callback) {
		// A click that the guard rejects returns without a request or any callback.
		if (ClickUtil.isGiftFastClick()) return;
		Api_Reward.ins().reward(uid, giftId, new StringResponseCallback() {
			@Override
			public boolean onStringResponse(String source, int code, String message,
					int data, boolean isC) {
				if (code == HttpResponseCode.HTTP_SUCCESS) {
					SendGiftResponse response = new Gson().fromJson(source, SendGiftResponse.class);
					callback.success(giftBean, response.getData().getBalance());
				} else if (code == 107) {
					ProduceDataResponse response = new Gson().fromJson(source, ProduceDataResponse.class);
					callback.noMoney(response.getData());
				} else {
					// Neither listener method runs here, so callers get no signal for these
					// failures.
					ToastUtil.showShort(message);
				}
				return false;
			}
		});
	}

	public interface SendGiftRequestListener {
		/**
		 * coin carries the balance string taken from the success response.
		 */
		void success(GiftBean giftbean, String coin);
		void noMoney(List<ProductData> list);
	}

	private static class SingletonHolder {
		private static final GiftSendManager INTANCE = new GiftSendManager();
	}
}
