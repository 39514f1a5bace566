/*
 * Lists TV sources as rows showing a fixed device icon, the tv_name and the model field. addAll
 * copies into the adapter's own list. getView recycles the row and delegates binding to the inner
 * holder, which reads tvSources directly by position. getItem returns null rather than throwing
 * for an invalid position.
 */
package com.selsarix.tvpi.module.vip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.device.TVSourceModel;

import java.util.ArrayList;
import java.util.List;

public class TvSourceAdapter extends BaseAdapter {
    private static final String TAG = TvSourceAdapter.class.getSimpleName();
    private Context context;
    /**
     * addAll fills this list by copying, so the caller's list is not kept.
     */
    private List<TVSourceModel> tvSources = new ArrayList<>();

    public TvSourceAdapter(Context context){
        this.context = context;
    }

    public void addAll(List<TVSourceModel> tvSourceModels){
        tvSources.clear();
        tvSources.addAll(tvSourceModels);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tvSources == null?0:tvSources.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public TVSourceModel getItem(int position) {
        try {
            // An out-of-range position is caught and printed and the method returns null, so
            // callers must handle null.
            return tvSources == null? null : tvSources.get(position);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TvSourceViewHolder holder;
        if (convertView == null) {
            holder = new TvSourceViewHolder();
            // The holder's views are looked up once per inflated row; the tag lets later calls
            // reuse them.
            convertView = LayoutInflater.from(context).inflate(R.layout.connect_list_item,null);
            holder.icon = convertView.findViewById(R.id.connect_list_item_img);
            holder.nameText = convertView.findViewById(R.id.connect_list_item_name);
            holder.ipText = convertView.findViewById(R.id.connect_list_item_ip);
            convertView.setTag(holder);
        }else{
            holder = (TvSourceViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, overwriting whatever the row showed
        // before.
        holder.setData(position);
        return convertView;
    }


    /**
     * As an inner class, the holder reads the enclosing adapter's tvSources directly.
     */
    private class TvSourceViewHolder{
        ImageView icon;
        TextView nameText;
        TextView ipText;

        public void setData(int position){
            TVSourceModel model = tvSources.get(position);
            // A null entry returns early and leaves the row's views unchanged.
            if (model == null) return;
            icon.setImageResource(R.drawable.icon_device);
            nameText.setText(model.tv_name);
            ipText.setText(model.model);
        }
    }

}
