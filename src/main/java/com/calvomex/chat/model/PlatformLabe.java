package com.calvomex.chat.model;

import java.io.Serializable;

/**
 * A label offered by the platform.
 */
public class PlatformLabe implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
