package com.calvomex.chat.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    /** The request signature leaves out exactly the values this calls empty. */
    @Test
    public void onlyNullAndTheEmptyStringAreEmpty() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        assertFalse(StringUtil.isEmpty(" "));
        assertFalse(StringUtil.isEmpty("0"));
        assertFalse(StringUtil.isEmpty("null"));
    }
}
