/*
 * Serializable message-and-conversation record with getters for every field and setters for most.
 * fromUid, toUid, isChummy, extra, relation, realnameAuthState and videoPath have getters only, so
 * only deserialisation fills them.
 */
package com.calvomex.chat.model;

import java.io.Serializable;

/**
 * One chat message, and also one row of the conversation list (the other user, the last message
 * and the unread count). type: 0 gift, 1 text, 2 image, 3 audio, 4 video, 5 voice call record,
 * 6 video call record, 7 emoji, 8 flower, 9 moment.
 */
public class ChatList implements Serializable {
    /**
     * id identifies the message and uid the other user; both are long primitives and read 0 when
     * absent.
     */
    private long id;//消息id
    /**
     * uid is numeric while fromUid and toUid are strings, so comparing uid with either sender
     * field needs a conversion first.
     */
    private long uid;//对方用户id
    private String fromUid;
    private String toUid;
    /**
     * An absent type leaves the default 0, which the type table reads as a gift.
     */
    private int type;//消息类型
    private String message;//消息内容
    private String nickname;
    private String headImage;
    private long sysTime;//发送时间
    /**
     * giftId belongs with type 0 gift messages.
     */
    private String giftId;
    /**
     * number changes meaning with type: a type 0 message with number 3 is three gifts, and a type
     * 3 message with number 15 is a 15-second clip.
     */
    private int number;//礼物数量/语音秒数
    private int noReadNum;//未读数
    private int isChummy;//是否密友
    private String extra;//话术
    private int relation;//关系
    private int realnameAuthState;//是否实人认证
    /**
     * videoPrice is a String, so any price arithmetic must parse it first.
     */
    private String videoPrice;//视频聊天价格
    private String refVal;
    private String videoPath;
    /**
     * setTempmessage is independent of setMessage, so a row can carry both the real content and
     * this placeholder.
     */
    private String tempmessage;//列表里代替消息内容显示的提示，如[图片]

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNoReadNum() {
        return noReadNum;
    }

    public void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }

    public int getIsChummy() {
        return isChummy;
    }

    public String getExtra() {
        return extra;
    }

    public int getRelation() {
        return relation;
    }

    public int getRealnameAuthState() {
        return realnameAuthState;
    }

    public String getVideoPrice() {
        return videoPrice;
    }

    public void setVideoPrice(String videoPrice) {
        this.videoPrice = videoPrice;
    }

    public String getRefVal() {
        return refVal;
    }

    public void setRefVal(String refVal) {
        this.refVal = refVal;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getTempmessage() {
        return tempmessage;
    }

    public void setTempmessage(String tempmessage) {
        this.tempmessage = tempmessage;
    }
}
