/*
 * Reply whose page of likes sits at data.result; getData is null when the reply lacks a data
 * object, and result may likewise be null.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.SquarePraise;

import java.util.List;

/**
 * Likes of a moment, one page in data.result.
 */
public class DzRespnse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<SquarePraise> result;

        public List<SquarePraise> getResult() {
            return result;
        }
    }
}
