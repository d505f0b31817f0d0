/*
 * Extends BaseResponse with a list of PersonLabel entries in its data field, null until set.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.PersonLabel;

import java.util.List;

public class PersonLabelResponse extends BaseResponse {
    private List<PersonLabel> data;

    public List<PersonLabel> getData() {
        return data;
    }

    public void setData(List<PersonLabel> data) {
        this.data = data;
    }
}
