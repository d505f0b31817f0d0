/*
 * Holds one moment's fields with getters, and has setters only for the ones changed locally:
 * unlock, the praise and reward counts, and the display flags. Nested SquareMedia writes four
 * fields to a Parcel in a fixed order that its Parcel constructor reads back.
 */
package com.calvomex.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A moment of the square. It travels in Intents as Serializable, its media as Parcelable
 * SquareMedia. tempWidth, tempHeight, autoPlay and videoError are kept by the list for display
 * only.
 */
public class DynamicSquare implements Serializable {
    private String id;//动态id
    private String uid;//发布者
    private String nickname;
    private String headImage;
    /**
     * age, sex and level are boxed Integer values and stay null when absent, so unboxing them
     * directly can throw.
     */
    private Integer age;
    private Integer sex;
    private Integer level;
    /**
     * relation, type, fileType, unlock and isPraise are primitives that read 0 when absent, and 0
     * is outside the listed codes for type and fileType.
     */
    private int relation;//是否关注
    private String videoPrice;
    private String content;
    private long createTime;
    private int type;//2 收费解锁, 3 关注解锁
    private int fileType;//1 图片, 2 视频
    /**
     * For example, a video moment with path "c.jpg;v.mp4" splits on ';' into the cover and then
     * the video, while an image moment with path "a.jpg;b.jpg" gives two images.
     */
    private String path;//图片以;分隔，视频为 封面;视频
    private int unlock;//是否已解锁
    private int isPraise;//是否已点赞
    /**
     * setPraiseNum and setIsPraise let a like be reflected on the item in place without reloading
     * it.
     */
    private int praiseNum;
    private int rewardAmount;//打赏总数
    /**
     * tempWidth and tempHeight stay 0 until set; they are not transient, so they are serialised
     * along with the server fields.
     */
    private int tempWidth;
    private int tempHeight;
    private boolean autoPlay;
    private boolean videoError;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public Integer getAge() {
        return age;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getLevel() {
        return level;
    }

    public int getRelation() {
        return relation;
    }

    public String getVideoPrice() {
        return videoPrice;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public int getFileType() {
        return fileType;
    }

    public String getPath() {
        return path;
    }

    public int getUnlock() {
        return unlock;
    }

    public void setUnlock(int unlock) {
        this.unlock = unlock;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getTempWidth() {
        return tempWidth;
    }

    public void setTempWidth(int tempWidth) {
        this.tempWidth = tempWidth;
    }

    public int getTempHeight() {
        return tempHeight;
    }

    public void setTempHeight(int tempHeight) {
        this.tempHeight = tempHeight;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isVideoError() {
        return videoError;
    }

    public void setVideoError(boolean videoError) {
        this.videoError = videoError;
    }

    /**
     * One image or video of a moment, handed to the preview screen in an Intent.
     * lock: shown blurred until unlocked; mask: shown under a mask.
     */
    public static class SquareMedia implements Parcelable {
        private String url;
        private String cover;
        private boolean lock;
        private boolean mask;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public boolean isLock() {
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        public boolean isMask() {
            return mask;
        }

        public void setMask(boolean mask) {
            this.mask = mask;
        }

        /**
         * Leaves url and cover null and both flags false.
         */
        public SquareMedia() {
        }

        /**
         * The reads must mirror writeToParcel's order (url, cover, lock, mask); swapping either
         * side puts values in the wrong fields.
         */
        protected SquareMedia(Parcel in) {
            url = in.readString();
            cover = in.readString();
            // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte
            // reads back as true.
            lock = in.readByte() != 0;
            mask = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(cover);
            dest.writeByte((byte) (lock ? 1 : 0));
            dest.writeByte((byte) (mask ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        /**
         * Android looks up this static CREATOR to rebuild SquareMedia from a Parcel, for example
         * when reading it back out of an Intent.
         */
        public static final Creator<SquareMedia> CREATOR = new Creator<SquareMedia>() {
            @Override
            public SquareMedia createFromParcel(Parcel in) {
                return new SquareMedia(in);
            }

            @Override
            public SquareMedia[] newArray(int size) {
                return new SquareMedia[size];
            }
        };
    }
}
