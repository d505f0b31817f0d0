/*
 * Holds the parameter key names sent in requests, plus the numeric device code for Android. The
 * string values are what enter request maps and the signature. Several constants share one string,
 * and putting either of them into a map overwrites the other, since a map keeps one value per key.
 */
package com.calvomex.chat.server.net;

public class NetWorkRequestParams {
    // 通用参数
    public static final String APPVERSION = "appVersion"; //客户端版本
    public static final String APPVERSIONCODE = "appVersionCode"; //客户端版本号
    public static final String CHANNEL = "channel"; //渠道名称
    /**
     * Filled from UserManager by getCommonParams, and empty when no token is stored.
     */
    public static final String TOKEN = "token"; //用户token
    public static final String SIGN = "sign";
    public static final String BUID = "buid";
    /**
     * getCommonParams puts this key on every request; Api_Wallet.getUserWallet overrides its value
     * with its argument.
     */
    public static final String USERID = "userId"; //用户Id
    /**
     * Used by Api_User.defriendRelease. TOUID below is a separate lowercase key, and defriend
     * sends its own literal toUid.
     */
    public static final String UID = "uid"; //被操作对象用户ID
    public static final String TOUID = "touid"; //被操作对象用户ID

    /**
     * getCommonParams sends PLATFORM_ANDROID under this key, i.e. "2".
     */
    public static final String DEVICE = "device"; // 2:Android
    public static final String OSVERSION = "osVersion"; //系统版本
    public static final String IMEI = "imei";//唯一设备标识imei
    public static final String imeiBackup = "imeiBackup";//唯一设备标识imeiBackup
    public static final String MEID = "meid";//唯一设备标识meid
    public static final String oaId = "oaId";//唯一设备标识OaId
    public static final String androidId = "androidId";//唯一设备标识AndroidId
    /**
     * MAC and mac are both "mac"; getCommonParams uses mac, and either constant addresses the same
     * map entry.
     */
    public static final String MAC = "mac";//唯一设备标识mac
    public static final String mac = "mac";//唯一设备标识mac
    public static final String SOURCE = "source";

    /**
     * TIME shares this string, so both name one entry; getCommonParams stores
     * System.currentTimeMillis() under it as decimal text.
     */
    public static final String TIMESTAMP = "timestamp"; // 毫秒时间戳
    public static final String TIME = "timestamp";
    public static final String CLIENT_ID = "clientId";
    public static final String MOBILE = "mobile"; // 手机

    /**
     * ROOM_ID and ROOMID are the same key.
     */
    public static final String ROOM_ID = "roomid"; // 房间id
    public static final String ROOMID = "roomid";
    public static final String START = "start";
    public static final String START_TIME = "startTime";
    /**
     * Used by walletFlowwater with the caller's value and by applyWithdraw with a fixed "3".
     */
    public static final String TYPE = "type";

    public static final String CITY = "city";
    public static final String PLATFORM = "platform";
    public static final String NAME = "name";
    public static final String SEX = "sex";
    public static final String PASSWORD = "password";
    public static final String FLAG = "flag";
    /**
     * Used with MOBILE by bindCard, which moves both values into the POST body after signing.
     */
    public static final String PROVINCE = "province";

    public static final String USERNAME = "username";
    public static final String UNIONID = "unionid";

    /**
     * An integer, converted to text when it is placed in the common parameters.
     */
    public static final int PLATFORM_ANDROID = 2;

    public final static String IS_OFFICIAL = "isOfficial";
    public final static String VERSION_CODE = "versioncode";
    public final static String HEAD_PIC = "headpic"; //头像
    public final static String HEAD_PIC_THUMB = "headpicthumb"; //头像
    public final static String FILE = "file";
    public final static String DES = "des";
    public final static String ISAUTH = "isauth";
    public final static String ACTORNAME = "actorname";
    public static final String PHONE = "phone";
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    public static final String MEMORY = "memory";
    public static final String C_ID = "cid";
    public static final String ARTIST_ID = "artistid";
    public static final String ANCHORPOSTER = "anchorposter";
    public static final String COLUMNID = "columnId";
    public static final String PRICE = "price";
    public static final String NCODE = "ncode";
    /**
     * Differs in spelling from IS_OFFICIAL ("isOffical" vs "isOfficial"), so the two are distinct
     * keys.
     */
    public static final String IS_OFFICAL = "isOffical";// 是否官方
    public static final String V_ID = "vid";

    public static final String IMSI = "imsi";//唯一设备标识imsi
    /**
     * RECONUM and RECO_NUM share a key, as do TAGID and TAG_ID below.
     */
    public static final String RECONUM = "recoNum";
    public static final String RECO_NUM = "recoNum";

    public static final String NOTICE = "notice";
    public static final String ROOM_OWNER = "roomOwner";
    public static final String GIFT_NAME = "giftName";
    public static final String PAGE = "page";
    public static final String SORT = "sort";
    public static final String ROWS = "rows";
    public static final String MORE = "more";
    public static final String LR_ID = "lrid";
    public static final String REASON = "reason";
    public static final String TYPEID = "typeId";
    public static final String TID = "tid";

    public static final String VIDS = "vids";
    public static final String SERIAL_NUMBER = "serialnumber";//唯一设备标识serialnumber
    public static final String SPECIALID = "specialId";
    public static final String TELCODE = "telcode";
    public static final String TELNUM = "telnum";
    public static final String LANGUAGE = "language";
    public static final String DEVICE_ID = "deviceId";
    public static final String STORAGE = "storage"; //储存器（SD卡、内存卡、内部存储设备）
    public static final String CPU = "cpu"; //手机 CPU
    public static final String OS = "os"; //手机操作系统
    public static final String DISPLAY = "display"; //屏幕分辨率
    public static final String MODEL = "model"; //手机型号
    public static final String LOCATION = "locaiton"; //定位信息
    public static final String NETWORK_STATE = "networkstate";
    public static final String CHANNEL_ID = "channelId";

    public static final String TAG_TYPE = "tagType"; //标签类型
    public static final String TAGS = "tags"; //标签ids
    public static final String TAGID = "tagId";
    public static final String TAG_ID = "tagId";

    public static final String GIFT_ID = "giftId";
    public static final String GIFT_NUM = "num";
    public static final String GIFT_TYPE = "giftType";
    public static final String OBJ_ID = "objId";
    public static final String FID = "fid";
    public static final String OWNER_ID = "owner";

    public static final String PLATFORM_TYPE = "platformType";

}
