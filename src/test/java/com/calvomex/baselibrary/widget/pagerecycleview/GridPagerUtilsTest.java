package com.calvomex.baselibrary.widget.pagerecycleview;

import static org.junit.Assert.assertEquals;

import com.calvomex.baselibrary.widget.pagerecycleview.transform.ThreeRowDataTransform;
import com.calvomex.baselibrary.widget.pagerecycleview.transform.TwoRowDataTransform;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class GridPagerUtilsTest {

    /**
     * A horizontal grid lays positions out column by column; the transformed list must show the
     * data row by row on each page, with null in the padding cells.
     */
    @Test
    public void pagesReadRowByRowAndArePaddedWithNull() {
        List<String> two = GridPagerUtils.transformAndFillEmptyData(new TwoRowDataTransform<>(4),
                Arrays.asList("a", "b", "c", "d", "e"));
        assertEquals(Arrays.asList("a", "e", "b", null, "c", null, "d", null), two);

        List<Integer> three = GridPagerUtils.transformAndFillEmptyData(new ThreeRowDataTransform<>(2),
                Arrays.asList(0, 1, 2, 3, 4, 5, 6));
        assertEquals(Arrays.asList(0, 2, 4, 1, 3, 5, 6, null, null, null, null, null), three);
    }
}
