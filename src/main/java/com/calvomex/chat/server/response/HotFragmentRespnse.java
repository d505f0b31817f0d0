/*
 * Reply for the popular-rooms screen with two separate payloads under data: the advert list, for a
 * banner, and a page object whose result holds the room entries. Either can be read without the
 * other.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.Adsense;
import com.calvomex.chat.model.HotPageList;

import java.util.List;

/**
 * The popular rooms: adverts, and one page of rooms in data.page.result.
 */
public class HotFragmentRespnse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Adsense> advertises;
        private Page page;

        public List<Adsense> getAdvertises() {
            return advertises;
        }

        public Page getPage() {
            return page;
        }
    }

    /**
     * Mirrors the nested page object, so the room list is reached as
     * getData().getPage().getResult().
     */
    public static class Page {
        private List<HotPageList> result;

        public List<HotPageList> getResult() {
            return result;
        }
    }
}
