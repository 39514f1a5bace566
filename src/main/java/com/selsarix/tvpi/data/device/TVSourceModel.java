/*
 * One TV source record: source, last link time, model, TV name and is_history as an int.
 */
package com.selsarix.tvpi.data.device;

public class TVSourceModel {
    public String tv_source;
    public String last_link_time;
    public String model;
    public String tv_name;
    public int is_history;
}
