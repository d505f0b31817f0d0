package com.calvomex.chat.server.response;

import com.calvomex.chat.model.ChatList;

import java.util.List;

/**
 * One page of the messages exchanged with a user, in data.result.
 */
public class MessageHorstoryResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ChatList> result;

        public List<ChatList> getResult() {
            return result;
        }
    }
}
