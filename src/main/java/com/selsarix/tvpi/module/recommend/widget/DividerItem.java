/*
 * Empty marker item whose class, not any data, is what DividerViewBinder is typed on.
 */
package com.selsarix.tvpi.module.recommend.widget;

public class DividerItem {
}
