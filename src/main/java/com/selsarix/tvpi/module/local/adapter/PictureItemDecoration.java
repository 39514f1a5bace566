/*
 * Spaces grid cells so every column gets the same total horizontal inset. It also adds a fixed top
 * offset to each cell and gives the last row a 60 dp bottom margin.
 */
package com.selsarix.tvpi.module.local.adapter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.library.utils.ScreenUtils;

public class PictureItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private int topOffset;

    public PictureItemDecoration(int spanCount, int spacing, int topOffset) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int column = pos % spanCount;
        // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right insets of 0/20, 10/10
        // and 20/0, each totalling 20.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = topOffset;
        // 为最后一行留出底部空间
        int itemCount = parent.getAdapter().getItemCount();
        // The last row starts at itemCount minus spanCount when the count divides evenly, else at
        // the last multiple of spanCount. For example, 7 items in 3 columns gives 6, so only
        // position 6 gets the bottom space.
        if (pos >= (itemCount % spanCount == 0 ? itemCount - spanCount : itemCount - itemCount % spanCount)) {
            outRect.bottom = ScreenUtils.dp2Px(MyApplication.getContext(), 60.0F);
        }
    }
}
