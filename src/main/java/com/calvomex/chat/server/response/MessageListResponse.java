/*
 * Reply for the conversation list screen: the rows, an overall unread count and an auth-state
 * number, all under data and read through getters only.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.ChatList;

import java.util.List;

/**
 * The conversation list, the total unread count and the viewer's real-name auth state.
 */
public class MessageListResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ChatList> list;
        /**
         * A total kept apart from the per-row counts, which MessageAdapter reads from each
         * ChatList's own getNoReadNum().
         */
        private int noReadNum;
        private int realnameAuthState;

        public List<ChatList> getList() {
            return list;
        }

        public int getNoReadNum() {
            return noReadNum;
        }

        public int getRealnameAuthState() {
            return realnameAuthState;
        }
    }
}
