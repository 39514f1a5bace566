/*
 * Wraps a numeric status code and message text around a list of Date entries.
 */
package com.selsarix.tvpi.data.tvstation;

import java.util.List;

public class DateResp {
    public int code;
    public String msg;
    public List<Date> data;
}
