/*
 * Callback contract that receives an event as token, what and status codes plus an untyped
 * payload.
 */
package com.calvomex.baselibrary.event;

public interface EventListener {
    void handleEvent(int token, int what, int status, Object msg);
}
