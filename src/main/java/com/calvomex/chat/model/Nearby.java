package com.calvomex.chat.model;

/**
 * A live room nearby.
 */
public class Nearby {
    private String id;//房间id
    private String roomName;

    public String getId() {
        return id;
    }

    public String getRoomName() {
        return roomName;
    }
}
