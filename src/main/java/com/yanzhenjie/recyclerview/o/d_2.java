package com.yanzhenjie.recyclerview.o;

import androidx.recyclerview.widget.RecyclerView;

public interface d_2 {

    int a = 0;
    int b = 4;
    int c = 1;
    int d = 8;
    int e = 2;

    int onSwipeFlags(RecyclerView parent, RecyclerView.ViewHolder vh);

    int onDragFlags(RecyclerView parent, RecyclerView.ViewHolder vh);
}
