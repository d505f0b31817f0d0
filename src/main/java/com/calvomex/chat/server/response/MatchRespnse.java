/*
 * Reply listing the users offered by matching; the list sits one level down and is read as
 * getData().getResult(), null when data is absent.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.MatchData;

import java.util.List;

/**
 * Users offered by matching, in data.result.
 */
public class MatchRespnse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MatchData> result;

        public List<MatchData> getResult() {
            return result;
        }
    }
}
