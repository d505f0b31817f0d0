package com.calvomex.chat.model;

import java.io.Serializable;

/**
 * A column of the home screen.
 */
public class Classification implements Serializable {
    private String id;//栏目id
    private String title;//栏目名

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
