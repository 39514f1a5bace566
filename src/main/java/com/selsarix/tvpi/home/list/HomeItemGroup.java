/*
 * Groups a list of titles with display cards built from home-data items, copying each Item's
 * title, poster and router into a new ItemCard, in source order.
 */
package com.selsarix.tvpi.home.list;

import com.selsarix.tvpi.data.home.Item;

import java.util.ArrayList;
import java.util.List;

public class HomeItemGroup {
    public List<String> titles;
    public List<ItemCard> items;

    public HomeItemGroup(List<String> titles, List<Item> _items) {
        this.titles = titles;

        items = new ArrayList<>();
        for (Item item : _items) {
            ItemCard card = new ItemCard(item.title,
                    item.poster,
                    item.router);
            items.add(card);
        }
    }
}
