package com.calvomex.chat.server.response;

import com.calvomex.chat.model.HistoryData;

import java.util.List;

/**
 * Response whose data payload is the list of withdrawal records.
 */
public class HostoryDataResponse extends BaseResponse {
    private List<HistoryData> data;

    public List<HistoryData> getData() {
        return data;
    }
}
