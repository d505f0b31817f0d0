package com.calvomex.chat.model;

/**
 * Every field is static: the process holds one shared set of values, not one per instance.
 */
public class IdentyBean {

    public static String name = null;//真实姓名

    public static String identyNum = null;//身份证号

    public static String bankCard = null;//银行卡号

    public static String bank = null;//银行

    public static String province = null;//省

    public static String city = null;//市

    public static String bankBrunch = null;//开户行

    public static String positiveImage = null;//正面照

    public static String negativeImage = null;//反面照

    public static String handImage = null;//手持身份证照

    /**
     * Resets all ten fields to null. A field added above must also be added here, or it keeps its
     * value after clear().
     */
    public static void clear(){
        name = null;//真实姓名

        identyNum = null;//身份证号

        bankCard = null;//银行卡号

        bank = null;//银行

        province = null;//省

        city = null;//市

        bankBrunch = null;//开户行

        positiveImage = null;//正面照

        negativeImage = null;//反面照

        handImage = null;//手持身份证照
    }
}
