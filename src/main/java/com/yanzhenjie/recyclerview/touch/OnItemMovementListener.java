/*
 * Returns swipe and drag direction flags per view holder, built from the constants below.
 */
package com.yanzhenjie.recyclerview.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemMovementListener {

    /**
     * Each direction takes a distinct bit, so they combine with OR: LEFT | RIGHT gives 12; INVALID
     * sets none.
     */
    int INVALID = 0;
    int LEFT = 4;
    int UP = 1;
    int RIGHT = 8;
    int DOWN = 2;

    int onSwipeFlags(RecyclerView parent, RecyclerView.ViewHolder vh);

    int onDragFlags(RecyclerView parent, RecyclerView.ViewHolder vh);
}
