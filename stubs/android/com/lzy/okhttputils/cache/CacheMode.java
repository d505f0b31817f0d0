/*
 * Stand-in for lzy okhttputils' CacheMode (com.lzy.net:okhttputils, which no registry serves):
 * the app only passes DEFAULT to its own transport, which does no caching.
 */
package com.lzy.okhttputils.cache;

public enum CacheMode {
    DEFAULT
}
