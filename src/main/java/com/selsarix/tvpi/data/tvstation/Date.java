/*
 * Pairs one date string with its weekday or relative-day label.
 */
package com.selsarix.tvpi.data.tvstation;

public class Date {
    public String date_str;
    public String week; //昨天、今天、明天、周四

}
