/*
 * Lists the five states a member can have in a call, such as INVATED, JOINED and LEAVE.
 */
package com.selsarix.videocall.roomcontrol.member;

/**
 * 当前目标状态
 */
public enum MemberStatus {
    INVATED,JOINTIMEOUT, BUSY, JOINED, LEAVE
}
