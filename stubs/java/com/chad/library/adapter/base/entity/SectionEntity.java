/*
 * Stand-in for com.chad.library.adapter.base.entity.SectionEntity from
 * BaseRecyclerViewAdapterHelper 2.x (CymChad), which no registry here serves. One row of a
 * BaseSectionQuickAdapter: either a header (isHeader, header text) or an item wrapping t.
 */
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public abstract class SectionEntity<T> implements Serializable {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
