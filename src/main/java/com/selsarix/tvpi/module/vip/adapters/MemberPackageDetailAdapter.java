/*
 * Feeds a list of monthly-pay privilege models to a RecyclerView, with one row per model inflated
 * from item_monthly_pay_manage_privileges. addAll replaces the whole list and triggers a full
 * rebind. getItemCount and onBindViewHolder then read that same list, and binding stores the
 * adapter position as the row view's tag.
 */
package com.selsarix.tvpi.module.vip.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.mine.MonthlyPayManagePrivilegeResp;

import java.util.ArrayList;
import java.util.List;

public class MemberPackageDetailAdapter extends RecyclerView.Adapter<MemberPackageDetailAdapter.PrivilegeViewHolder> {
    private static final String TAG = "MemberPackageDetailAdap";
    private Context context;
    /**
     * The adapter owns this list; addAll copies elements into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<MonthlyPayManagePrivilegeResp.MonthlyPayManagePrivilegesModel> privileges = new ArrayList<>();

    public MemberPackageDetailAdapter(Context context){
        this.context = context;
        this.privileges = new ArrayList<>();
    }

    /**
     * Clears and refills in place; a null argument makes ArrayList.addAll throw.
     * notifyDataSetChanged rebinds every visible row without item animations.
     */
    public void addAll(List<MonthlyPayManagePrivilegeResp.MonthlyPayManagePrivilegesModel> monthlyPayManagePrivilegesModels){
        privileges.clear();
        privileges.addAll(monthlyPayManagePrivilegesModels);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount: ");
        return privileges.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PrivilegeViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: ");
        MonthlyPayManagePrivilegeResp.MonthlyPayManagePrivilegesModel model = privileges.get(position);
        // The position is kept as an Integer tag so click handling elsewhere can read it back from
        // the view.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public PrivilegeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        // The parent is passed for layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_monthly_pay_manage_privileges,parent,false);
        return new PrivilegeViewHolder(itemView);
    }

    public class PrivilegeViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;

        PrivilegeViewHolder(View view){
            super(view);
            // The image view is looked up once per holder and reused on every bind.
            image = view.findViewById(R.id.item_monthly_pay_manage_privilege_img);
        }
    }

}
