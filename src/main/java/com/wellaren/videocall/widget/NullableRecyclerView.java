/*
 * RecyclerView that swaps visibility with a separate empty view. When the adapter reports a full
 * data change, it shows the empty view and hides itself at zero items, and does the reverse
 * otherwise.
 */
package com.wellaren.videocall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 无数据时显示 emptyView 的 RecyclerView
 *
 */
public class NullableRecyclerView extends RecyclerView {

  private View emptyView;
  /**
   * Only onChanged is overridden, so notifyDataSetChanged triggers the swap. Item-range
   * notifications leave visibility as it is.
   */
  private RecyclerView.AdapterDataObserver adapterObserver = new AdapterDataObserver() {
    @Override
    public void onChanged() {
      final Adapter adapter = getAdapter();
      if (adapter != null && emptyView != null) {
        emptyView.setVisibility(GONE);

        if (adapter.getItemCount() == 0) {
          emptyView.setVisibility(VISIBLE);
          setVisibility(GONE);
        } else {
          setVisibility(VISIBLE);
          emptyView.setVisibility(GONE);
        }
      }
    }
  };

  public NullableRecyclerView(final Context context) {
    super(context);
  }

  @Override
  public void setAdapter(final Adapter adapter) {
    final Adapter oldAdapter = getAdapter();
    // Unregistering from the old adapter stops it from toggling this view after it is replaced.
    if (oldAdapter != null) {
      oldAdapter.unregisterAdapterDataObserver(adapterObserver);
    }
    super.setAdapter(adapter);
    if (adapter != null) {
      adapter.registerAdapterDataObserver(adapterObserver);
    }
  }

  /**
   * Does not update visibility itself. The first swap happens at the next onChanged.
   */
  public void setEmptyView(final View emptyView) {
    this.emptyView = emptyView;
  }

  public NullableRecyclerView(final Context context,
                              @Nullable final AttributeSet attrs) {
    super(context, attrs);
  }

  public NullableRecyclerView(final Context context,
                              @Nullable final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }
}
