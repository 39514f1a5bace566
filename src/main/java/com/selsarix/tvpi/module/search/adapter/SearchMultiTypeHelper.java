/*
 * Keeps the item list for a MultiTypeAdapter that shows search results. The constructor registers
 * Video2ColumnAdapter for SearchResultList and VideoListAdapter for VideoListData. Raw results
 * pass through groupVideoItems before addAll or addMore put them in the list, while
 * addLongVideoData puts one VideoListData block at the head. Each mutator hands the same items
 * list back to the adapter and redraws it in full.
 */
package com.selsarix.tvpi.module.search.adapter;

import com.selsarix.tvpi.data.category.MultiTypeEnum;
import com.selsarix.tvpi.data.search.VideoSearchResultItem;
import com.selsarix.tvpi.module.search.results.SearchResultList;
import com.selsarix.tvpi.module.search.results.Video2ColumnAdapter;
import com.selsarix.tvpi.module.search.results.VideoListAdapter;
import com.selsarix.tvpi.module.search.results.VideoListData;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SearchMultiTypeHelper {

    private List<Object> items;
    private MultiTypeAdapter multiTypeAdapter;

    public SearchMultiTypeHelper(MultiTypeAdapter multiTypeAdapter) {
        this.multiTypeAdapter = multiTypeAdapter;
        this.multiTypeAdapter.register(SearchResultList.class, new Video2ColumnAdapter());
        this.multiTypeAdapter.register(VideoListData.class, new VideoListAdapter());
        items = new ArrayList<>();
    }

    // Wraps each item of a two-column result in its own SearchResultList.
    private List<Object> groupVideoItems(List<Object> data) {
        List<Object> newData = new ArrayList<Object>();
        // An empty input is returned as it is, before the first element is read.
        if (data.size() == 0) {
            return data;
        }

        // The first element's container type decides for the whole batch. Every element is cast to
        // VideoSearchResultItem, so data must hold only that type.
        MultiTypeEnum containerType = ((VideoSearchResultItem) data.get(0)).container_type;
        // For COLUMS_2, each item becomes its own one-element SearchResultList. For any other
        // container type the result is empty, so nothing is added.
        if (containerType == MultiTypeEnum.COLUMS_2) {
            for (int p1 = 0; p1 < data.size(); p1 = p1 + 1) {
                List<VideoSearchResultItem> l = new ArrayList<>();
                l.add((VideoSearchResultItem) data.get(p1));
                newData.add(new SearchResultList(l));
            }
        }

        return newData;
    }

    public void addAll(List<Object> data) {
        items.clear();
        List<Object> newData = groupVideoItems(data);
        items.addAll(newData);

        multiTypeAdapter.setItems(items);
        multiTypeAdapter.notifyDataSetChanged();
    }

    public void addLongVideoData(List<VideoSearchResultItem> data, String pubName, int loadType) {
        Object f = new Object();
        boolean isExisted = false;
        // Only the first VideoListData found is taken out before the new one is built.
        for (Object item : items) {
            if (item instanceof VideoListData) {
                isExisted = true;
                f = item;
                break;
            }
        }

        if (isExisted) {
            items.remove(f);
        }

        VideoListData videoListData = new VideoListData(data, pubName, loadType);

        List<Object> objects = new ArrayList<>();
        objects.add(videoListData);
        // The remaining items are copied aside and re-added after the new block. This puts the
        // block at index 0, ahead of the earlier results.
        List<Object> oldItems = new ArrayList<>();
        oldItems.addAll(items);
        items.clear();

        items.addAll(objects);
        items.addAll(oldItems);

        multiTypeAdapter.setItems(items);
        multiTypeAdapter.notifyDataSetChanged();
    }

    public void addMore(List<Object> data) {
        List<Object> newData = groupVideoItems(data);
        items.addAll(newData);

        multiTypeAdapter.setItems(items);
        multiTypeAdapter.notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        multiTypeAdapter.setItems(items);
        multiTypeAdapter.notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }
}
