/*
 * Read-only wallet flow entry whose three fields are all strings, so any date or amount in them
 * needs parsing before arithmetic.
 */
package com.calvomex.chat.model;

/**
 * One wallet flow entry.
 */
public class WalletData {
    private String description;
    private String createTime;
    private String flowInfo;

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFlowInfo() {
        return flowInfo;
    }
}
