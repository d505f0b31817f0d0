/*
 * Extends BaseResponse with a single GiftData payload, exposed through a plain getter and setter.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.GiftData;

public class GiftResponse extends BaseResponse {
    private GiftData data;

    public GiftData getData() {
        return data;
    }

    public void setData(GiftData data) {
        this.data = data;
    }
}
