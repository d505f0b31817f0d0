package com.calvomex.chat.model;

import java.util.List;

/**
 * The gift catalogue and the account balance.
 */
public class GiftData {
    private String balance;//余额
    private List<GiftBean> list;

    public String getBalance() {
        return balance;
    }

    public List<GiftBean> getList() {
        return list;
    }
}
