/*
 * Reply nested two levels deep: the moments sit at data.page.result next to
 * data.realnameAuthState, so reaching the list passes through two objects, either of which may be
 * null.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.DynamicSquare;

import java.util.List;

/**
 * One page of the moments square, and the viewer's real-name auth state.
 */
public class DynamicSquareResult extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Page page;
        /**
         * An absent auth state reads as 0.
         */
        private int realnameAuthState;

        public Page getPage() {
            return page;
        }

        public int getRealnameAuthState() {
            return realnameAuthState;
        }
    }

    public static class Page {
        private List<DynamicSquare> result;

        public List<DynamicSquare> getResult() {
            return result;
        }
    }
}
