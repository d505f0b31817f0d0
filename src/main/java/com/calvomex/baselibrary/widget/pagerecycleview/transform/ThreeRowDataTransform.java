/*
 * Reorders item positions for a paged grid that shows three rows, working within one page at a
 * time.
 */
package com.calvomex.baselibrary.widget.pagerecycleview.transform;

public class ThreeRowDataTransform<T> extends AbsRowDataTransform<T> {

    private final static int ROW = 3;

    public ThreeRowDataTransform(int column) {
        super(ROW, column);
    }

    @Override
    protected int transformIndex(int index, int column, int row) {
        int offset = column * row;
        int baseOffset = index / offset;
        int index_ = index % offset;

        int baseIndex = 0;
        // Column 3, index 10: page 1, in-page 1, remainder 1, so 0 + 3 + 9 gives 12.
        if (index_ % column == 0) {
            baseIndex = index_ / column;
        } else if (index_ % column == 1) {
            baseIndex = index_ / column + row;
        } else {
            baseIndex = index_ / column + row * 2;
        }
        return baseIndex + baseOffset * offset;
    }
}
