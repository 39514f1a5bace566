/*
 * Adds spacing around grid items: each column gets a share of the horizontal gap, every item gets
 * a fixed top gap, and items in the last row get 60 dp of extra bottom room.
 */
package com.selsarix.tvpi.dlna.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.ScreenUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private int topSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, int topSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // The gap is split so that every column loses the same total width. With 3 columns and 30
        // px spacing, the left/right offsets are 0/20, 10/10 and 20/0.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = topSpacing;
        //最后一行增加下边距
        int count = parent.getAdapter().getItemCount();
        // Counts the items in the last row: 7 items in 3 columns leaves 1, so only position 6
        // qualifies; 6 items gives a full row of 3, so positions 3 to 5 qualify.
        int rowCount = count % spanCount != 0 ? count % spanCount : spanCount;
        if (position >= count - rowCount)
            outRect.bottom = ScreenUtils.dp2Px(BaseApplication.getContext(), 60.0F);
    }
}
