package com.selsarix.tvpi.home.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryMainModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The home feed's horizontal category row: picture and name of each category; a tap opens the
 * category's router link.
 */
public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.Holder> {
    private final Context context;
    private final List<CategoryMainModel> items = new ArrayList<>();

    public CategoryAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Replaces the shown categories.
     */
    public void addAll(List<CategoryMainModel> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_category_item_layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CategoryMainModel model = items.get(position);
        holder.name.setText(model.classify_name);
        ImageLoader2.with(context).load(model.classify_pic).centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startActivityByURL(context, model.router);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.home_category_item_iv);
            name = itemView.findViewById(R.id.home_category_item_tv);
        }
    }
}
