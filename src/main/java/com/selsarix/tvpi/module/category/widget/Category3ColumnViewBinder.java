/*
 * Shows one CategoryMainBundle as a row of three category cells, each filled from the bundle's
 * categoryList. Clicking a cell opens CategoryFilterActivity with that category's id and name.
 * onCreateViewHolder inflates the row, and the holder looks up the three cells once.
 * onBindViewHolder then passes each bundle to the holder's bind, which fills the cells and
 * attaches click listeners. The list must have at least three entries, because bind reads indexes
 * 0, 1 and 2 with no size check and outside any try.
 */
package com.selsarix.tvpi.module.category.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryMainModel;
import com.selsarix.tvpi.module.category.CategoryFilterActivity;

import java.util.List;

public class Category3ColumnViewBinder extends me.drakeet.multitype.ItemViewBinder<CategoryMainBundle, Category3ColumnViewBinder.Category3ColumnViewHolder> {

    @Override
    @NonNull
    protected Category3ColumnViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.category_3_column_item_view, parent, false);
        return new Category3ColumnViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Category3ColumnViewHolder holder, @NonNull CategoryMainBundle model) {
        holder.bind(model);
    }


    /**
     * Keeps the three cell views and the context taken from the row view, so each bind and click
     * reuses them without further lookups.
     */
    static class Category3ColumnViewHolder extends RecyclerView.ViewHolder {

        Category3ColumnChildView column0View;
        Category3ColumnChildView column1View;
        Category3ColumnChildView column2View;

        Context context;
        List<CategoryMainModel> items;

        Category3ColumnViewHolder(@NonNull View itemView) {
            super(itemView);

            context = itemView.getContext();
            column0View = itemView.findViewById(R.id.category_3_colum_item_view_column_0);
            column1View = itemView.findViewById(R.id.category_3_colum_item_view_column_1);
            column2View = itemView.findViewById(R.id.category_3_colum_item_view_column_2);

        }

        void bind(@NonNull CategoryMainBundle model) {
            // This field is replaced on every bind, and the listeners read it only when clicked,
            // so a recycled holder opens the categories it currently shows.
            items = model.categoryList;

            column0View.setData(items.get(0));
            column0View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception while reading the item or starting the activity is printed,
                    // and the click does nothing more.
                    try {
                        Intent i = new Intent(context, CategoryFilterActivity.class);
                        // The filter screen receives the id under "classify_id" and the name under
                        // "KEY_CLASSIFY_NAME", so a reader of these extras must use these exact
                        // keys.
                        i.putExtra("classify_id", items.get(0).classify_id);
                        i.putExtra("KEY_CLASSIFY_NAME", items.get(0).classify_name);

                        context.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The second cell works the same way as the first, using index 1.
            column1View.setData(items.get(1));
            column1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(context, CategoryFilterActivity.class);
                        i.putExtra("classify_id", items.get(1).classify_id);
                        i.putExtra("KEY_CLASSIFY_NAME", items.get(1).classify_name);

                        context.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The third cell uses index 2; entries after it are never shown.
            column2View.setData(items.get(2));
            column2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(context, CategoryFilterActivity.class);
                        i.putExtra("classify_id", items.get(2).classify_id);
                        i.putExtra("KEY_CLASSIFY_NAME", items.get(2).classify_name);

                        context.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
