package com.calvomex.chat.model;

import java.util.List;

/**
 * The gift last picked for sending: its id, title and count, kept on the GiftSendManager
 * singleton. gType 0 lets the count be picked from gnumtype.
 */
public class GiftSendBase {
    private String gid;//礼物id
    private String title;
    private int count;
    private int gType;//礼物类型
    private List<String> gnumtype;//可选的数量

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGid(int gid) {
        this.gid = String.valueOf(gid);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getgType() {
        return gType;
    }

    public List<String> getGnumtype() {
        return gnumtype;
    }
}
