package com.calvomex.chat.model;

/**
 * A banner: a cover image, and the link refVal that a tap opens unless type is "3".
 */
public class Adsense {
    private String cover;//封面
    private String refVal;//跳转值
    private String type;//类型

    public String getCover() {
        return cover;
    }

    public String getRefVal() {
        return refVal;
    }

    public String getType() {
        return type;
    }
}
