/*
 * Response type that adds an ApplyCall data field to BaseResponse, read and written through its
 * getter and setter.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.ApplyCall;

public class ApplyCallResponse extends BaseResponse {
    private ApplyCall data;

    public ApplyCall getData() {
        return data;
    }

    public void setData(ApplyCall data) {
        this.data = data;
    }
}
