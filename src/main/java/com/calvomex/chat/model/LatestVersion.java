/*
 * Serializable record describing an app release: id, platform, channel, version name and code,
 * size, notes, push time, file path and a forced-update flag, all exposed through plain getters
 * and setters. Numeric fields are boxed Integers, so each can be null when no value was set.
 */
package com.calvomex.chat.model;

import java.io.Serializable;

/**
 * 最新版本
 */
public class LatestVersion implements Serializable {

    private String id;
    private Integer osType;     //平台类型 ;1 android,2 ios
    private String channel;     // 所属渠道
    private String vname;     //版本名称，如 v1.0.1
    private String size;     //最新版本文件大小，单位m
    private Integer vcode;    // 内部版本，数字越大表示版本越新
    private String content;    // 后台管理人员输入的本版本更新的内容
    private Integer pushTime;  // 推送的时间
    private String path;  // 文件路径
    private Integer isForced;   //是否强制升级 0 否 1 是

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returned as stored; values other than 1 or 2 are not rejected.
     */
    public Integer getOsType() {
        return osType;
    }

    public void setOsType(Integer osType) {
        this.osType = osType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    /**
     * Size stays text, so any numeric use needs parsing by the caller.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Returns the boxed value; unboxing it, as in a vcode comparison, throws NullPointerException
     * when it was never set.
     */
    public Integer getVcode() {
        return vcode;
    }

    public void setVcode(Integer vcode) {
        this.vcode = vcode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getPushTime() {
        return pushTime;
    }

    public void setPushTime(Integer pushTime) {
        this.pushTime = pushTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Like getVcode, null when unset, so compare only after a null check.
     */
    public Integer getIsForced() {
        return isForced;
    }

    public void setIsForced(Integer isForced) {
        this.isForced = isForced;
    }

    /**
     * Strings are shown in single quotes and numbers bare; unset fields print as null.
     */
    @Override
    public String toString() {
        return "LatestVersion{" +
                "id='" + id + '\'' +
                ", osType=" + osType +
                ", channel='" + channel + '\'' +
                ", vname='" + vname + '\'' +
                ", size='" + size + '\'' +
                ", vcode=" + vcode +
                ", content='" + content + '\'' +
                ", pushTime=" + pushTime +
                ", path='" + path + '\'' +
                ", isForced=" + isForced +
                '}';
    }
}
