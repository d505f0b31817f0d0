/*
 * Pins down how sortMapByValues turns a parameter map into the request signature.
 */
package com.calvomex.chat.server.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** The request signature (signstr) that the server checks every request against. */
@RunWith(RobolectricTestRunner.class)
public class CommonHttpRequestParamsTest {

    @Test
    public void signsTheNonEmptyParamsInKeyOrderAsLowercaseMd5() throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("userId", "7");
        params.put("mobile", "13800000000");
        // The empty token must be left out of the signed string.
        params.put("token", "");
        params.put("nickname", "小明");

        // The expected value is the MD5 of the key=value pairs joined by &, in the TreeMap's key
        // order (mobile, nickname, userId), written as 32 lowercase hex digits with leading zeros
        // kept.
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("mobile=13800000000&nickname=小明&userId=7".getBytes(StandardCharsets.UTF_8))));
        assertEquals(expected, CommonHttpRequestParams.sortMapByValues(params));
    }
}
