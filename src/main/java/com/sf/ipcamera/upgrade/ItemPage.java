/*
 * Holds a count and a list of RecordItem. The two are set separately, so count need not match the
 * list's size.
 */
package com.sf.ipcamera.upgrade;

import java.util.List;

public class ItemPage {
    private int count;
    private List<RecordItem> items;

    public int getCount() {
        return count;
    }

    public List<RecordItem> getItems() {
        return items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<RecordItem> items) {
        this.items = items;
    }
}
