/*
 * Reply body whose data field is a list of PersonLabel entries, alongside whatever fields
 * BaseResponse holds.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.PersonLabel;

import java.util.List;

public class AudienceListResponse extends BaseResponse {


    private List<PersonLabel> data;

    public List<PersonLabel> getData() {
        return data;
    }

    public void setData(List<PersonLabel> data) {
        this.data = data;
    }

}
