/*
 * Shows one horizontally scrolling row of category apps inside the home list. The constructor sets
 * up the inner RecyclerView once, with item spacing and a horizontal linear layout. Each later
 * onBind call then only has to attach a new adapter filled from the response.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryAppResp;
import com.selsarix.tvpi.home.list.CategoryAdapter;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;

public class AppHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "AppHolder";

    private Context context;
    private TextView titleView;
    private View moreView;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;

    public AppHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.app_holder_title);
        moreView = itemView.findViewById(R.id.app_holder_more);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.app_holder_recyclerview);

        // Fixed size lets the inner list skip re-measuring itself when its adapter contents
        // change.
        recyclerView.setHasFixedSize(true);

        HorizontalSpaceDecoration item = new HorizontalSpaceDecoration(
                ScreenUtils.dp2Px(context, 20),
                ScreenUtils.dp2Px(context, 10));

        recyclerView.addItemDecoration(item);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void onBind(final CategoryAppResp data) {
        // With null data or an empty list nothing changes, so the row keeps the adapter and items
        // set by the previous bind.
        if (data != null && data.data != null && data.data.size() > 0) {
            adapter = new CategoryAdapter(context);
            recyclerView.setAdapter(adapter);

            adapter.addAll(data.data);
        }
    }
}
