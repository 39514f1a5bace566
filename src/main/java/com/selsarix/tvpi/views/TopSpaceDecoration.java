/*
 * RecyclerView decoration that gives the first adapter item 10 dp of top space and sets the top
 * offset of every other item to zero, using the application context for the dp conversion.
 */
package com.selsarix.tvpi.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.ScreenUtils;

public class TopSpaceDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {
            outRect.top = ScreenUtils.dp2Px(BaseApplication.getContext(), 10);
        } else {
            outRect.top = 0;
        }
    }
}
