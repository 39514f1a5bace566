/*
 * View holder for the recommendation title row; its onBind leaves the inflated layout unchanged.
 */
package com.selsarix.tvpi.module.mine.myappdetail;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class RecommendAppTitleHolder extends RecyclerView.ViewHolder {

    public RecommendAppTitleHolder(View itemView) {
        super(itemView);
    }


    public void onBind() {


    }
}
