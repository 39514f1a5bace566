package com.selsarix.tvpi.home.list;

/**
 * One poster of a speed list (HomeItemGroup): its title, poster image and the router link that a
 * tap on the poster opens.
 */
public class ItemCard {
    public String title;
    public String posterUrl;
    public String linkUrl;

    public ItemCard(String title, String posterUrl, String linkUrl) {
        this.title = title;
        this.posterUrl = posterUrl;
        this.linkUrl = linkUrl;
    }
}
