/*
 * Extends BaseResponse with a list of DynamicSquare items, held under the name result rather than
 * data.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.DynamicSquare;

import java.util.List;

public class PageResonse extends BaseResponse {
    private List<DynamicSquare> result;

    public List<DynamicSquare> getResult() {
        return result;
    }

    public void setResult(List<DynamicSquare> result) {
        this.result = result;
    }
}
