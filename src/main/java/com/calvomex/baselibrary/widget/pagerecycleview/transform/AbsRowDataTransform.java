package com.calvomex.baselibrary.widget.pagerecycleview.transform;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders a list for a horizontal grid of row spans so that each page of row x column cells reads
 * row by row. Subclasses give the source index of each grid slot.
 */
public abstract class AbsRowDataTransform<T> {

    private final int row;
    private final int column;

    public AbsRowDataTransform(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getPageSize() {
        return row * column;
    }

    /**
     * The list size must be a multiple of getPageSize().
     */
    public List<T> transform(List<T> data) {
        List<T> result = new ArrayList<>(data.size());
        for (int i = 0; i < data.size(); i++) {
            result.add(data.get(transformIndex(i, row, column)));
        }
        return result;
    }

    protected abstract int transformIndex(int index, int row, int column);
}
