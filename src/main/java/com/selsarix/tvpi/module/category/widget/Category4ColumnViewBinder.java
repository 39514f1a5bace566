/*
 * Shows one CategoryListData as a row of up to four category cells. Clicking a cell opens that
 * category's router URL through UIHelper and reports a "click_category_item" event with the
 * current TV source and the category name. The holder finds the four cells once. bind then checks
 * indexes 0 to 3 in turn: if the list reaches that index, the cell is shown and filled; if not,
 * that cell and every later one are hidden. Only the first four entries of a longer list appear.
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

public class Category4ColumnViewBinder extends me.drakeet.multitype.ItemViewBinder<CategoryListData, Category4ColumnViewBinder.Category4ColumnViewHolder> {

    @Override
    @NonNull
    protected Category4ColumnViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.category_4_column_item_view, parent, false);
        return new Category4ColumnViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Category4ColumnViewHolder holder, @NonNull CategoryListData model) {
        holder.bind(model);
    }


    static class Category4ColumnViewHolder extends RecyclerView.ViewHolder {

        Category4ColumnChildView column0View;
        Category4ColumnChildView column1View;
        Category4ColumnChildView column2View;
        Category4ColumnChildView column3View;

        /**
         * Taken from the row view and passed to UIHelper as the context for starting the target
         * screen.
         */
        Context context;
        List<CategoryMainModel> items;

        Category4ColumnViewHolder(@NonNull View itemView) {
            super(itemView);

            context = itemView.getContext();
            column0View = itemView.findViewById(R.id.category_4_colum_item_view_column_0);
            column1View = itemView.findViewById(R.id.category_4_colum_item_view_column_1);
            column2View = itemView.findViewById(R.id.category_4_colum_item_view_column_2);
            column3View = itemView.findViewById(R.id.category_4_colum_item_view_column_3);
        }

        void bind(@NonNull CategoryListData model) {
            // This field is replaced on each bind, and the listeners read it at click time, so
            // they follow the data now shown.
            items = model.categories;

            // Visibility is set back to VISIBLE because a recycled holder may have hidden this
            // cell for a shorter list earlier.
            if (items.size() > 0) {
                column0View.setVisibility(View.VISIBLE);
                column0View.setData(items.get(0));

                column0View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Navigation runs before reporting, so if startActivityByURL throws,
                            // the catch below skips the event report.
                            UIHelper.startActivityByURL(context, items.get(0).router);

                            Map<String, String> params = new HashMap<>();
                            // The source is "defaultSource" when the TV source is null or empty,
                            // because TextUtils.isEmpty is true for both.
                            params.put("source", TextUtils.isEmpty(UserInfoCenter.getInstance().getTvSource()) ? "defaultSource" : UserInfoCenter.getInstance().getTvSource());
                            params.put("video_class", items.get(0).classify_name);
                            EventReporter.reportEventToThird("click_category_item", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // An empty list hides all four cells here, and the later checks fail too and hide
                // them again.
                column0View.setVisibility(View.GONE);
                column1View.setVisibility(View.GONE);
                column2View.setVisibility(View.GONE);
                column3View.setVisibility(View.GONE);
            }

            if (items.size() > 1) {
                column1View.setVisibility(View.VISIBLE);
                column1View.setData(items.get(1));
                column1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            UIHelper.startActivityByURL(context, items.get(1).router);

                            Map<String, String> params = new HashMap<>();
                            params.put("source", TextUtils.isEmpty(UserInfoCenter.getInstance().getTvSource()) ? "defaultSource" : UserInfoCenter.getInstance().getTvSource());
                            params.put("video_class", items.get(1).classify_name);
                            EventReporter.reportEventToThird("click_category_item", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Example with two items: cells 0 and 1 are shown; the size > 2 check fails and
                // hides cells 2 and 3; the size > 3 check then hides cell 3 again.
                column1View.setVisibility(View.GONE);
                column2View.setVisibility(View.GONE);
                column3View.setVisibility(View.GONE);
            }

            if (items.size() > 2) {
                column2View.setVisibility(View.VISIBLE);
                column2View.setData(items.get(2));
                column2View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            UIHelper.startActivityByURL(context, items.get(2).router);

                            Map<String, String> params = new HashMap<>();
                            params.put("source", TextUtils.isEmpty(UserInfoCenter.getInstance().getTvSource()) ? "defaultSource" : UserInfoCenter.getInstance().getTvSource());
                            params.put("video_class", items.get(2).classify_name);
                            EventReporter.reportEventToThird("click_category_item", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                column2View.setVisibility(View.GONE);
                column3View.setVisibility(View.GONE);
            }

            // This is the last cell, so its else branch only has to hide itself.
            if (items.size() > 3) {
                column3View.setVisibility(View.VISIBLE);
                column3View.setData(items.get(3));
                column3View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            UIHelper.startActivityByURL(context, items.get(3).router);

                            Map<String, String> params = new HashMap<>();
                            params.put("source", TextUtils.isEmpty(UserInfoCenter.getInstance().getTvSource()) ? "defaultSource" : UserInfoCenter.getInstance().getTvSource());
                            params.put("video_class", items.get(3).classify_name);
                            EventReporter.reportEventToThird("click_category_item", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                column3View.setVisibility(View.GONE);
            }
        }
    }
}
