/*
 * Binds a CategoryMainList row for a multitype RecyclerView adapter, showing the first two
 * categories of the list side by side. onCreateViewHolder inflates the row and the holder looks up
 * both column views once. onBindViewHolder passes the list to the holder, which fills, shows or
 * hides each column by list size. A click on a visible column opens that category's router through
 * UIHelper and then reports a click_category_item event carrying the TV source and category name.
 */
package com.selsarix.tvpi.module.category.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryMainModel;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.utils.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

public class Category2ColumnViewBinder extends ItemViewBinder<CategoryMainList, Category2ColumnViewBinder.Category2ColumnViewHolder> {

    @NonNull
    @Override
    protected Category2ColumnViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view to the list itself.
        View view = inflater.inflate(R.layout.category_2_column_item_view, parent, false);
        Category2ColumnViewHolder holder = new Category2ColumnViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull Category2ColumnViewHolder holder, @NonNull CategoryMainList data) {
        holder.bindData(data);
    }

    static class Category2ColumnViewHolder extends RecyclerView.ViewHolder{
        /**
         * Row context, used to start activities when a column is clicked.
         */
        Context context;

        Category2ColumnChildView firstColumn, secondColumn;

        /**
         * The click listeners read this field when clicked, so they always use the list from the
         * latest bind.
         */
        List<CategoryMainModel> categoryList;

        Category2ColumnViewHolder(@NonNull View itemView) {
            super(itemView);

            context = itemView.getContext();

            firstColumn = (Category2ColumnChildView) itemView.findViewById(R.id.category_2_colum_item_view_column_0);
            secondColumn = (Category2ColumnChildView) itemView.findViewById(R.id.category_2_colum_item_view_column_1);
        }

        /**
         * Worked cases: size 0 hides both columns; size 1 shows only the first; size 2 or more
         * shows both, using indices 0 and 1. Each branch sets visibility both ways because a
         * recycled holder keeps the visibility from its earlier binds.
         */
        void bindData(@NonNull CategoryMainList data) {
            this.categoryList = data.categoryList;

            int itemCnt = categoryList.size();

            if ( itemCnt > 0 ) {
                firstColumn.setVisibility(View.VISIBLE);
                firstColumn.setData(categoryList.get(0));
                // Setting a new listener replaces the one from any earlier bind of this recycled
                // view.
                firstColumn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Navigation runs first; if it throws, the catch also skips the event
                            // report.
                            UIHelper.startActivityByURL(context, categoryList.get(0).router);
                            Map<String, String> map = new HashMap<>();
                            // A null or empty TV source is reported as defaultSource.
                            map.put("source", TextUtils.isEmpty(UserInfoCenter.getInstance().getTvSource()) ? "defaultSource" : UserInfoCenter.getInstance().getTvSource());
                            map.put("video_class", categoryList.get(0).classify_name);
                            EventReporter.reportEventToThird("click_category_item",map);
                        } catch (Exception e ) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                // An empty list hides both columns; the second column is then hidden again by the
                // itemCnt > 1 check below.
                firstColumn.setVisibility(View.GONE);
                secondColumn.setVisibility(View.GONE);
            }

            if ( itemCnt > 1 ) {
                secondColumn.setVisibility(View.VISIBLE);
                secondColumn.setData(categoryList.get(1));
                secondColumn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            UIHelper.startActivityByURL(context, categoryList.get(1).router);
                            Map<String, String> map = new HashMap<>();
                            map.put("source", TextUtils.isEmpty(UserInfoCenter.getInstance().getTvSource()) ? "defaultSource" : UserInfoCenter.getInstance().getTvSource());
                            map.put("video_class", categoryList.get(1).classify_name);
                            EventReporter.reportEventToThird("click_category_item",map);
                        } catch (Exception e ) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // With one category or none, the second tile is hidden so a recycled row does not
                // show a stale category.
                secondColumn.setVisibility(View.GONE);
            }
        }
    }
}
