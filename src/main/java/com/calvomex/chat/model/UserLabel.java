/*
 * Read-only label answer in which id and labelId are separate keys, and title and content hold the
 * question and its answer.
 */
package com.calvomex.chat.model;

import java.io.Serializable;

/**
 * One question-and-answer label of a user.
 */
public class UserLabel implements Serializable {
    private String id;
    private String labelId;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
