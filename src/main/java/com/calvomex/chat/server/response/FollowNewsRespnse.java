package com.calvomex.chat.server.response;

import com.calvomex.chat.model.FollowData;

import java.util.List;

/**
 * One page of the following, fans or close-friends list, in data.result.
 */
public class FollowNewsRespnse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<FollowData> result;

        public List<FollowData> getResult() {
            return result;
        }
    }
}
