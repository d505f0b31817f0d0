/*
 * Fixes the row count at one and returns each item index unchanged, so items keep their original
 * order.
 */
package com.calvomex.baselibrary.widget.pagerecycleview.transform;

/**
 * 单行的列表
 */

public class OneRowDataTransform<T>  extends AbsRowDataTransform<T> {

    private  static final int ROW = 1;


    public OneRowDataTransform(int column){
        super(ROW, column);
    }
    @Override
    protected int transformIndex(int index, int row, int column){
        return index;
    }
}
