package com.calvomex.chat.server.response;

import com.calvomex.chat.model.ChatList;

/**
 * Not an HTTP reply: the body of an IM message (code 6001 chat, 7001 call), and the data of a
 * sent chat message.
 */
public class MessageNoticeResponse extends BaseResponse {
    private int type;
    private int state;
    private String fromUid;
    private String toUid;
    private long msgId;
    private String giftId;
    private int number;
    private String isGreet;
    private String consume;
    private long orderId;//通话订单号
    private String fromToken;
    private String toToken;
    private String price;
    private String message;
    private int noReadSum;
    private ChatList user;//发送者和消息

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getFromUid() {
        return fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getNumber() {
        return number;
    }

    public String getIsGreet() {
        return isGreet;
    }

    public String getConsume() {
        return consume;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getFromToken() {
        return fromToken;
    }

    public String getToToken() {
        return toToken;
    }

    public String getPrice() {
        return price;
    }

    public String getMessage() {
        return message;
    }

    public int getNoReadSum() {
        return noReadSum;
    }

    public ChatList getUser() {
        return user;
    }
}
