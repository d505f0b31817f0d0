package com.calvomex.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * One group of labels: the user's own answers and the platform labels.
 */
public class OneMark implements Serializable {
    private List<UserLabel> userLabelList;
    private List<PlatformLabe> platformLabelList;

    public List<UserLabel> getUserLabelList() {
        return userLabelList;
    }

    public List<PlatformLabe> getPlatformLabelList() {
        return platformLabelList;
    }
}
