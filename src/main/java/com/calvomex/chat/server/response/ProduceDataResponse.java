package com.calvomex.chat.server.response;

import com.calvomex.chat.model.ProductData;

import java.util.List;

/**
 * Response whose data payload is a list of recharge or exchange options.
 * IM bodies with code 6005 also carry a duration.
 */
public class ProduceDataResponse extends BaseResponse {
    private List<ProductData> data;
    private String duration;

    public List<ProductData> getData() {
        return data;
    }

    public String getDuration() {
        return duration;
    }
}
