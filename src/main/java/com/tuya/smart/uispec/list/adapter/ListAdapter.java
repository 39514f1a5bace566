/*
 * Adapts a list of IUIItemBean items to a RecyclerView through the adapter-delegates library. Each
 * BaseUIDelegate is added to the inherited delegatesManager and also kept in mDelegates, so a
 * later reload can remove exactly those delegates. New items replace the whole list and trigger a
 * full refresh.
 */
package com.tuya.smart.uispec.list.adapter;

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends ListDelegationAdapter<List<IUIItemBean>> {

    /**
     * Mirror of the delegates this adapter registered, needed because the manager removes
     * delegates one instance at a time.
     */
    private List<BaseUIDelegate> mDelegates = new ArrayList<>();

    public ListAdapter() {

    }

    /**
     * Unregisters every delegate added earlier before clearing the mirror, then registers the new
     * list; clearing first would leave the old ones in the manager with no record of them.
     */
    public void reloadDelegates(List<BaseUIDelegate> list) {
        for (BaseUIDelegate delegate : mDelegates) {
            delegatesManager.removeDelegate(delegate);
        }
        mDelegates.clear();
        setDelegates(list);
    }

    /**
     * Appends rather than replaces, so two calls leave both sets registered; use reloadDelegates
     * to swap.
     */
    public void setDelegates(List<BaseUIDelegate> list) {
        mDelegates.addAll(list);
        for (BaseUIDelegate delegate : list) {
            delegatesManager.addDelegate(delegate);
        }
    }

    public void updateDataNotify(List<IUIItemBean> list) {
        setItems(list);
        // Redraws every row, because the whole list is replaced at once.
        notifyDataSetChanged();
    }
}
