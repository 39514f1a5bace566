/*
 * Adds blank space below only the last item of the list, so that item can scroll clear of whatever
 * overlaps the bottom edge.
 */
package com.selsarix.tvpi.module.player.adapter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.library.utils.ScreenUtils;

public class LongVideoItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 最后一个item底部留出空白
        if(parent.getAdapter().getItemCount()-1 == parent.getChildAdapterPosition(view)) {
            // The 60 dp is converted to pixels, so the space scales with screen density.
            outRect.bottom = ScreenUtils.dp2Px(MyApplication.getContext(), 60.0F);
        }
    }
}
