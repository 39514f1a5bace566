/*
 * Holds paging metadata: the current page, the page size, the total item count and the total page
 * count.
 */
package com.selsarix.tvpi.data.video;

public class Page {
    public int page;
    public int pageSize;
    public int totalNum;
    public int totalPage;
}
