/*
 * RecyclerView decoration that adds 60 dp of bottom padding under the last adapter item only,
 * converting dp to pixels with the item view's context.
 */
package com.selsarix.tvpi.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.library.utils.ScreenUtils;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    private int boundarySpace;
    private int centerSpace;

    public BottomSpaceDecoration(){
        this.boundarySpace =boundarySpace;
        this.centerSpace = centerSpace;
    }

    public int getBoundarySpace() {
        return boundarySpace;
    }

    public int getCenterSpace() {
        return centerSpace;
    }

    // Adds bottom space below the last item only
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // count is the last adapter index. With 5 items it is 4, so only the child at position 4
        // gets the padding.
        int count =  parent.getAdapter().getItemCount() - 1;
        if (count == position) {
            outRect.bottom = ScreenUtils.dp2Px(view.getContext(), 60);
        }
    }
}
