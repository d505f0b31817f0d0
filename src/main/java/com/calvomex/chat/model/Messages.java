/*
 * Stores one message record as a Sugar ORM entity: title, text, type, read flag, timestamp and
 * related ids. Each field maps to a column, and SugarRecord supplies saving and loading. The
 * @Column annotations pin two column names. getSysTime fills in the current time when no timestamp
 * was set.
 */
package com.calvomex.chat.model;

import com.orm.SugarRecord;
import com.orm.dsl.Column;

import java.io.Serializable;

public class Messages extends SugarRecord implements Serializable {
    private String title;
    private String message;
    private String type;
    /**
     * Has no getter or setter in this class; it starts at 0 and appears only in toString here.
     */
    private long otherUid = 0L;
    @Column(name = "is_read")
    private int isRead = 1;
    private long sysTime;
    private String relateVal;
    private String msgId;

    @Column(name = "to_uid")
    private String toUid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getSysTime() {
        // A stored 0 means unset: the getter then returns the current clock, so two calls can
        // differ, e.g. 1000 then 1003 ms, while the field and toString still hold 0.
        return sysTime == 0 ? System.currentTimeMillis() : sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public String getRelateVal() {
        return relateVal;
    }

    public void setRelateVal(String relateVal) {
        this.relateVal = relateVal;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    @Override
    public String toString() {
        return "Messages{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", otherUid=" + otherUid +
                ", isRead=" + isRead +
                ", sysTime=" + sysTime +
                ", relateVal='" + relateVal + '\'' +
                ", msgId='" + msgId + '\'' +
                ", toUid='" + toUid + '\'' +
                '}';
    }
}
