/*
 * Reply body whose data field is a single SetBean rather than a list, on top of BaseResponse.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.SetBean;

public class SetSwitchRespnse extends BaseResponse {

    private SetBean data;

    public SetBean getData() {
        return data;
    }

    public void setData(SetBean data) {
        this.data = data;
    }
}
