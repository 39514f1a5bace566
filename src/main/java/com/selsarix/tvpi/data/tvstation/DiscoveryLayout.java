/*
 * Describes one discovery entry: its icon, title, router target and a divider flag.
 */
package com.selsarix.tvpi.data.tvstation;

public class DiscoveryLayout {

    public String icon;
    public String title;
    public boolean divider;
    public String router;
}
