/*
 * Reply with the sign-in reward entries, read as getData().getList(); a missing data object leaves
 * getData() null.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.SignData;

import java.util.List;

/**
 * The sign-in rewards, in data.list.
 */
public class SignDataRespnse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<SignData> list;

        public List<SignData> getList() {
            return list;
        }
    }
}
