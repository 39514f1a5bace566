/*
 * The three stages of a room: CREATED, JOINED and DESTROY.
 */
package com.selsarix.videocall.roomcontrol.room;

public enum RoomState {
    CREATED, JOINED, DESTROY
}
