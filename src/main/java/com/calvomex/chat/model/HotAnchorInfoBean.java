package com.calvomex.chat.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * One item of the popular rooms list: a room, or a header that shows the banner when showBanner
 * is set.
 */
public class HotAnchorInfoBean extends SectionEntity<HotPageList> {
    private boolean showBanner;

    public HotAnchorInfoBean(boolean isHeader, String header, boolean showBanner) {
        super(isHeader, header);
        this.showBanner = showBanner;
    }

    public HotAnchorInfoBean(HotPageList t) {
        super(t);
    }

    public boolean isShowBanner() {
        return showBanner;
    }
}
