/*
 * Binds a RecyclerView to a new ListAdapter and forwards delegate reloads and data updates to it
 * as the IListView implementation. One of the init overloads must run first, because
 * reloadDelegates and updateDataNotify dereference mAdapter, which stays null until then.
 */
package com.tuya.smart.uispec.list.manager;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.uispec.list.adapter.ListAdapter;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.view.IListView;

import java.util.List;

public class RecyclerViewManager implements IListView {

    private RecyclerView mRVList;

    private ListAdapter mAdapter;

    /**
     * Creates a new adapter on each call, so calling init again drops the previous adapter along
     * with its delegates and items.
     */
    public void init(RecyclerView view, List<BaseUIDelegate> delegates) {
        this.mRVList = view;
        mAdapter = new ListAdapter();

        mAdapter.setDelegates(delegates);
        mRVList.setAdapter(mAdapter);
    }

    /**
     * Runs the two-argument init first, so the adapter is in place before the third argument is
     * handed to setLayoutManager.
     */
    public void init(RecyclerView view, List<BaseUIDelegate> delegates, RecyclerView.o layoutManager) {
        init(view, delegates);
        mRVList.setLayoutManager(layoutManager);
    }

    /**
     * Registers no delegates; they have to be supplied later through reloadDelegates.
     */
    public void init(RecyclerView view, RecyclerView.o layoutManager) {
        this.mRVList = view;
        mAdapter = new ListAdapter();
        mRVList.setAdapter(mAdapter);
        mRVList.setLayoutManager(layoutManager);
    }

    public void reloadDelegates(List<BaseUIDelegate> delegates) {
        mAdapter.reloadDelegates(delegates);
    }

    @Override
    public void updateDataNotify(List<IUIItemBean> items) {
        mAdapter.updateDataNotify(items);
    }
}
