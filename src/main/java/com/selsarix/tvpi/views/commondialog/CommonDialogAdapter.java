/*
 * ListView adapter that renders CommonModel rows, each a title with an optional text color and an
 * optional icon. setData replaces the list and requests a redraw. getView inflates a row view
 * once, caches its child views in a ViewHolder stored as the view's tag, and binds the model at
 * the position through that holder.
 */
package com.selsarix.tvpi.views.commondialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class CommonDialogAdapter extends BaseAdapter {
    private static final String TAG = "CommonDialogAdapter";

    private Context context;
    private List<CommonModel> items;

    public CommonDialogAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
    }

    public void setData(List<CommonModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // setData accepts any list reference, so a null list reports no rows instead of failing.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available. Otherwise the holder saved in the
        // tag is reused, so the child lookups run only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_dialog,  null);
            holder.iconView = convertView.findViewById(R.id.item_common_dialog_iv);
            holder.titleView = convertView.findViewById(R.id.item_common_dialog_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Any failure while binding, such as a position outside the list, is printed. The row is
        // still returned, either unbound or showing what a recycled row last held.
        try {
            holder.setData(items.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public void setData(CommonModel model){
            titleView.setText(model.title);
            // Only positive color ids are applied; otherwise the text color is left as it is.
            if (model.colorResourceId > 0) {
                titleView.setTextColor(context.getResources().getColor(model.colorResourceId));
            }

            // A local icon resource takes precedence over the icon URL
            if (model.iconResourceId > 0) {
                iconView.setVisibility(View.VISIBLE);
                ImageLoader2.with(context).load(model.iconResourceId).into(iconView);
                return;
            } else {
                iconView.setVisibility(View.GONE);
            }

            // Reached only when there is no icon resource. A null or empty URL hides the icon.
            if (!TextUtils.isEmpty(model.iconUrl)) {
                iconView.setVisibility(View.VISIBLE);
                ImageLoader2.with(context).load(model.iconUrl).into(iconView);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }
}
