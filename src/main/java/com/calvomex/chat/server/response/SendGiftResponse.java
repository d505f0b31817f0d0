package com.calvomex.chat.server.response;

/**
 * The balance left after a gift was sent.
 */
public class SendGiftResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
