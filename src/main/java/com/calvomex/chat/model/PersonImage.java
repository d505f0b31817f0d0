package com.calvomex.chat.model;

import java.io.Serializable;

/**
 * One photo of the profile album; state "0" means under review.
 */
public class PersonImage implements Serializable {
    private String id;
    private String image;
    private String state;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getState() {
        return state;
    }
}
