/*
 * Reorders item positions for a paged grid that shows two rows, one page at a time.
 */
package com.calvomex.baselibrary.widget.pagerecycleview.transform;

public class TwoRowDataTransform<T> extends AbsRowDataTransform<T> {

    private final static int ROW = 2;

    public TwoRowDataTransform(int column) {
        super(ROW, column);
    }

    @Override
    protected int transformIndex(int index, int column, int row) {
        int offset = column * row;
        int baseOffset = index / offset;
        int index_ = index % offset;

        int baseIndex = 0;
        // Column 2, index 5: page 1, in-page 1, odd, so 0 + 2 + 4 gives 6.
        if (index_ % column == 0) {
            baseIndex = index_ / column;
        } else {
            baseIndex = index_ / column + row;
        }
        return baseIndex + baseOffset * offset;
    }
}
