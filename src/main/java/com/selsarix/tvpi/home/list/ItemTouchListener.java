package com.selsarix.tvpi.home.list;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by adapters so SwipeTouchCallback can forward moves, swipe removals and draw frames.
 */
public interface ItemTouchListener {
    /**
     * 数据交换
     * @param fromPosition 交换的开始位置
     * @param toPosition 交换的结束位置
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * 删除数据
     * @param position 删除的位置
     */
    void onItemDissmiss(int position);

    /**
     * RecyclerView的子view draw时回调
     */
    void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                     float dX, float dY, int actionState, boolean isCurrentlyActive);

}
