/*
 * Read-only row of a moment's reward list; amount and earnings arrive as strings and need parsing
 * before any sum.
 */
package com.calvomex.chat.model;

/**
 * One reward given to a moment.
 */
public class SquareAdmire {
    private String headImage;
    private String nickname;
    private String amount;//打赏金币
    private String earnings;//收益

    public String getHeadImage() {
        return headImage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAmount() {
        return amount;
    }

    public String getEarnings() {
        return earnings;
    }
}
