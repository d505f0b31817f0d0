/*
 * Defines five enum constants used as fixed identifiers by name.
 */
package com.calvomex.chat.third;

public enum  UMConstant {
    phone_regist,
    phone_smscode,
    login,
    home_page,
    sms_login
}
