/*
 * Names the request method that NetworkInterface.connected takes as a parameter.
 */
package com.calvomex.basenet.net;

public enum HttpMethod {
    GET
}
