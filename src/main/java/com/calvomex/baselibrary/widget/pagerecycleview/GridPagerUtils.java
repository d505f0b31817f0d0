package com.calvomex.baselibrary.widget.pagerecycleview;

import com.calvomex.baselibrary.widget.pagerecycleview.transform.AbsRowDataTransform;

import java.util.ArrayList;
import java.util.List;

public class GridPagerUtils {

    /**
     * Pads the data with null cells up to whole pages, then reorders it with the transform. The
     * given list is left unchanged.
     */
    public static <T> List<T> transformAndFillEmptyData(AbsRowDataTransform<T> transform, List<T> data) {
        List<T> filled = new ArrayList<>(data);
        int pageSize = transform.getPageSize();
        while (filled.size() % pageSize != 0) {
            filled.add(null);
        }
        return transform.transform(filled);
    }
}
