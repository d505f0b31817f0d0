package com.calvomex.chat.server.response;

import com.calvomex.chat.model.SetBean;

import java.util.List;

/**
 * Response whose data payload is the list of setting switches.
 */
public class SwitchListResponse extends BaseResponse {
    private List<SetBean> data;

    public List<SetBean> getData() {
        return data;
    }
}
