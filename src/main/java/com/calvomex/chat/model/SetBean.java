/*
 * Mutable pair of a setting code and its state, both ints defaulting to 0, so an unfilled instance
 * has code 0, outside the listed codes.
 */
package com.calvomex.chat.model;

import java.io.Serializable;

/**
 * One setting switch. code: 101-104 message notices, 105 greeting, 106 call price.
 */
public class SetBean implements Serializable {
    private int code;
    private int state;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
