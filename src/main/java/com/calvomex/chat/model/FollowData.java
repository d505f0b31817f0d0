package com.calvomex.chat.model;

/**
 * One row of the following, fans or close-friends list.
 */
public class FollowData {
    private String uid;

    public String getUid() {
        return uid;
    }
}
