/*
 * Adds vertical gaps between RecyclerView items as top and bottom offsets. Each item except the
 * last gets centerSpace below it, and the first and last items get an outer gap above and below.
 */
package com.selsarix.tvpi.library.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceDecoration extends RecyclerView.ItemDecoration {

    private int boundarySpace;

    private int centerSpace;

    private int startSpace;

    private int endSpace;

    public VerticalSpaceDecoration(int startSpace, int centerSpace, int endSpace) {
        this.startSpace = startSpace;
        this.centerSpace = centerSpace;
        this.endSpace = endSpace;
    }

    public VerticalSpaceDecoration(int boundarySpace, int centerSpace) {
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
            // A non-zero boundarySpace from the two-argument constructor wins; otherwise
            // startSpace and endSpace from the three-argument constructor apply. For example, (8,
            // 4, 24) gives the first item top 8, the last item bottom 24 and every other gap 4.
            outRect.top = boundarySpace == 0 ? startSpace : boundarySpace;
        } else {
            outRect.top = 0;
        }
        if (parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view)) {
            outRect.bottom = boundarySpace == 0 ? endSpace : boundarySpace;
        } else {
            outRect.bottom = centerSpace;
        }
    }
}
