/*
 * Mutable value for one quality choice: an index that identifies it, a description for display,
 * and a selected flag that MediaQualityAdapter reads for row state and rewrites in
 * setMediaQuality.
 */
package com.selsarix.tvpi.module.player.quality;

public final class MediaQualityInfo {
    private String desc;
    private boolean selected;
    /**
     * Identifier matched by MediaQualityAdapter.setMediaQuality; it need not equal the item's
     * position in the list.
     */
    private int index;

    public MediaQualityInfo(int index, String desc, boolean selected) {
        this.index = index;
        this.desc = desc;
        this.selected = selected;
    }

    public String getDesc() {
        return desc;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelect() {
        return selected;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelect(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "MediaQualityInfo{" +
                "index=" + index +
                ", desc='" + desc + '\'' +
                ", isSelect=" + selected +
                '}';
    }
}
