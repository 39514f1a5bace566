/*
 * Payload for one user-action report: the TV's MAC address plus its behavior record.
 */
package com.selsarix.tvpi.data.report;

public class ReportData {
    public String tv_mac; //String	当前登录的电视端mac地址，未登录传空
    public Behavior behavior;
}
