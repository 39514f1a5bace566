/*
 * Displays category tiles as images sized so three fit across the screen, and on click opens the
 * tile's router URL and logs an analytics event with the category name. addAll replaces the whole
 * list and refreshes it; each holder keeps only the tile's ImageView.
 */
package com.selsarix.tvpi.home.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryMainModel;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryItemHolder> {
    private static final String TAG = "a";
    private Context context;

    private List<CategoryMainModel> items;

    public CategoryAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void addAll(List<CategoryMainModel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_category_item_layout, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Three items per row with a 105:46 aspect ratio
        int deviceWidth = ScreenUtils.getDeviceWidth(context);
        // Subtracts 60dp of horizontal space before dividing by three; for example, a 1080px-wide
        // screen at density 3 loses 180px, leaving 900px, so each tile is 300px wide.
        deviceWidth = deviceWidth - ScreenUtils.dp2Px(context, 60.0F);
        deviceWidth = deviceWidth / 3;
        layoutParams.width = deviceWidth;
        // Multiplying before dividing keeps integer precision: 300 * 46 / 105 gives 131px, rounded
        // down.
        layoutParams.height = deviceWidth * 46 / 105;
        view.setLayoutParams(layoutParams);
        return new CategoryItemHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryItemHolder viewHolder, int i) {
        final CategoryMainModel model = items.get(i);
        // Center-cropping lets pictures of any shape fill the fixed tile size.
        ImageLoader2.with(context).load(model.classify_pic).centerCrop().into(viewHolder.image);
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startActivityByURL(context, model.router);
                // The event carries the tile's classify_name so clicks can be told apart by
                // category; it is sent with the application context rather than the adapter's.
                Map<String, String> map = new HashMap<>();
                map.put("classify_name", model.classify_name);
                MobclickAgent.onEvent(BaseApplication.getContext(), "click_app_category_item", map);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CategoryItemHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        CategoryItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.app_category_item_iv);
        }
    }
}
