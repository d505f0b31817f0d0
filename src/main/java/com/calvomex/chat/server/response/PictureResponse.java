package com.calvomex.chat.server.response;

import com.calvomex.chat.model.PersonImage;

import java.util.List;

/**
 * The photos of the profile album after a change, in data.list.
 */
public class PictureResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<PersonImage> list;

        public List<PersonImage> getList() {
            return list;
        }
    }
}
