/*
 * Plain holder for the text that ContainerViewBinder shows in one row.
 */
package com.selsarix.tvpi.module.recommend.widget;

public class ContainerNameItem {
    public String name;

    public ContainerNameItem(String name) {
        this.name = name;
    }
}
