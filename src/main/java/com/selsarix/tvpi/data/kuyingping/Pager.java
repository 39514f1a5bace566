/*
 * Four integer paging values; nothing here keeps them consistent with each other.
 */
package com.selsarix.tvpi.data.kuyingping;

public class Pager {
    public int totalNum;
    public int pageSize;
    public int totalPage;
    public int page;
}
