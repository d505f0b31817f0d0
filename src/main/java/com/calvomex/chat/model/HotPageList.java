/*
 * Read-only room entry with no setters, filled by deserialisation.
 */
package com.calvomex.chat.model;

/**
 * A popular live room.
 */
public class HotPageList {
    private String id;//房间id
    private String cover;
    private String roomName;
    private String city;
    /**
     * heat is kept as text, so sorting or comparing rooms by it needs parsing first.
     */
    private String heat;//热度

    public String getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getCity() {
        return city;
    }

    public String getHeat() {
        return heat;
    }
}
