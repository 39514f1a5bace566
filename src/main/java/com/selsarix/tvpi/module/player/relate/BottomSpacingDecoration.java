/*
 * Adds a 60dp bottom gap below the last adapter item of a RecyclerView so the final row does not
 * sit flush with the list's end, and leaves every other item's offsets unchanged.
 */
package com.selsarix.tvpi.module.player.relate;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.ScreenUtils;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    public BottomSpacingDecoration() {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // 只给最后一项留出底部间距
        if (parent.getAdapter().getItemCount() - 1 == position) {
            // The 60dp value is converted to pixels through the application context, so the gap
            // scales with screen density.
            outRect.bottom = ScreenUtils.dp2Px(BaseApplication.getContext(), 60.0f);
        }
    }
}
