package com.calvomex.chat.server.response;

import com.calvomex.chat.model.DynamicSquare;

import java.util.List;

/**
 * One page of a user's own moments, in data.result.
 */
public class DynamicSquareReult extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DynamicSquare> result;

        public List<DynamicSquare> getResult() {
            return result;
        }
    }
}
