/*
 * Gson-parsed reply whose Data carries one moment's text, media path, counters and unlock flag,
 * plus lists of its likes as SquarePraise and its rewards as SquareAdmire.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.SquareAdmire;
import com.calvomex.chat.model.SquarePraise;

import java.util.List;

/**
 * The detail of one moment, with its likes and rewards.
 */
public class DynamicDetailResponse extends BaseResponse {
    /**
     * data stays null if the reply has no data object, so check getData before use.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Integer age;
        private String content;
        /**
         * createTime is a long here, as in DynamicSquare, while SquarePraise carries its time as a
         * String.
         */
        private long createTime;
        private int fileType;//1 图片, 2 视频
        private Integer level;
        private String path;//图片以;分隔，视频为 封面;视频
        private int praiseNum;
        private int rewardAmount;
        /**
         * praiseNum, rewardAmount and unlock are primitives, so an absent value reads as 0 rather
         * than null.
         */
        private int unlock;//是否已解锁
        private List<SquarePraise> praiseFlowList;
        private List<SquareAdmire> rewardFlowList;

        public Integer getAge() {
            return age;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getFileType() {
            return fileType;
        }

        public Integer getLevel() {
            return level;
        }

        public String getPath() {
            return path;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public int getUnlock() {
            return unlock;
        }

        public List<SquarePraise> getPraiseFlowList() {
            return praiseFlowList;
        }

        public List<SquareAdmire> getRewardFlowList() {
            return rewardFlowList;
        }
    }
}
