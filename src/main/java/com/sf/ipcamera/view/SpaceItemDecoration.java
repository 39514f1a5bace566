/*
 * Adds vertical space around RecyclerView items: a top gap on the first item, a bottom gap on the
 * last item, and a centerSpace bottom gap on every other item. The two-argument constructor uses
 * one boundarySpace for both ends. The three-argument one leaves boundarySpace at 0, so topSpace
 * and bottomSpace apply instead.
 */
package com.sf.ipcamera.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int boundarySpace;
    private int centerSpace;
    private int topSpace;
    private int bottomSpace;

    public SpaceItemDecoration(int boundarySpace, int centerSpace) {
        this.boundarySpace = boundarySpace;
        this.centerSpace = centerSpace;
    }

    public SpaceItemDecoration(int topSpace, int centerSpace, int bottomSpace) {
        this.topSpace = topSpace;
        this.centerSpace = centerSpace;
        this.bottomSpace = bottomSpace;
    }

    public int getBoundarySpace() {
        return boundarySpace;
    }

    public int getCenterSpace() {
        return centerSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childPosition = parent.getChildAdapterPosition(view);
        if (childPosition == 0) {
            // If boundarySpace is 0 the code falls back to topSpace. With the two-argument
            // constructor topSpace is also 0, so the gap is 0.
            outRect.top = boundarySpace == 0 ? topSpace : boundarySpace;
        } else {
            outRect.top = 0;
        }
        // This holds the last index, not the count. For example, 5 items give 4, so only the item
        // at position 4 gets the end gap.
        final int itemCount = parent.getAdapter().getItemCount() - 1;
        // A view with no adapter position (-1) matches here when the adapter is empty, because 0 -
        // 1 is also -1.
        if (itemCount == parent.getChildAdapterPosition(view)) {// 底部
            outRect.bottom = boundarySpace == 0 ? bottomSpace : boundarySpace;
        } else {
            outRect.bottom = centerSpace;
        }
    }
}
