/*
 * Holds the static header view shown above the recommended apps; binding has nothing to set.
 */
package com.selsarix.tvpi.module.mine.myappdetail;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecommendContainerHolder extends RecyclerView.ViewHolder {

    public RecommendContainerHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void onBind() {

    }
}
