/*
 * Callbacks taking view holders: one moves a source holder onto a target and returns a boolean,
 * the other dismisses a holder.
 */
package com.yanzhenjie.recyclerview.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemMoveListener {

    boolean onItemMove(RecyclerView.ViewHolder srcVh, RecyclerView.ViewHolder targetVh);

    void onItemDismiss(RecyclerView.ViewHolder srcVh);

}
