/*
 * Carrier for call events holding the caller's identity, a token and price, and a second uid;
 * every field is a string and read through getters only, null when not filled.
 */
package com.calvomex.chat.server.response;

/**
 * The object carried by the call events 4161 and 4162.
 */
public class MessageTempResponse extends BaseResponse {
    private String uid;
    private String name;
    private String avatar;
    private String id;
    private String token;
    /**
     * price and id are strings here, unlike MessageNoticeResponse's long orderId, so parse them
     * before any arithmetic.
     */
    private String price;
    private String tempMark;
    private String otherUid;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getPrice() {
        return price;
    }

    public String getTempMark() {
        return tempMark;
    }

    public String getOtherUid() {
        return otherUid;
    }
}
