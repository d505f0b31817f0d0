package com.calvomex.chat.server.response;

import com.calvomex.chat.model.SquareAdmire;

import java.util.List;

/**
 * Rewards given to a moment, one page in data.result.
 */
public class DsRespnse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<SquareAdmire> result;

        public List<SquareAdmire> getResult() {
            return result;
        }
    }
}
