package com.calvomex.chat.model;

/**
 * The withdrawal account and the earnings that can be withdrawn.
 */
public class TxData {
    private String id;
    private String usableEarnings;//可提现收益
    private String account;//账号
    private String realName;//姓名
    private String branch;//开户行

    public String getId() {
        return id;
    }

    public String getUsableEarnings() {
        return usableEarnings;
    }

    public String getAccount() {
        return account;
    }

    public String getRealName() {
        return realName;
    }

    public String getBranch() {
        return branch;
    }
}
