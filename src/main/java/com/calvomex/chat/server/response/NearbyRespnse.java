/*
 * Reply body whose data field is a list of Nearby entries, on top of the fields of BaseResponse.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.Nearby;

import java.util.List;

public class NearbyRespnse extends BaseResponse {

    private List<Nearby> data;

    public List<Nearby> getData() {
        return data;
    }

    public void setData(List<Nearby> data) {
        this.data = data;
    }

}
