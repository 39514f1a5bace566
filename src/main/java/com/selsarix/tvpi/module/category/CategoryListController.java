/*
 * Turns flat category model lists into rows for a MultiTypeAdapter. groupIntoRowsOfFour packs
 * CategoryMainModel entries into four-wide CategoryListData rows, and buildBannerItems wraps
 * banner models into one OperationBannerListItem. Both feed the shared items list that the adapter
 * shows: addAll replaces the rows, addMore appends them, and addBannerData puts a banner in front
 * once.
 */
package com.selsarix.tvpi.module.category;

import com.selsarix.tvpi.data.category.CategoryMainModel;
import com.selsarix.tvpi.data.category.MultiTypeEnum;
import com.selsarix.tvpi.data.operationAd.OperationBannerDataModel;
import com.selsarix.tvpi.home.list.HomeItemGroup;
import com.selsarix.tvpi.module.category.widget.CategoryBannerViewBinder;
import com.selsarix.tvpi.module.category.widget.Category4ColumnViewBinder;
import com.selsarix.tvpi.module.category.widget.CategoryListData;
import com.selsarix.tvpi.module.category.widget.SpeedListViewBinder;
import com.selsarix.tvpi.module.recommend.widget.OperationBannerListItem;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class CategoryListController {
    private MultiTypeAdapter adapter;
    private List<Object> items;


    /**
     * Maps each row class to its view binder before any items are set.
     */
    public CategoryListController(MultiTypeAdapter adapter) {
        this.adapter = adapter;
        this.adapter.register(OperationBannerListItem.class, new CategoryBannerViewBinder());
        this.adapter.register(CategoryListData.class, new Category4ColumnViewBinder());
        this.adapter.register(HomeItemGroup.class, new SpeedListViewBinder());
        items = new ArrayList<>();
    }

    /**
     * Wraps the whole list in one OperationBannerListItem when its first entry is a BANNER
     * container; empty input or any other first type gives an empty list.
     */
    private List<Object> buildBannerItems(List<OperationBannerDataModel> data) {
        List<Object> list = new ArrayList<>();

        if (data.size() == 0) {
            return list;
        } else {
            if (data.get(0).container_type == MultiTypeEnum.BANNER) {
                list.add(new OperationBannerListItem(data));
            }
        }
        return list;
    }

    private List<Object> groupIntoRowsOfFour(List<Object> list) {
        List<Object> res = new ArrayList<>();
        if (list.size() == 0) {
            return list;
        }
        // Only the first element's container_type picks the layout, and every element is cast to
        // CategoryMainModel; any first type other than COLUMS_4 yields no rows at all.
        MultiTypeEnum type = ((CategoryMainModel) list.get(0)).container_type;
        if (type != MultiTypeEnum.BANNER && type == MultiTypeEnum.COLUMS_4) {
            // Integer division counts the full rows: for 10 models this builds rows from indices
            // 0–3 and 4–7, and the remainder step below adds 8–9 as a shorter third row.
            for (int i = 0; i < list.size() / 4; i++) {
                List<CategoryMainModel> item = new ArrayList<>();
                item.add(((CategoryMainModel) list.get(i * 4)));
                item.add(((CategoryMainModel) list.get(i * 4 + 1)));
                item.add(((CategoryMainModel) list.get(i * 4 + 2)));
                item.add(((CategoryMainModel) list.get(i * 4 + 3)));
                res.add(new CategoryListData(item));
            }
            //处理未满四个的项
            if (list.size() % 4 != 0) {
                int enableCount = list.size() % 4;
                List<CategoryMainModel> spare = new ArrayList<>();
                for (int i = list.size() - enableCount; i < list.size(); i++) {
                    spare.add(((CategoryMainModel) list.get(i)));
                }
                res.add(new CategoryListData(spare));
            }
        }
        return res;
    }


    /**
     * Replaces all rows, any banner included, with the newly grouped list.
     */
    public void addAll(List<Object> list) {
        items.clear();
        List<Object> target = groupIntoRowsOfFour(list);
        items.addAll(target);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts banner rows ahead of the existing rows only when no banner row is present yet, so
     * repeated calls never stack banners.
     */
    public void addBannerData(List<OperationBannerDataModel> list) {
        boolean has = false;
        for (Object item : items) {
            if (item instanceof OperationBannerListItem) {
                has = true;
                break;
            }
        }
        if (has) {
            return;
        }
        List<Object> old = new ArrayList<>();
        old.addAll(items);
        //banner强制放于第一位
        items.clear();
        items.addAll(buildBannerItems(list));
        items.addAll(old);
        adapter.notifyDataSetChanged();
    }

    /**
     * Groups only the new batch, so a short last row from an earlier batch stays short and the
     * batch starts a fresh row.
     */
    public void addMore(List<Object> list) {
        List<Object> target = groupIntoRowsOfFour(list);
        items.addAll(target);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts rows, not models, and the banner row is included.
     */
    public int getCount() {
        return items.size();
    }

}
