/*
 * Holds two string constants naming the room close and back actions.
 */
package com.obralix.nokalite.nokalite.start;

public class HayaRoomActions {
    public static final String ROOM_CLOSE_ACTION = "ACTION_HAYA_ROOM_CLOSE";
    public static final String ROOM_BACK_ACTION = "ACTION_HAYA_ROOM_BACK";
}
