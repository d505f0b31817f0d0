/*
 * Integer type codes for chat protocol messages, covering call control, balance and level
 * warnings, broadcast and report notices.
 */
package com.calvomex.chat.constant;

public class MessageProtocol {
    /**
     * 5007 is the only code outside the 6xxx and 7xxx ranges.
     */
    public static final int PROTOCOL_CLOSE = 5007;//单聊中隐藏视频
    public static final int PROTOCOL_LETTER = 6001;
    public static final int PROTOCOL_CLOSE_CAMMERA = 6002;
    public static final int PROTOCOL_NO_MONEY_WARN = 6005;//余额不足提示
    public static final int PROTOCOL_PERSON_LEVEL_WARN = 6006;//通话时个人升级问题提示
    public static final int PROTOCOL_BROADCAST = 6007; //发送广播开始通话
    public static final int PROTOCOL_VIDEO_AUDIO_WARN = 7000;//收到视频消息或电话的问题
    public static final int PROTOCOL_SAFTY_WARN = 7001;//被他人举报问题


}
