/*
 * One page of ArticleData entries together with its Pager.
 */
package com.selsarix.tvpi.data.kuyingping;

import java.util.List;

public class StreamData {
    public Pager pager;
    public List<ArticleData> list;
}
