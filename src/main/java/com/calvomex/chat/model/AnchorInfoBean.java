package com.calvomex.chat.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * One item of a sectioned anchor list, holding a recommended user.
 */
public class AnchorInfoBean extends SectionEntity<Recommend> {

    public AnchorInfoBean(Recommend t) {
        super(t);
    }
}
