/*
 * Shows a horizontal row of category apps under a title, with a "more" button. The constructor
 * configures the inner RecyclerView once per holder. onBind gives it a fresh CategoryAdapter
 * filled with the response's app list and wires the more button to a fixed app-list route.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryAppResp;
import com.selsarix.tvpi.home.list.CategoryAdapter;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;

public class CategoryAppHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "a";
    private TextView titleView;
    private View moreButton;
    private RecyclerView recyclerView;
    private Context context;

    private CategoryAdapter adapter;

    public CategoryAppHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        titleView = itemView.findViewById(R.id.app_holder_title);
        moreButton = itemView.findViewById(R.id.app_holder_more);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.app_holder_recyclerview);

        // Done in the constructor so the decoration is added only once; adding it in onBind would
        // stack the spacing on every rebind.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HorizontalSpaceDecoration(ScreenUtils.dp2Px(context, 20),ScreenUtils.dp2Px(context, 10)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void onBind(CategoryAppResp categoryAppResp) {
        // A null response, a null list or an empty list returns early, so the row keeps whatever
        // adapter it had before.
        if (categoryAppResp == null || categoryAppResp.data == null || categoryAppResp.data.size() <= 0) {
            return;
        }

        // A new adapter on each bind replaces the previous one instead of appending to it.
        adapter = new CategoryAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.addAll(categoryAppResp.data);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This fixed route does not depend on the bound data.
                String router = "selsarix://app.tvpi.com/app_list?classify_id=372&classify_name=全部软件";
                UIHelper.startActivityByURL(context, router);
            }
        });

    }

}
