/*
 * Integer codes the server returns in its responses, kept as constants so callers can test a
 * response code by name. Only HTTP_SUCCESS marks success. Most four-digit codes follow the module
 * ranges in the class comment, but ORDER_GEN_FAIL uses 5000, and the three-digit 1xx codes near
 * the end form a separate set. All values are distinct.
 */
package com.calvomex.chat.constant;

/**
 * 服务端返回 code
 * 1***：业务异常
 * 2***：用户模块异常
 * 3***：游戏模块异常
 * 4***：其他模块异常
 */
public class HttpResponseCode {
    /**
     * Success is 200, the same number as the HTTP OK status, which keeps it apart from every error
     * code below.
     */
    public static final int HTTP_SUCCESS = 200;//成功

    //===============================服务器状态code=================================
    public static final int SERVER_INTER_ERROR = 1000;//服务器内部错误

    public static final int PARAM_LOSE = 1001;//参数缺失

    public static final int PARAM_VALUE_ERR = 1002;//参数值错误

    public static final int PARAM_FORMAT_ERR = 1003;//参数格式错误

    public static final int LOCAL_CLOCK_ERR = 1004;//本地时间错误

    public static final int SIGN_ERR = 1005;//签名错误

    /**
     * UDID_ERR and TOKEN_EXPIRE carry the same user message, so code that must tell them apart has
     * to test the number rather than the text.
     */
    public static final int UDID_ERR = 1006;//登陆已过期,请重新登陆

    public static final int TOKEN_LOSE = 1007;//登陆异常,请重试

    public static final int TOKEN_EXPIRE = 1008;//登陆已过期,请重新登陆

    public static final int OPER_FAIL = 1009;//操作失败,请稍后重试

    public static final int OPER_SLOW = 1010;//请求太快了

    //=========================== 用户模块异常 ============================
    public static final int BLACK_ACCOUNT = 2000;//你无权使用,请注册其他账号

    public static final int BLACK_DEVICE = 2001;//你无权使用,请使用他设备

    /**
     * ADD_USER_ERR and the game codes 3002–3005 have no message comment, and 3001 is not assigned.
     */
    public static final int ADD_USER_ERR = 2002;

    public static final int PHONE_FMT_ERR = 2003;//电话号码格式不正确

    public static final int VCODE_LIMIT = 2004;//验证码获取超过次数上限

    public static final int VCODE_EXPIRE = 2005;//验证码已过期,请重新获取

    public static final int VCODE_ERR = 2006;//验证码错误,请检查后重试

    public static final int USER_PWD_ERR = 2007;//帐号或密码错误

    public static final int USER_NOT_EXIST = 2008;//该账号还没有注册

    public static final int PHOEN_REGED = 2009;//该手机号已注册

    public static final int PHONE_BINDED = 2010;//该手机号已绑定

    public static final int SMS_SEND_ERR = 2011;//验证码发送失败

    public static final int RESET_PWD_ERR = 2012;//重置密码失败

    public static final int BIND_ERR = 2013;//绑定手机失败

    public static final int PWD_TOO_SHORT = 2014;//密码太短

    public static final int NAME_TOO_LONG = 2015;//昵称太长

    public static final int CONTENT_TOO_LONG = 2016;//内容太长


    //=========================== 游戏模块异常 ============================
    public static final int UNAUTH = 3000;//用户未认证

    public static final int GAME_NOT_EXIST = 3002;

    public static final int PERIOD_END = 3003;

    public static final int NO_ALLOW_SUPPORT = 3004;

    public static final int WAIT_RESULT = 3005;

    //=========================== 其他模块异常 ============================
    public static final int GIFT_NOT_EXIST = 4000;//礼物不存在

    public static final int BAG_GIFT_MISS = 4001;//礼物没有

    public static final int BALANCE_MISS = 4003;

    public static final int BLACK_CHAT = 4004;//被拉黑

    public static final int REJECT_LETTER = 4005;//拒绝私聊

    /**
     * ORDER_GEN_FAIL sits under the other-module heading but uses 5000, beyond the 4*** range the
     * class comment lists.
     */
    public static final int ORDER_GEN_FAIL = 5000;//订单生成失败


    //HTTP 通信异常
    public static final int HTTP_BIND_PHONE = 106;//有绑定手机号后绑定手机号
    /**
     * The three-digit codes are declared out of numeric order (106, 103, 104, then 112–115, 105,
     * 111), so check the whole block for a free number before adding one.
     */
    public static final int HTTP_LOGIN_NO_TOKEN = 103; //登陆没有Token
    public static final int HTTP_LOGIN_CANCEL = 104; //登陆未取消 或者 登陆尚未过期



    public static final int HTTP_PERSON_LABEL = 112; //个人资料编辑异常
    public static final int HTTP_PERSON_CAMMERA = 113; //个人头像修改异常
    public static final int HTTP_PERSON_AUTH = 114; //个人认证异常
    public static final int HTTP_PERSON_BIND = 115; //绑定手机失败
    public static final int HTTP_LOGIN_EXPIRED = 105; //登陆已经取消，但是已经过期
    public static final int HTTP_EDITMSG = 111; //修改信息





}
