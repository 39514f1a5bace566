/*
 * A RecyclerView decoration that adds a fixed right offset to every item, including the last.
 */
package com.selsarix.tvpi.module.mine.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * An offset in pixels, because item offsets are applied in pixels.
     */
    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right edge is set; the other sides of outRect are left unchanged.
        outRect.right = spacing;
    }

}
