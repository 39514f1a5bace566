/*
 * Spreads a horizontal gap across grid columns, puts a top gap above every item and adds a gap of
 * the same size below the last item. spanCount must equal the grid's real column count and be
 * non-zero, because the column is derived as position modulo spanCount.
 */
package com.selsarix.tvpi.module.player.relate;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private int topSpacing;

    public GridSpacingDecoration(int spanCount, int spacing, int topSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // 水平间距在各列之间平均分配
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = topSpacing;

        if (parent.getAdapter().getItemCount() - 1 == position) {
            outRect.bottom = topSpacing;
        }
    }
}
