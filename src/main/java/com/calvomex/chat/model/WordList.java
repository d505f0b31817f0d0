/*
 * Mutable greeting record with a getter and a setter for each field.
 */
package com.calvomex.chat.model;

import java.io.Serializable;

/**
 * One greeting; type "0" is text, otherwise voice.
 */
public class WordList implements Serializable {
    private String type;
    /**
     * content starts as the empty string, so a new instance returns non-null from getContent until
     * setContent passes null.
     */
    private String content = "";
    private String duration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
