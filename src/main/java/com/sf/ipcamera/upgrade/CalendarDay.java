/*
 * Mutable holder for one calendar day: its day-number text, checked and enable flags, year, a
 * mouth int, and a date string. It has no constructor or checks, so fields stay null, false or 0
 * until their setters run. Nothing here ties the date string to the year and number fields.
 */
package com.sf.ipcamera.upgrade;

public class CalendarDay {
    private String dayNum;
    private boolean checked;
    private boolean enable;


    private int year;

    private int mouth;

    private String date;

    public String getDate() {
        return date;
    }

    public String getDayNum() {
        return dayNum;
    }

    public int getMouth() {
        return mouth;
    }

    public int getYear() {
        return year;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayNum(String dayNum) {
        this.dayNum = dayNum;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMouth(int mouth) {
        this.mouth = mouth;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
