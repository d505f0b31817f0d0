package com.calvomex.chat.server.response;

/**
 * The body of the IM message with code 6006.
 */
public class MessageShowResponse extends BaseResponse {
    private int type;
    private int level;

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }
}
