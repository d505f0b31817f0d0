package com.calvomex.basenet.net;

/**
 * Receives the outcome of a request from NetworkInterface, on the main thread: the body bytes with
 * code 0 when the server answered, null with -1 when no exchange took place, null with the HTTP
 * status for an error status.
 */
public abstract class ResponseCallback {

    public abstract boolean onResponse(Object response, int code, String msg, int tag, boolean cache);
}
