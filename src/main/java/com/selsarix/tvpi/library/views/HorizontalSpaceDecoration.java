/*
 * Adds horizontal gaps between RecyclerView items: the outer edges get boundarySpace and each gap
 * between neighbours gets centerSpace, applied as a right offset.
 */
package com.selsarix.tvpi.library.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {

    private int boundarySpace;
    private int centerSpace;

    public HorizontalSpaceDecoration(int boundarySpace, int centerSpace) {
        this.boundarySpace = boundarySpace;
        this.centerSpace = centerSpace;
    }

    public int getBoundarySpace() {
        return boundarySpace;
    }

    public int getCenterSpace() {
        return centerSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = boundarySpace;
        } else {
            outRect.left = 0;
        }
        // With 3 items, boundary 16 and centre 8: item 0 gets left 16, right 8; item 1 gets left
        // 0, right 8; item 2 gets left 0, right 16. A lone item gets 16 on both sides.
        if (parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view)) {
            outRect.right = boundarySpace;
        } else {
            outRect.right = centerSpace;
        }
    }
}
