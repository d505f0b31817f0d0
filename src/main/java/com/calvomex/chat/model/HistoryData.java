package com.calvomex.chat.model;

/**
 * One withdrawal record. state: 0 申请, 2 拒绝, 3 通过审核, 4 失败, 9 成功.
 */
public class HistoryData {
    private String createDate;
    private String money;
    private Integer state;

    public String getCreateDate() {
        return createDate;
    }

    public String getMoney() {
        return money;
    }

    public Integer getState() {
        return state;
    }
}
