/*
 * Container layout, described only by a list of picture strings.
 */
package com.selsarix.tvpi.data.home;

import java.util.List;

public class Layout {
    public List<String> pictures;
}
