/*
 * Pairs a numeric channel category id with its category name.
 */
package com.selsarix.tvpi.data.tvstation;

public class StationType {
    public int stype_id;
    public String station_type;//频道的分类
}
