/*
 * Read-only holder of a matched user's id, head image and name; with no setters, its fields come
 * from deserialisation.
 */
package com.calvomex.chat.model;

/**
 * A user offered by matching.
 */
public class MatchData {
    private String uid;
    private String headImage;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getNickname() {
        return nickname;
    }
}
