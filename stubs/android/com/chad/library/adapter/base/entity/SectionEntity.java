package com.chad.library.adapter.base.entity;

/**
 * Stand-in for SectionEntity of BRVAH 2.x (BaseRecyclerViewAdapterHelper, com.chad.library), which
 * no registry serves: one item of a sectioned list, either a header (isHeader, header) or a row
 * holding its data in t.
 */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
