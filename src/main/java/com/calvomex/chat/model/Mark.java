/*
 * Holds one label title; with no setter, only a deserialiser fills it.
 */
package com.calvomex.chat.model;

/**
 * A user label.
 */
public class Mark {
    private String title;

    public String getTitle() {
        return title;
    }
}
