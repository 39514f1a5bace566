/*
 * Drives a BaseAdapter list of auto-renewal subscriptions. Each row shows the product image, a
 * title built from the name and formatted discount price per month, and the day of the month of
 * the next renewal. setData swaps in the caller's list and redraws. getView recycles rows through
 * a ManageViewHolder kept as the view tag.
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
import com.selsarix.tvpi.data.vip.MemberKeepPayListModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.utils.PriceFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MemberPackageManageAdapter extends BaseAdapter {
    private static final String TAG = "MemberPackageManageAdap";
    private Context context;
    private List<MemberKeepPayListModel> keepPayModels;

    public MemberPackageManageAdapter(Context context){
        this.context = context;
        keepPayModels = new ArrayList<>();
    }

    /**
     * Builds a fresh formatter on each call, using the device locale and default time zone, so the
     * printed day follows the device's zone.
     */
    private String formatDate(Date date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    @Override
    public int getCount() {
        // The null check is needed because setData stores whatever list it is given, including
        // null.
        return keepPayModels==null?0:keepPayModels.size();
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
        ManageViewHolder holder;
        View itemView;
        // With no view to recycle, the row is inflated once and its child views are cached in a
        // holder stored as the tag; recycled views reuse that holder.
        if (convertView == null){
            holder = new ManageViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.item_member_package_manage,null);
            holder.image = itemView.findViewById(R.id.item_member_package_manage_img);
            holder.titleText = itemView.findViewById(R.id.item_member_package_manage_tv_title);
            holder.dateText = itemView.findViewById(R.id.item_member_package_manage_tv_date);
            itemView.setTag(holder);
        }else {
            holder = (ManageViewHolder) convertView.getTag();
            itemView = convertView;
        }

        MemberKeepPayListModel model = keepPayModels.get(position);
        // The image is reloaded on every bind so a recycled row shows the new model's picture.
        ImageLoader2.with(context).load(model.img_url).centerCrop().into(holder.image);

        String price = PriceFormatter.getPrice(model.discount_price);
        // The title is the product name, a space, the PriceFormatter output and 元/月 ("yuan per
        // month").
        holder.titleText.setText(model.product_name + " "+ price + "元/月");
        // Date(long) takes milliseconds, so next_sign_date is read as epoch milliseconds.
        String dateStr = formatDate(new Date(model.next_sign_date),"yyyy-MM-dd");

        // yyyy-MM-dd splits into three parts; the third part, for example "07", keeps its leading
        // zero, giving 每月07日自动续费 ("renews automatically on day 07 of each month").
        String[] array = dateStr.split("-");
        // When fewer than three parts come back, dateText is not set.
        if (array.length > 2){
            String day = array[2];
            holder.dateText.setText("每月"+day + "日自动续费");
        }
        return itemView;
    }

    /**
     * Keeps the caller's list by reference rather than copying it; null is accepted and makes
     * getCount return 0.
     */
    public void setData(List<MemberKeepPayListModel> keepPayModels ){
        this.keepPayModels = keepPayModels;
        notifyDataSetChanged();
    }

    public class ManageViewHolder{
        public ImageView image;
        public TextView titleText;
        public TextView dateText;
    }

}
