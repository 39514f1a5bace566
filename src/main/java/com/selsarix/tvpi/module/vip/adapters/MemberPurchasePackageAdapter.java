/*
 * Backs a list of purchasable packages, with each row drawn by a MemberPurchasePackageItemView.
 * The selected state lives in the model objects themselves. setSelectedIndex marks exactly one
 * valid index, and getSelectedModel marks the first item. getView hands each model to its item
 * view and hides the separator on the last row. addAll replaces the packages and addMore appends
 * to them.
 */
package com.selsarix.tvpi.module.vip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.vip.MemberProductsDataProductsModel;
import com.selsarix.tvpi.module.vip.widget.MemberPurchasePackageItemView;

import java.util.ArrayList;
import java.util.List;

public class MemberPurchasePackageAdapter extends BaseAdapter {
    private List<MemberProductsDataProductsModel> packageItems;
    private Context context;

    public MemberPurchasePackageAdapter(Context context){
        this.context = context;
        packageItems = new ArrayList<>();
    }

    public void addAll(List<MemberProductsDataProductsModel> models){
        packageItems.clear();
        packageItems.addAll(models);
        notifyDataSetChanged();
    }

    public void addMore(List<MemberProductsDataProductsModel> models){
        packageItems.addAll(models);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return packageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return packageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * On an empty list this returns a new blank model rather than null. Otherwise it sets selected
     * on the first item without clearing the other items and without calling notifyDataSetChanged.
     */
    public MemberProductsDataProductsModel getSelectedModel(){
        MemberProductsDataProductsModel selectedModel = new MemberProductsDataProductsModel();
        if (packageItems.size() > 0){
            // The returned object is the same instance held in the list, so changes to it show up
            // in the rows.
            selectedModel = packageItems.get(0);
            selectedModel.selected = true;
        }
        return selectedModel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PackageItemHolder holder;
        View view;
        if (convertView == null){
            holder = new PackageItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_member_purchase_package_list,null);
            holder.packageView = (MemberPurchasePackageItemView)view.findViewById(R.id.member_package_list_item);
            view.setTag(holder);
        }else {
            holder = (PackageItemHolder)convertView.getTag();
            view = convertView;
        }

        MemberProductsDataProductsModel model = packageItems.get(position);
        holder.packageView.setData(model);

        // Every row except the last shows its separator; with 3 items, positions 0 and 1 show it
        // and position 2 hides it. Both branches are set because views are recycled.
        if (position != packageItems.size() -1){
            holder.packageView.setSaparatorHidden(false);
        }else {
            holder.packageView.setSaparatorHidden(true);
        }

        return view;
    }

    private class PackageItemHolder{
        MemberPurchasePackageItemView packageView;
    }

    /**
     * An index past the end is ignored. A negative index passes this check, and because no i
     * matches it, every flag is cleared.
     */
    public void setSelectedIndex(int index){
        if (index >= packageItems.size())
            return;
        // If no flag changes, the redraw is skipped.
        boolean changed = false;
        for (int i = 0;i< packageItems.size();i++){
            MemberProductsDataProductsModel model = packageItems.get(i);
            // The old flag is compared before it is overwritten: with flags false,true,false,
            // index 1 changes nothing, while index 2 flips items 1 and 2.
            if (model.selected != (i==index)){
                changed = true;
            }
            if (i==index){
                model.selected = true;
            }else {
                model.selected = false;
            }
        }
        if (changed){
            notifyDataSetChanged();
        }
    }
}
