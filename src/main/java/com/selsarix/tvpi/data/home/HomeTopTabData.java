/*
 * One serializable top tab: id, name, default flag and classify_id string.
 */
package com.selsarix.tvpi.data.home;

import java.io.Serializable;

public class HomeTopTabData implements Serializable{
    public int id;
    public String name;
    public boolean is_default;
    public String classify_id;
}
