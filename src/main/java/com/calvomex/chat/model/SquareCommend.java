/*
 * Serializable record pairing two users, one described by avatar, nickname and uid and the other
 * by the by-prefixed avatar, nickname and uid, along with an exchange id, its content and a
 * timestamp. It holds data only: every accessor reads or writes one field without checks, and
 * toString prints all nine fields.
 */
package com.calvomex.chat.model;

import java.io.Serializable;

public class SquareCommend implements Serializable {

    private String avatar;//用户头像
    private String byAvatar;//被点赞人头像
    /**
     * Together with byAvatar and byUid, these by-prefixed fields describe the second user.
     */
    private String byNickname;
    private String byUid;

    private String exchangeContent;
    private String exchangeId;
    private String nickname;

    /**
     * Primitive long, so an unset timestamp reads as 0 while unset strings read as null.
     */
    private long timestamp;
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getByAvatar() {
        return byAvatar;
    }

    public void setByAvatar(String byAvatar) {
        this.byAvatar = byAvatar;
    }

    public String getByNickname() {
        return byNickname;
    }

    public void setByNickname(String byNickname) {
        this.byNickname = byNickname;
    }

    public String getByUid() {
        return byUid;
    }

    public void setByUid(String byUid) {
        this.byUid = byUid;
    }

    public String getExchangeContent() {
        return exchangeContent;
    }

    public void setExchangeContent(String exchangeContent) {
        this.exchangeContent = exchangeContent;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * String fields are wrapped in single quotes and the timestamp printed bare; a null field
     * prints as null.
     */
    @Override
    public String toString() {
        return "SquareCommend{" +
                "avatar='" + avatar + '\'' +
                ", byAvatar='" + byAvatar + '\'' +
                ", byNickname='" + byNickname + '\'' +
                ", byUid='" + byUid + '\'' +
                ", exchangeContent='" + exchangeContent + '\'' +
                ", exchangeId='" + exchangeId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", timestamp=" + timestamp +
                ", uid='" + uid + '\'' +
                '}';
    }
}
