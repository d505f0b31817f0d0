/*
 * Mutable holder of the logged-in user's id, nuid, nickname, head image and sex, with a getter and
 * a setter for each, so a parser can fill it through the setters and screens can update it in
 * place.
 */
package com.calvomex.chat.model;

/**
 * The logged-in user. fastjson fills it from the login data through the setters; Gson stores it
 * locally.
 */
public class User {
    private String id;
    private String nuid;
    private String nickname;
    private String headImage;
    /**
     * sex is a boxed Integer, so an unset value is null, not 0.
     */
    private Integer sex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNuid() {
        return nuid;
    }

    public void setNuid(String nuid) {
        this.nuid = nuid;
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

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }
}
