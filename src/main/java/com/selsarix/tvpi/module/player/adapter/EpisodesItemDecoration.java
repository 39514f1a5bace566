/*
 * Lays out episode items in a grid so that the horizontal gap is split evenly across the columns
 * and every row after the first is pushed down by the vertical gap.
 */
package com.selsarix.tvpi.module.player.adapter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class EpisodesItemDecoration extends RecyclerView.ItemDecoration{

    private int spacingH; // 子元素的水平间距
    private int spacingV; // 子元素的垂直间距

    private int spanCount; // 一行显示多少个item

    public EpisodesItemDecoration(int spanCount, int spacingH, int spacingV) {
        this.spanCount = spanCount;
        this.spacingH = spacingH;
        this.spacingV = spacingV;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // item的索引
        int position = parent.getChildAdapterPosition(view);
        // column当前item所在的那一列。
        int column = position % spanCount;

        // For example, with spanCount 3 and spacingH 30, columns 0, 1 and 2 get left/right of
        // 0/20, 10/10 and 20/0. Each inner gap adds up to 30 and the outer edges stay flush.
        outRect.left = column * spacingH / spanCount;
        outRect.right = spacingH - (column + 1) * spacingH / spanCount;

        // The first row gets no top offset, so the grid starts flush with the top of the list.
        if (position >= spanCount) {
            //不是第一行
            outRect.top = spacingV;
        }
    }


}
