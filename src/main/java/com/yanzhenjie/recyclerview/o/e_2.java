package com.yanzhenjie.recyclerview.o;

import androidx.recyclerview.widget.RecyclerView;

public interface e_2 {

    int a = 0;
    int b = 1;
    int c = 2;

    void onSelectedChanged(RecyclerView.ViewHolder vh, int active);

}
