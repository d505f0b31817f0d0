package com.calvomex.chat.model;

/**
 * One recharge or exchange option: price, coins and remark.
 * fastjson fills it through the setters.
 */
public class ProductData {
    private String money;//价格
    private int amount;//金币数
    private String remark;//说明

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
