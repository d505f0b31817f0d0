/*
 * Search reply nested three levels, read as getData().getUsers().getResult(), with a size value
 * stored beside the result list.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.UsersList;

import java.util.List;

/**
 * Users found by search, in data.users.result.
 */
public class SearchFragmentRespnse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Users users;

        public Users getUsers() {
            return users;
        }
    }

    public static class Users {
        /**
         * Sent apart from result, so it is read as given rather than computed from result.size();
         * 0 when absent.
         */
        private int size;
        private List<UsersList> result;

        public int getSize() {
            return size;
        }

        public List<UsersList> getResult() {
            return result;
        }
    }
}
