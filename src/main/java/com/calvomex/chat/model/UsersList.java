/*
 * Read-only search result record with the same fields as Recommend, except that the key is named
 * id instead of uid and it adds nuid and level.
 */
package com.calvomex.chat.model;

import java.util.List;

/**
 * A user found by search.
 */
public class UsersList {
    private String id;
    private String nuid;
    private String nickname;
    private String headImage;
    /**
     * The Integer fields from age to videoAuthState are null when absent, so unbox them only after
     * a null check.
     */
    private Integer age;
    private Integer sex;
    private Integer level;
    private String city;
    private String industry;
    private Integer isOnline;
    private Integer videoAuthState;
    /**
     * labelList may be null when the reply omits it, so check it before iterating.
     */
    private List<Mark> labelList;

    public String getId() {
        return id;
    }

    public String getNuid() {
        return nuid;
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

    public Integer getLevel() {
        return level;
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
