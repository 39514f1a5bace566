package com.wellaren.videocall.pages.contacts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellaren.videocall.R;
import com.wellaren.videocall.data.ContactsResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain contact rows (R.layout.vc_item_contacts_simple) for ContactsChooseActivity (check boxes)
 * and ContactsApplyListActivity (agree / refuse buttons).
 */
public class SimpleContactsAdapter extends RecyclerView.Adapter<SimpleContactsAdapter.Holder> {

    public interface Listener {
        /** A row was tapped (choosing) or a button pressed (agree true/false). */
        void onItem(int position, ContactsResp contact, boolean agree);
    }

    private final boolean choosing;
    private final Listener listener;
    private final List<ContactsResp> items = new ArrayList<>();
    private final List<ContactsResp> checked = new ArrayList<>();

    public SimpleContactsAdapter(boolean choosing, Listener listener) {
        this.choosing = choosing;
        this.listener = listener;
    }

    public void setItems(List<ContactsResp> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        checked.retainAll(items);
        notifyDataSetChanged();
    }

    public List<ContactsResp> getChecked() {
        return checked;
    }

    public void toggle(ContactsResp contact) {
        if (!checked.remove(contact)) {
            checked.add(contact);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vc_item_contacts_simple, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder h, int position) {
        final ContactsResp c = items.get(position);
        h.name.setText(!TextUtils.isEmpty(c.friendRemark) ? c.friendRemark : c.yxRegisterCode);
        h.code.setText(c.yxRegisterCode);
        h.check.setVisibility(choosing ? View.VISIBLE : View.GONE);
        h.check.setChecked(checked.contains(c));
        h.agree.setVisibility(choosing ? View.GONE : View.VISIBLE);
        h.refuse.setVisibility(choosing ? View.GONE : View.VISIBLE);
        if (choosing) {
            h.itemView.setOnClickListener(v -> listener.onItem(h.getAdapterPosition(), c, true));
        } else {
            h.agree.setOnClickListener(v -> listener.onItem(h.getAdapterPosition(), c, true));
            h.refuse.setOnClickListener(v -> listener.onItem(h.getAdapterPosition(), c, false));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView code;
        final Button agree;
        final Button refuse;

        Holder(View v) {
            super(v);
            check = v.findViewById(R.id.vc_cb_item);
            name = v.findViewById(R.id.vc_tv_item_name);
            code = v.findViewById(R.id.vc_tv_item_code);
            agree = v.findViewById(R.id.vc_btn_item_agree);
            refuse = v.findViewById(R.id.vc_btn_item_refuse);
        }
    }
}
