package com.calvomex.chat.model;

/**
 * A sign-in reward. rewardType "1": amount in 金豆, "2": amount in 金币.
 */
public class SignData {
    private String amount;
    private String rewardType;

    public String getAmount() {
        return amount;
    }

    public String getRewardType() {
        return rewardType;
    }
}
