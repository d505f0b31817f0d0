package com.calvomex.chat.server.response;

/**
 * Base of the replies parsed with Gson. The envelope's code and message are read by the
 * callbacks, not from here; subclasses add data.
 */
public class BaseResponse {
}
