/*
 * Carries no data; its type alone ties an item to the divider binder.
 */
package com.selsarix.tvpi.module.category.widget;

public class VideoDividerModel {
    public VideoDividerModel() {
    }
}
