/*
 * Selectable source entry with a name, an int icon and a selection flag kept only on the device.
 */
package com.selsarix.tvpi.data.device;

public class Source {
    public String name;
    public int icon;

    public boolean isSelected;//本地点击状态
}
