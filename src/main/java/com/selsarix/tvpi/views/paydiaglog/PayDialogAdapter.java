/*
 * Supplies rows for the pay dialog's list from one of two lists: platform entries, drawn as a
 * title with a 40dp icon on its left, or cancel entries, drawn as a title in a chosen color. A
 * non-empty platform list takes priority both in the row count and when binding rows; otherwise
 * the cancel list is used. Each setter swaps in its list and calls notifyDataSetChanged so the
 * list redraws.
 */
package com.selsarix.tvpi.views.paydiaglog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PayDialogAdapter extends BaseAdapter {

    private static final String TAG = "PayDialogAdapter";
    private Context context;
    private List<PayDialogPlatformModel> platformData;
    private List<PayDialogCancelModel> cancelData;

    public PayDialogAdapter(Context context) {
        this.context = context;
        this.platformData = new ArrayList<>();
        cancelData = new ArrayList<>();

    }

    @Override
    public int getCount() {
        // A non-empty platform list decides the count, so 3 platforms and 2 cancel entries give 3
        // rows; cancel entries count only when no platforms are set.
        if (platformData != null && platformData.size() > 0) {
            return platformData.size();
        }else if (cancelData != null) {
            return cancelData.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // Rows are inflated once and then recycled; the holder stored as the view's tag spares a
        // findViewById on each reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pay_dialog, null);
            viewHolder.textView = (TextView) view.findViewById(R.id.item_pay_dialog_tv);
            // 设置内边距使内容居中
            if (platformData.size() > 0) {
                // Padding is half of the device width minus dp2Px of 121 (the 40 icon plus 80 plus
                // 1), e.g. width 1080 and dp2Px 363 give (1080 - 363) / 2 = 358 per side; it is
                // set only when a row is inflated, so recycled rows keep it.
                int spWidth = ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 40 + 80 + 1);
                int padding = spWidth / 2;
                viewHolder.textView.setPadding(padding, 0, padding, 0);
            }

            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // data
        if (platformData.size() > 0) {
            PayDialogPlatformModel model = platformData.get(i);
            viewHolder.textView.setText(model.title);
            Drawable icon = context.getResources().getDrawable(model.iconResourceId);
            // 必须设置图片的大小,否则图片无法显示
            icon.setBounds(0, 0, ScreenUtils.dp2Px(context, 40), ScreenUtils.dp2Px(context, 40));
            // 设置图片显示的位置
            viewHolder.textView.setCompoundDrawables(icon, null, null, null);
            // This gap is in raw pixels, unlike the dp-scaled icon bounds above.
            viewHolder.textView.setCompoundDrawablePadding(10);

        }else{
            PayDialogCancelModel model = cancelData.get(i);
            viewHolder.textView.setText(model.title);
            // colorResourceId must name a color resource, since getColor throws for an unknown id.
            viewHolder.textView.setTextColor(context.getResources().getColor(model.colorResourceId));
        }

        return view;
    }


    /**
     * 设置数据
     *
     * @param cancelModelList
     */
    public void setPayCancelData(List<PayDialogCancelModel> cancelModelList) {
        // The caller's list is kept by reference, not copied, so its later changes show after the
        // next refresh.
        cancelData = cancelModelList;
        notifyDataSetChanged();
    }

    public void setPayPlatformData(List<PayDialogPlatformModel> PlatformModelList) {
        platformData = PlatformModelList;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's only TextView so recycled rows can be rebound without another lookup.
     */
    public class ViewHolder {
        public TextView textView;
    }

}
