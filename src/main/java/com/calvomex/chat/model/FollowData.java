/*
 * Read-only row of a user list with no setters, so a deserialiser fills it; the boxed age and sex
 * stay null when absent.
 */
package com.calvomex.chat.model;

/**
 * One row of the following, fans or close-friends list.
 */
public class FollowData {
    private String uid;
    private String nickname;
    private String headImage;
    private Integer age;
    private Integer sex;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public Integer getAge() {
        return age;
    }

    public Integer getSex() {
        return sex;
    }
}
