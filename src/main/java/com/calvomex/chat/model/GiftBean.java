package com.calvomex.chat.model;

import com.orm.SugarRecord;

/**
 * A gift of the catalogue. The list is saved with Sugar ORM, with the gift id as the record id.
 */
public class GiftBean extends SugarRecord {
    private String giftId;//礼物id
    private String title;//礼物名
    private String iconUrl;//图标
    private String price;//价格
    private int count;//数量

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
