/*
 * One home page container with an id, title, router, picture layout and items.
 */
package com.selsarix.tvpi.data.home;

import java.util.List;

public class HomeListData {
    public int container_id;
    public String container_title;
    public String container_router;
    public Layout layout;
    public List<Item> items;
}
