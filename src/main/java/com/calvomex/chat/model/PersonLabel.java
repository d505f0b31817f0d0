package com.calvomex.chat.model;

/**
 * A label the user can choose.
 */
public class PersonLabel {
    private String title;

    public String getTitle() {
        return title;
    }
}
