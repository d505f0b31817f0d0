/*
 * Wraps one list of ChatList entries in result; it is null until setResult, and getResult returns
 * the same reference.
 */
package com.calvomex.chat.model;

import java.io.Serializable;
import java.util.List;

public class Notice implements Serializable {
    private List<ChatList> result;

    public List<ChatList> getResult() {
        return result;
    }

    public void setResult(List<ChatList> result) {
        this.result = result;
    }
}
