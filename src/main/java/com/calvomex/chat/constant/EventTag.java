/*
 * Integer tags that identify in-app notification events, grouped by the home screen they target.
 * Receivers compare an incoming tag with these constants to decide what to refresh or show. Every
 * value is distinct, and each group keeps to its own numeric range, so a new tag should take an
 * unused number inside its group's range.
 */
package com.calvomex.chat.constant;

/**
 * 流程通知Tag
 */
public class EventTag {
    /**
     * 通知主fragment
     */
    public static final int SHOW_LOGIN_AGAIN = 4134;//后台登录冲突弹框
    public static final int SHOW_REFRSH_UPDATE = 4135;//更新
    public static final int SHOW_LOGIN_OUT = 4137;//后台退出
    public static final int SHOW_REFRESH_MONEY = 4160;
    public static final int TAKE_SHOW_YUYIN = 4161;
    public static final int TAKE_SHOW_SHIPIN = 4162;
    public static final int CLEAN_MSR_MSG_NO_READ = 4163;//清空别人的未读消息个数
    public static final int CLEAN_MY_MSG_NO_READ = 4164;//清空我的未读消息个数
    public static final int UPDATE_SYSTEM_MSG = 4165;//更新系统消息
    public static final int DYNAMIC_UPDATE_VIEW = 4166;//动态更新部分view
    public static final int SHOW_DIALOG_ANIMAL = 4167;//守护列表升级或者主播向用户告白，动画展示
    public static final int DETAIL_UNLOCK_DATE = 4168;//解锁详情聊天
    public static final int DETAIL_DELETE_CIRCLE = 4169;
    /**
     * Values in the main-fragment group are not in numeric order: this run drops back to
     * 4144–4152, below the 416x tags declared above, and 4149 is skipped.
     */
    public static final int SHOW_REFRSH_UPDATE_DETAIL = 4144;//更新详情更新
    public static final int SHOW_REFRSH_BOY_ADD_EXP = 4145;       //更新用户经验值
    public static final int SHOW_REFRSH_ANSWER_LIST = 4146;//问答更新
    public static final int SHOW_REFRSH_BALANCE = 4147;//更新余额
    public static final int SHOW_REFRSH_SYSTEM_UPDATE = 4148;
    public static final int SHOW_REFRSH_MOSHENGREN_MSG = 4150;//更新男生用户消息
    public static final int SHOW_REFRSH_MSG_FRAGMENT = 4151;//更新消息列表
    public static final int SHOW_VIDEO_AUDIO_MSG = 4152; //收到视频消息
    /**
     * 首页DynamicFragment
     */
    public static final int MINE_REFRESH_MOMENTS = 4176;//我的动态更新
    public static final int DETAIL_UPDATE_DATE = 4177;
    /**
     * 首页MomentsFragment
     */
    public static final int DYNAMIC_DETAIL_DS_ANIMAL = 4183;//动态详情播放礼物动画
    /**
     * Declaration order here differs from numeric order, running 4183, 4184, 4182, 4181.
     */
    public static final int UPDATE_MIYOU_MSG = 4184;
    public static final int DYNAMIC_UPDATE_MT_CIRCLE = 4182;//动态更新最新的朋友圈
    public static final int DYNAMIC_MOMENT_CAPTURE_IMAGE = 4181;//视频截屏
    /**
     * 首页MsgFragment
     */
    public static final int UPDATE_MOSHENGREN_MSG = 4192;//更新未读消息列表
    public static final int UPDATE_VIDEO_PLAY = 4193;//更新正在通话app列表
    public static final int UPDATE_VIDEO_PAUSE = 4194;//暂停正在通话app列表
    public static final int UPDATE_STOP_VIDEO = 4195;//结束正在通话app列表
}
