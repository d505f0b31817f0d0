/*
 * Holds a user's account and profile values as a Serializable bean with one getter and setter per
 * field and no logic beyond storage. The values cover identity, level and experience, earnings and
 * balance, prices, verification states, settings and greeting words. Four fields (isBindAccount,
 * bindUrl, audioPrice, videoPrice) are public, so callers can change them without the setters.
 * Boxed Integer fields and object references start as null, and primitive int and double fields
 * start at zero, so callers must null-check before unboxing. toString renders every field except
 * bindId.
 */
package com.calvomex.chat.model;

import java.io.Serializable;
import java.util.List;

public class PagerUser implements Serializable {

    private String birthday;
    /**
     * Public alongside its getter and setter, so writes can bypass setIsBindAccount. It is a boxed
     * Integer that stays null when never set, so null-check it or compare with equals rather than
     * unboxing.
     */
    public Integer isBindAccount;//是否绑定虚拟子账号

    /**
     * Also public; the value is kept as a plain String exactly as set, with no format check.
     */
    public String bindUrl;//虚拟子账号绑定页面

    /**
     * Private, and the one field that toString leaves out.
     */
    private String bindId;

    /**
     * Java serialization of a PagerUser writes this list and settings with their elements, so
     * WordList and SetBean must be Serializable or writeObject throws NotSerializableException;
     * the getters return these same list references.
     */
    private List<WordList> greetWordList;
    /**
     * Primitive, so it reads 0 rather than null when never set; nothing here derives it from xp or
     * xpRate.
     */
    private int diffXp;
    private List<SetBean> settings;/*接受通知*/
    /**
     * Boxed here, so an unset value is null, whereas DetailData keeps the same state as a
     * primitive int that defaults to 0.
     */
    private Integer videoAuthState;//视频认证

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public List<WordList> getGreetWordList() {
        return greetWordList;
    }

    public void setGreetWordList(List<WordList> greetWordList) {
        this.greetWordList = greetWordList;
    }

    public int getDiffXp() {
        return diffXp;
    }

    public void setDiffXp(int diffXp) {
        this.diffXp = diffXp;
    }

    public List<SetBean> getSettings() {
        return settings;
    }

    public void setSettings(List<SetBean> settings) {
        this.settings = settings;
    }

    public Integer getVideoAuthState() {
        return videoAuthState;
    }

    public void setVideoAuthState(Integer videoAuthState) {
        this.videoAuthState = videoAuthState;
    }

    /**
     * A String here but an Integer in DetailData, so copying a level between the two needs an
     * explicit conversion.
     */
    private String level;
    private String headImage;
    private Integer sex;
    /**
     * Boxed, so null until set, like sex, isOnline and fans.
     */
    private Integer chummy;
    private Integer isOnline; //是否在线
    private String type;
    /**
     * Primitive double, so 0.0 when never set; stored as given with no range check.
     */
    private double xpRate;
    private Integer fans;
    private String nuid;
    /**
     * Money-like amounts (earnings, balance, credits and the today, yesterday and month figures)
     * are kept as Strings exactly as set, so any sum or comparison must parse them first.
     */
    private String earnings;//总收益
    private String balance;  //账户余额数
    private String credits;  //积分
    private Integer isFirstCharge;
    private String nickname;
    private String thirdNickname;
    /**
     * Primitive int, so 0 when unset, unlike the boxed attention and age that follow.
     */
    private int xp;
    private Integer attention;//关注数
    private String id;
    private Integer age;
    /**
     * An Integer, unlike the String earnings fields around it, so it is null when unset and cannot
     * hold a fractional amount.
     */
    private Integer totalEarnings;////累计收益
    private String todayEarnings;//今日收益
    private String yesterdayEarnings;//昨日收益
    private String monthEarnings;//当月收益
    private String mobile;//手机号
    private Integer realnameAuthState;//是否实人认证

    /**
     * Public and String-typed here, whereas DetailData holds the audio and video prices as
     * Integer; direct writes can skip setAudioPrice and setVideoPrice.
     */
    public String audioPrice;//语音聊天价格
    public String videoPrice;//视频聊天价格

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getChummy() {
        return chummy;
    }

    public void setChummy(Integer chummy) {
        this.chummy = chummy;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getXpRate() {
        return xpRate;
    }

    public void setXpRate(double xpRate) {
        this.xpRate = xpRate;
    }

    public Integer getFans() {
        return fans;
    }

    public void setFans(Integer fans) {
        this.fans = fans;
    }

    public String getNuid() {
        return nuid;
    }

    public void setNuid(String nuid) {
        this.nuid = nuid;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public Integer getIsFirstCharge() {
        return isFirstCharge;
    }

    public void setIsFirstCharge(Integer isFirstCharge) {
        this.isFirstCharge = isFirstCharge;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getXp() {
        return xp;
    }

    public void setXp(int xp) {
        this.xp = xp;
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

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getTotalEarnings() {
        return totalEarnings;
    }

    public void setTotalEarnings(Integer totalEarnings) {
        this.totalEarnings = totalEarnings;
    }

    public String getTodayEarnings() {
        return todayEarnings;
    }

    public void setTodayEarnings(String todayEarnings) {
        this.todayEarnings = todayEarnings;
    }

    public String getYesterdayEarnings() {
        return yesterdayEarnings;
    }

    public void setYesterdayEarnings(String yesterdayEarnings) {
        this.yesterdayEarnings = yesterdayEarnings;
    }

    public String getMonthEarnings() {
        return monthEarnings;
    }

    public void setMonthEarnings(String monthEarnings) {
        this.monthEarnings = monthEarnings;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getRealnameAuthState() {
        return realnameAuthState;
    }

    public void setRealnameAuthState(Integer realnameAuthState) {
        this.realnameAuthState = realnameAuthState;
    }

    public String getThirdNickname() {
        return thirdNickname;
    }

    public void setThirdNickname(String thirdNickname) {
        this.thirdNickname = thirdNickname;
    }

    public String getAudioPrice() {
        return audioPrice;
    }

    public void setAudioPrice(String audioPrice) {
        this.audioPrice = audioPrice;
    }

    public String getVideoPrice() {
        return videoPrice;
    }

    public void setVideoPrice(String videoPrice) {
        this.videoPrice = videoPrice;
    }

    public Integer getIsBindAccount() {
        return isBindAccount;
    }

    public void setIsBindAccount(Integer isBindAccount) {
        this.isBindAccount = isBindAccount;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so unset boxed fields print as null and unset
        // string fields print as 'null'; public fields are read directly like the private ones.
        return "PagerUser{" +
                "birthday='" + birthday + '\'' +
                ", greetWordList=" + greetWordList +
                ", diffXp=" + diffXp +
                ", settings=" + settings +
                ", videoAuthState=" + videoAuthState +
                ", level='" + level + '\'' +
                ", headImage='" + headImage + '\'' +
                ", sex=" + sex +
                ", chummy=" + chummy +
                ", isOnline=" + isOnline +
                ", type='" + type + '\'' +
                ", xpRate=" + xpRate +
                ", fans=" + fans +
                ", nuid='" + nuid + '\'' +
                ", earnings='" + earnings + '\'' +
                ", balance='" + balance + '\'' +
                ", credits='" + credits + '\'' +
                ", isFirstCharge=" + isFirstCharge +
                ", nickname='" + nickname + '\'' +
                ", thirdNickname='" + thirdNickname + '\'' +
                ", xp=" + xp +
                ", attention=" + attention +
                ", id='" + id + '\'' +
                ", age=" + age +
                ", totalEarnings=" + totalEarnings +
                ", todayEarnings='" + todayEarnings + '\'' +
                ", yesterdayEarnings='" + yesterdayEarnings + '\'' +
                ", monthEarnings='" + monthEarnings + '\'' +
                ", mobile='" + mobile + '\'' +
                ", realnameAuthState=" + realnameAuthState +
                ", audioPrice='" + audioPrice + '\'' +
                ", videoPrice='" + videoPrice + '\'' +
                ", isBindAccount=" + isBindAccount +
                ", bindUrl='" + bindUrl + '\'' +
                '}';
    }
}
