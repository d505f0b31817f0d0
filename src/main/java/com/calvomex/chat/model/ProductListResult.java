/*
 * Serializable holder for a description text and two separate PayList lists, weixinList and
 * zhifubaoList.
 */
package com.calvomex.chat.model;

import java.io.Serializable;
import java.util.List;

public class ProductListResult implements Serializable {
    private String desc;

    private List<PayList> weixinList;

    private List<PayList> zhifubaoList;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the stored list reference, so changes made by the caller affect this object; null
     * until set.
     */
    public List<PayList> getWeixinList() {
        return weixinList;
    }

    public void setWeixinList(List<PayList> weixinList) {
        this.weixinList = weixinList;
    }

    public List<PayList> getZhifubaoList() {
        return zhifubaoList;
    }

    public void setZhifubaoList(List<PayList> zhifubaoList) {
        this.zhifubaoList = zhifubaoList;
    }
}
