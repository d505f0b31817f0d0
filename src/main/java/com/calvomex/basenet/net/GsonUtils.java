/*
 * Serializes any object to JSON with a new default Gson on each call.
 */
package com.calvomex.basenet.net;

import com.google.gson.Gson;

public class GsonUtils {

    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }
}
