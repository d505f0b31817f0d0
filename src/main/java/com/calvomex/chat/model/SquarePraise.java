/*
 * Read-only row of a moment's like list; createTime is a String here, unlike DynamicSquare's long
 * createTime.
 */
package com.calvomex.chat.model;

/**
 * One like of a moment.
 */
public class SquarePraise {
    private String headImage;
    private String nickname;
    private String createTime;

    public String getHeadImage() {
        return headImage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreateTime() {
        return createTime;
    }
}
