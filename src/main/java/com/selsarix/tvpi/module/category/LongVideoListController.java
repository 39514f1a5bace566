/*
 * Packs LongVideoListModel entries into three-wide LongVideoListData rows for a MultiTypeAdapter.
 * The rows are kept in an items list that addAll replaces and addMore extends, and the adapter is
 * refreshed after each call.
 */
package com.selsarix.tvpi.module.category;

import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.data.category.MultiTypeEnum;
import com.selsarix.tvpi.module.category.widget.LongVideoListData;
import com.selsarix.tvpi.module.category.widget.Columns3ItemViewBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class LongVideoListController {
    private MultiTypeAdapter adapter;
    private List<Object> items;


    public LongVideoListController(MultiTypeAdapter adapter) {
        this.adapter = adapter;
        this.adapter.register(LongVideoListData.class, new Columns3ItemViewBinder());
        items = new ArrayList<>();
    }

    /**
     * Same as the other constructor, except the binder gets fromTagName before it is registered.
     */
    public LongVideoListController(MultiTypeAdapter adapter, String fromTagName) {
        this.adapter = adapter;
        Columns3ItemViewBinder binder = new Columns3ItemViewBinder();
        binder.setFromTagName(fromTagName);
        this.adapter.register(LongVideoListData.class, binder);
        items = new ArrayList<>();
    }


    private List<Object> groupIntoRowsOfThree(List<Object> list) {
        List<Object> res = new ArrayList<>();
        if (list.size() == 0) {
            return list;
        }
        // The first element's container_type decides the result: only COLUMS_3 produces rows, any
        // other value returns an empty list, and every element is cast to LongVideoListModel.
        MultiTypeEnum type = ((LongVideoListModel) list.get(0)).container_type;
        if (type == MultiTypeEnum.COLUMS_3) {
            // For 7 models this loop makes rows from indices 0–2 and 3–5; 7 % 3 leaves index 6,
            // which the step below adds as a one-item row.
            for (int i = 0; i < list.size() / 3; i++) {
                List<LongVideoListModel> item = new ArrayList<>();
                item.add(((LongVideoListModel) list.get(i * 3)));
                item.add(((LongVideoListModel) list.get(i * 3 + 1)));
                item.add(((LongVideoListModel) list.get(i * 3 + 2)));
                res.add(new LongVideoListData(item));
            }
            //处理未满三个的项
            if (list.size() % 3 != 0) {
                int enableCount = list.size() % 3;
                List<LongVideoListModel> spare = new ArrayList<>();
                for (int i = list.size() - enableCount; i < list.size(); i++) {
                    spare.add(((LongVideoListModel) list.get(i)));
                }
                res.add(new LongVideoListData(spare));
            }
        }
        return res;
    }

    /**
     * Drops every existing row before adding the grouped list.
     */
    public void addAll(List<Object> list) {
        items.clear();
        List<Object> target = groupIntoRowsOfThree(list);
        items.addAll(target);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each batch is grouped on its own, so a partial row left by an earlier batch is not filled,
     * and the new models start a new row.
     */
    public void addMore(List<Object> list) {
        List<Object> target = groupIntoRowsOfThree(list);
        items.addAll(target);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the number of rows, roughly a third of the models added.
     */
    public int getCount() {
        return items.size();
    }

}
