/*
 * Holds one user's profile values as a Serializable bean: images, nickname, introduction, voice
 * clip, online state, counts, prices, labels, location and verification states. Setters store
 * values unchanged, and most getters return the stored field as is. getIndustry and getNuid
 * substitute a default for empty or null values, and voiceState starts at 2 rather than 0.
 * Primitive int fields read 0 when never set, while boxed Integer fields read null. toString reads
 * the raw fields, so it shows stored values rather than the getter defaults.
 */
package com.calvomex.chat.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class DetailData implements Serializable {

    private String headImage;
    private String birthday;
    /**
     * Primitive, so an unset age reads 0 and cannot be told apart from an explicit 0.
     */
    private int age;
    private String id;
    private String nickname;//昵称
    private String introduction;//自我介绍
    /**
     * Java serialization writes this list and labelList with their elements, so PersonImage and
     * OneMark must be Serializable or writing fails with NotSerializableException; the getter
     * hands out this same list reference, so changes to it alter this object.
     */
    private List<PersonImage> personImage;
    /**
     * Kept as a primitive int defaulting to 0, unlike the Integer fields below that default to
     * null.
     */
    private int  realnameAuthState;//是否实人认证
    private  String  voicePath;//语音介绍
    /**
     * The clip length is held as a String, so callers must parse it before doing arithmetic.
     */
    private  String duration;//语音介绍时长

    /**
     * These boxed fields stay null until set; unboxing an unset one, e.g. int n = getFans(),
     * throws NullPointerException.
     */
    private Integer isOnline;//是否在线
    private Integer fans;//粉丝
    private Integer attention;//关注数
    private Integer audioPrice;//语音聊天价格
    private Integer videoPrice;//视频聊天价格

    private List<OneMark> labelList; //个性标签
    private Integer relation;  //是否关注
    private Integer level;  //等级
    private Integer sex; //性别
    private String city;  //城市
    private String nuid;
    private String industry; //行业
    private String province; //省份
    private String extra;   //话术
    /**
     * Primitive like realnameAuthState, so 0 when never set.
     */
    private int videoAuthState;//是否进行视频认证

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getVideoAuthState() {
        return videoAuthState;
    }

    public void setVideoAuthState(int videoAuthState) {
        this.videoAuthState = videoAuthState;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getIndustry() {
        // TextUtils.isEmpty treats both null and "" as empty, so either yields the placeholder 未知;
        // a string of spaces counts as non-empty and is returned unchanged. The setter stores the
        // raw value, so the field itself can still be null.
        return  TextUtils.isEmpty(industry)?"未知":industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    public Integer getFans() {
        return fans;
    }

    public void setFans(Integer fans) {
        this.fans = fans;
    }

    public String getNuid() {
        // Maps only null to the empty string, so callers never receive null. Example: after
        // setNuid(null), getNuid() returns "" while toString still prints nuid='null'.
        return nuid==null?"":nuid;
    }

    public void setNuid(String nuid) {
        this.nuid = nuid;
    }

    public List<OneMark> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<OneMark> labelList) {
        this.labelList = labelList;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public Integer getAudioPrice() {
        return audioPrice;
    }

    public void setAudioPrice(Integer audioPrice) {
        this.audioPrice = audioPrice;
    }

    public Integer getVideoPrice() {
        return videoPrice;
    }

    public void setVideoPrice(Integer videoPrice) {
        this.videoPrice = videoPrice;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getAttention() {
        return attention;
    }

    public void setAttention(Integer attention) {
        this.attention = attention;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<PersonImage> getPersonImage() {
        return personImage;
    }

    public void setPersonImage(List<PersonImage> personImage) {
        this.personImage = personImage;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getRealnameAuthState() {
        return realnameAuthState;
    }

    public void setRealnameAuthState(int realnameAuthState) {
        this.realnameAuthState = realnameAuthState;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Set to 2 when the object is constructed, unlike the other int fields that start at 0; a
     * setVoiceState call replaces it.
     */
    private  int voiceState=2;
    public int getVoiceState() {
        return voiceState;
    }
    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }

    @Override
    public String toString() {
        // Concatenates raw fields instead of calling the getters, so an unset industry prints as
        // 'null' rather than the getter's placeholder; voiceState is wrapped in quotes although it
        // is an int.
        return "DetailData{" +
                "videoAuthState=" + videoAuthState +
                ", relation=" + relation +
                ", city='" + city + '\'' +
                ", level=" + level +
                ", sex=" + sex +
                ", industry='" + industry + '\'' +
                ", isOnline=" + isOnline +
                ", fans=" + fans +
                ", nuid='" + nuid + '\'' +
                ", labelList=" + labelList +
                ", province='" + province + '\'' +
                ", audioPrice=" + audioPrice +
                ", videoPrice=" + videoPrice +
                ", nickname='" + nickname + '\'' +
                ", attention=" + attention +
                ", id='" + id + '\'' +
                ", age=" + age +
                ", introduction='" + introduction + '\'' +
                ", personImage=" + personImage +
                ", headImage='" + headImage + '\'' +
                ", birthday='" + birthday + '\'' +
                ", extra='" + extra + '\'' +
                ", realnameAuthState=" + realnameAuthState +
                ", voicePath='" + voicePath + '\'' +
                ", duration='" + duration + '\'' +
                ", voiceState='" + voiceState + '\'' +
                '}';
    }
}
