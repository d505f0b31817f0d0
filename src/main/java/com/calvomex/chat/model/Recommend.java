/*
 * Read-only recommended-user record whose only setter is setUid; its label list holds Mark entries
 * that each carry a title.
 */
package com.calvomex.chat.model;

import java.util.List;

/**
 * A user recommended on the home screen.
 */
public class Recommend {
    private String uid;
    private String nickname;
    private String headImage;
    private Integer age;
    private Integer sex;
    private String city;
    private String industry;//行业
    /**
     * isOnline and videoAuthState are boxed, so an absent value is null rather than 0 and must be
     * checked before unboxing.
     */
    private Integer isOnline;//是否在线
    private Integer videoAuthState;//是否视频认证
    /**
     * labelList may be null when the reply omits it, so iterate only after a null check.
     */
    private List<Mark> labelList;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getCity() {
        return city;
    }

    public String getIndustry() {
        return industry;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public Integer getVideoAuthState() {
        return videoAuthState;
    }

    public List<Mark> getLabelList() {
        return labelList;
    }
}
