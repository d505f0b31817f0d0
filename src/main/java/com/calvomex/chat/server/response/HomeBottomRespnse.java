/*
 * Reply carrying one page of recommended users; callers read it as getData().getResult(), and a
 * payload without data leaves getData() null.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.Recommend;

import java.util.List;

/**
 * One page of recommended users, in data.result.
 */
public class HomeBottomRespnse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Recommend> result;

        public List<Recommend> getResult() {
            return result;
        }
    }
}
