/*
 * Extends BaseResponse with a single TxData payload, exposed through a plain getter and setter.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.TxData;

public class TixianResponse extends BaseResponse {
    private TxData data;

    public TxData getData() {
        return data;
    }

    public void setData(TxData data) {
        this.data = data;
    }
}
