/*
 * Hosts a horizontal strip of categories with a scroll indicator below it. The constructor builds
 * the strip once per holder: a spacing decoration, a horizontal LinearLayoutManager, a
 * CategoryAdapter2, and a scroll listener that moves the indicator in proportion to how far the
 * strip has scrolled. onBind only hands the response's category list to that adapter.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryMainModel;
import com.selsarix.tvpi.data.category.CategoryMainResp;
import com.selsarix.tvpi.home.list.CategoryAdapter2;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;

import java.util.List;

public class CategoryListHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "g";

    private Context context;

    private CategoryAdapter2 adapter;
    private RecyclerView categoryRecyclerView;
    private View indicatorView;


    public CategoryListHolder(final View itemView) {
        super(itemView);

        context = itemView.getContext();

        categoryRecyclerView = itemView.findViewById(R.id.category_recyclerview);
        indicatorView = itemView.findViewById(R.id.indicator);

        // Item spacing is given in pixels converted from 15 dp and 13 dp, so it scales with screen
        // density.
        categoryRecyclerView.addItemDecoration(new HorizontalSpaceDecoration(ScreenUtils.dp2Px(context, 15)
                , ScreenUtils.dp2Px(context, 13)));


        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        categoryRecyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter2(context);
        categoryRecyclerView.setAdapter(adapter);

        categoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // The offset runs from 0 to range minus extent, which is the width of content
                    // that does not fit on screen.
                    int offset = recyclerView.computeHorizontalScrollOffset();
                    int range = recyclerView.computeHorizontalScrollRange();
                    int extent = recyclerView.computeHorizontalScrollExtent();

                    Log.d(TAG, "onScrolled:     offset:" + offset + "   range:" + range+" extent："+extent);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                    // Maps the scroll fraction onto a 26 dp track, multiplying before dividing to
                    // keep integer precision. Example: offset 300, range 1300, extent 700, and 26
                    // dp as 78 px give 300*78/600 = 39 px. If all content fits, range minus extent
                    // is zero, and the ArithmeticException is caught, leaving the margin
                    // unchanged.
                    params.leftMargin = offset * ScreenUtils.dp2Px(context, 26) / (range - extent);
                    indicatorView.setLayoutParams(params);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    public void onBind(CategoryMainResp model) {
        List<CategoryMainModel> dataList = model.data;
        // A null or empty list returns early, so the adapter keeps whatever it already holds.
        if (dataList == null || dataList.size() == 0)
            return;
        adapter.addAll(dataList);
    }
}
