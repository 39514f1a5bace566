package com.yanzhenjie.recyclerview.o;

import androidx.recyclerview.widget.RecyclerView;

public interface c_2 {

    boolean onItemMove(RecyclerView.ViewHolder srcVh, RecyclerView.ViewHolder targetVh);

    void onItemDismiss(RecyclerView.ViewHolder srcVh);

}
