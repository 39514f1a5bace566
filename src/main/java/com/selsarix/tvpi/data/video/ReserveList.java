/*
 * Pairs a list of Reserve items with the Page metadata that describes them.
 */
package com.selsarix.tvpi.data.video;

import java.util.List;

public class ReserveList {
    public List<Reserve> list;
    public Page pager;
}
