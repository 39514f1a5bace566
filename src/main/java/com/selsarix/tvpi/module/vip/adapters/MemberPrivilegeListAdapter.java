/*
 * Lists a member's privileges, showing each source name with a line of expiry text. setData stores
 * the caller's list by reference. getView recycles rows via PrivilegeItemHolder. For rows with
 * is_vip equal to 1, getView compares endtime, which is in seconds, with the current time and
 * picks one of three messages; other rows get empty expiry text.
 */
package com.selsarix.tvpi.module.vip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.vip.MemberPrivilegeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MemberPrivilegeListAdapter extends BaseAdapter {
    private static final String TAG = "MemberPrivilegeAdapter";
    private Context context;
    private List<MemberPrivilegeModel> privilegeModels;

    public MemberPrivilegeListAdapter(Context context) {
        this.context = context;
        privilegeModels = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Guards against a null list passed to setData.
        return privilegeModels == null ? 0 : privilegeModels.size();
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
        PrivilegeItemHolder holder;
        View itemView;
        if (convertView == null){
            holder = new PrivilegeItemHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.item_mine_privilege,null);
            holder.typeText = itemView.findViewById(R.id.item_mine_privilege_tv_type);
            holder.expireText = itemView.findViewById(R.id.item_mine_privilege_tv_expire);
            itemView.setTag(holder);
        }else {
            holder = (PrivilegeItemHolder) convertView.getTag();
            itemView = convertView;
        }

        MemberPrivilegeModel privilegeModel = privilegeModels.get(position);
        holder.typeText.setText(privilegeModel.source_name);
        // The zone is fixed at GMT+08:00, so the printed date does not depend on the device's
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // endtime is in seconds; the 1000L literal makes the product a long before it becomes
        // milliseconds for Date.
        String dateStr = simpleDateFormat.format(new Date(privilegeModel.endtime*1000L));

        // Current time is in seconds, the same unit as endtime, so the two can be subtracted
        // directly.
        long curtime = System.currentTimeMillis()/1000;
        if (privilegeModel.is_vip == 1){
            // 30*24*3600 = 2,592,000 seconds, which is 30 days; with more than that remaining, the
            // row shows the date plus 到期 ("expires").
            if (privilegeModel.endtime - curtime > 30*24*3600){
                holder.expireText.setText(dateStr + "到期");
            }else if (privilegeModel.endtime - curtime <= 0){
                holder.expireText.setText(dateStr+"已到期");
            } else {
                long left = privilegeModel.endtime - curtime;
                // The cast truncates: left = 100000 gives 100000/86400 ≈ 1.16, which becomes 1, so
                // the text is 还有1天到期 ("expires in 1 day"); anything under 86400 seconds shows 0
                // days.
                int day =(int)((double)left/(double)(24*3600));
                holder.expireText.setText("还有"+day + "天到期");
            }

        }else {
            // The text is cleared explicitly so a recycled row does not keep a previous row's
            // expiry text.
            holder.expireText.setText("");
        }

        return itemView;
    }

    public void setData(List<MemberPrivilegeModel> models) {
        this.privilegeModels = models;
        notifyDataSetChanged();
    }

    public class PrivilegeItemHolder {
        public TextView typeText;
        public TextView expireText;
    }
}
