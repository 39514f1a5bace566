/*
 * Configures ItemTouchHelper for rows that swipe left or right, with long-press drag switched off,
 * and hands the results to an ItemTouchListener. A finished swipe calls onItemDissmiss with the
 * row's adapter position and a move calls onItemMove. Every draw-over pass is also forwarded to
 * the listener's onChildDraw, so it can react to the current offset while the finger is down. A
 * swipe completes on distance alone: one third of the row's width.
 */
package com.selsarix.tvpi.home.list;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;

public class SwipeTouchCallback extends ItemTouchHelper.Callback {
    private static final String LOG_TAG = "i";

    private Context context;
    private ItemTouchListener listener;

    private float lastDx;

    public SwipeTouchCallback(Context context, ItemTouchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 上下拖动，左右滑动
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        //是否可以被滑动
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //是否可以被长按
        return false;
    }

    /**
     * Returns the layout width of the item view's second child. The item view must be a ViewGroup
     * with at least two children. The value can be a layout constant such as MATCH_PARENT rather
     * than a pixel count.
     */
    public int getSlideLimitation(RecyclerView.ViewHolder viewHolder) {
        ViewGroup itemView = (ViewGroup) viewHolder.itemView;
        ViewGroup.LayoutParams layoutParams = itemView.getChildAt(1).getLayoutParams();
        return layoutParams.width; // 滑动区域的宽度
    }

    /**
     * The threshold is a fraction of the row's width. With a 900 px row, letting go after more
     * than 297 px completes the swipe, and anything less snaps back.
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        //自定义滑动测试位置
        return 0.33f;
    }

    /**
     * ItemTouchHelper clamps fling velocity to this same max-velocity dimension by default.
     * Requiring one more than that value means a fling alone can never dismiss a row. The
     * defaultValue argument is ignored.
     */
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        float MAX_VELOCITY = context.getResources().getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
        //自定义滑动速率
        return MAX_VELOCITY+1;
    }

    /**
     * Returning true tells ItemTouchHelper the move has been applied. The listener must swap its
     * data and notify the adapter before this returns.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition()); // 交换数据，并更新adapter
        return true;
    }

    /**
     * The position is read when the swipe finishes, so it reflects any earlier removals.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDissmiss(viewHolder.getAdapterPosition()); // 删除数据，并更新adapter
    }
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * The default drawing runs first, then the listener receives the same offsets. This lets it
     * tint the row according to dX on every frame.
     */
    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        listener.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }
}
