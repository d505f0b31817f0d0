/*
 * Reply carrying one page of wallet flow entries, read as getData().getResult(), with getData()
 * null when the payload has no data.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.WalletData;

import java.util.List;

/**
 * One page of wallet flow entries, in data.result.
 */
public class WalletResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<WalletData> result;

        public List<WalletData> getResult() {
            return result;
        }
    }
}
