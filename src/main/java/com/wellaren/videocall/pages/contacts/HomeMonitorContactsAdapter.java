/*
 * Shows home-monitor contacts in a RecyclerView, with the add-contact row at position 0 and
 * contact rows everywhere else. For each contact row, onBindViewHolder chooses a bind method from
 * rlsFlag and, for pending requests, from whether the entry's account is the signed-in user. It
 * then attaches click handlers that forward the bind-time position to the
 * HomeMonitorActionListener. Friend rows carry a home-monitor button that is shown only when the
 * contact qualifies, and they have no call button. setContactsList replaces the held list and
 * redraws every row.
 */
package com.wellaren.videocall.pages.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.wellaren.videocall.R;
import com.wellaren.videocall.data.ContactsResp;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;

import java.util.LinkedList;
import java.util.List;

public class HomeMonitorContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag for the unsupported-flag error in onBindViewHolder.
     */
    private static final String TAG = "d";

    private Context context;

    /**
     * Empty until setContactsList is called, so no rows, not even the add row, are shown before
     * then; the caller's list object is held directly.
     */
    private List<ContactsResp> contactsList = new LinkedList<>();

    private static final int TYPE_CONTACT = 0;

    /**
     * Returned by getItemViewType only for position 0.
     */
    private static final int TYPE_ADD_CONTACT = 1;

    private HomeMonitorActionListener contactsListener;

    /**
     * rlsFlag value of an unaccepted request; the account id comparison in onBindViewHolder
     * decides which of two layouts it gets.
     */
    private static final int FLAG_REQUEST_PENDING = 0;

    private static final int FLAG_FRIEND = 1;

    /**
     * Handled the same as FLAG_FRIEND both for binding and for row taps.
     */
    private static final int FLAG_FRIEND_ALT = 3;

    public HomeMonitorContactsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Includes index 0, which is drawn as the add row, so 3 entries give the add row plus
        // entries 1 and 2.
        return contactsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Contact holders exist only at positions other than 0, so the else branch below handles
        // the add row.
        if (holder instanceof HomeMonitorViewHolder) {
            ContactsResp contacts = contactsList.get(position);
            int rlsFlag = contacts.rlsFlag;
            long yxAccountId = contacts.yxAccountId;
            if (rlsFlag == FLAG_FRIEND || rlsFlag == FLAG_FRIEND_ALT) {
                bindMonitorContact((HomeMonitorViewHolder) holder, contacts, position);
            } else if (rlsFlag == FLAG_REQUEST_PENDING) {
                // A pending entry carrying the signed-in user's own account id gets the waiting
                // layout; any other account gets the request layout with agree and refuse.
                if (UserInfoCenter.getInstance().getAgoraUserInfo().yxAccountId == yxAccountId) {
                    bindWaitingRequest((HomeMonitorViewHolder) holder, contacts);
                } else {
                    bindRequestTip((HomeMonitorViewHolder) holder, contacts, position);
                }
            } else {
                // No bind method runs for this flag, so the recycled holder is cleared here and
                // every action area is hidden.
                Log.e(TAG, "not support type");
                HomeMonitorViewHolder unsupported = (HomeMonitorViewHolder) holder;
                ImageLoader2.with(context).clear(unsupported.cover);
                unsupported.typeFlag.setImageDrawable(null);
                unsupported.name.setText("");
                unsupported.id.setText("");
                unsupported.homeMonitor.setVisibility(View.GONE);
                unsupported.handleRequest.setVisibility(View.GONE);
            }

            ((HomeMonitorViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // Rebound on every bind because holders are recycled; each handler keeps the
                // position captured now, not a live adapter position.
                @Override
                public void onClick(View v) {
                    // Only friend rows forward taps on the row body.
                    if (rlsFlag == FLAG_FRIEND || rlsFlag == FLAG_FRIEND_ALT) {
                        if (contactsListener != null) {
                            contactsListener.onItemClicked(position);
                        }
                    }
                }
            });
            ((HomeMonitorViewHolder) holder).homeMonitor.setOnClickListener(new View.OnClickListener() {
                // The home-monitor button is visible only on friend rows that pass the check in
                // bindMonitorContact, so taps can only come from those rows.
                @Override
                public void onClick(View v) {
                    if (contactsListener != null) {
                        contactsListener.onHomeMonitorClicked(position);
                    }
                }
            });
            ((HomeMonitorViewHolder) holder).agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactsListener != null) {
                        contactsListener.onAgreeAddContactsClicked(position);
                    }
                }
            });
            ((HomeMonitorViewHolder) holder).refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactsListener != null) {
                        // Agree and refuse are shown only by bindRequestTip, so these taps come
                        // from requests sent by other accounts.
                        contactsListener.onRefuseAddContactsClicked(position);
                    }
                }
            });
        } else {
            ((HomeMonitorAddViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactsListener != null) {
                        // The add row has no entry behind it, so no position is passed.
                        contactsListener.onItemAddContactsClicked();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Contact rows use their own layout, while the add row reuses the video-call add-contact
        // layout.
        if (viewType == TYPE_CONTACT) {
            View contact = LayoutInflater.from(context).inflate(R.layout.item_home_monitor_contacts, parent, false);
            return new HomeMonitorViewHolder(contact);
        } else {
            View add = LayoutInflater.from(context).inflate(R.layout.item_video_call_add_contacts, parent, false);
            return new HomeMonitorAddViewHolder(add);
        }
    }

    public void setContactsList(List<ContactsResp> contactsList) {
        // A null list is ignored and the old list stays; otherwise every row is redrawn.
        if (contactsList != null) {
            this.contactsList = contactsList;
            notifyDataSetChanged();
        }
    }

    public void setContactsListener(HomeMonitorActionListener contactsListener) {
        // Null is allowed; each handler checks it before calling.
        this.contactsListener = contactsListener;
    }

    /**
     * Views of one contact row, found once when the holder is created; homeMonitor here is a
     * TextView rather than an image.
     */
    public class HomeMonitorViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout contactsInfo;

        private ImageView cover;

        private ImageView typeFlag;

        private TextView name;

        private TextView id;

        private TextView homeMonitor;

        private RelativeLayout handleRequest;

        private TextView agree;

        private TextView refuse;

        public HomeMonitorViewHolder(View itemView) {
            super(itemView);
            contactsInfo = itemView.findViewById(R.id.cl_contacts_info);
            cover = itemView.findViewById(R.id.iv_contacts_cover);
            typeFlag = itemView.findViewById(R.id.iv_contacts_type_flag);
            name = itemView.findViewById(R.id.tv_contacts_name);
            id = itemView.findViewById(R.id.tv_contacts_id);
            homeMonitor = itemView.findViewById(R.id.iv_home_monitor);
            handleRequest = itemView.findViewById(R.id.rl_handle_request);
            agree = itemView.findViewById(R.id.tv_agree);
            refuse = itemView.findViewById(R.id.tv_refuse);
        }
    }

    /**
     * Add-contact row holder; its root is the click target.
     */
    public class HomeMonitorAddViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout root;

        public HomeMonitorAddViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.cl_root);
        }
    }

    /**
     * Pending entry whose account id equals the signed-in user's: a waiting label, a gray flag and
     * a yellow default avatar, with both buttons hidden.
     */
    private void bindWaitingRequest(HomeMonitorViewHolder holder, ContactsResp contacts) {
        holder.contactsInfo.setBackgroundResource(R.drawable.bg_item_contacts);
        ImageLoader2.with(context).load(TextUtils.isEmpty(contacts.yxAvatar) ? R.drawable.yunxin_icon_user_cover_yellow : contacts.yxAvatar).circleCrop().into(holder.cover);
        holder.typeFlag.setImageResource(R.drawable.yunxin_icon_flag_contacts_gray);
        holder.name.setText(context.getString(R.string.yunxin_add_contacts_wait));
        holder.id.setText(String.format(context.getString(R.string.yunxin_other_contacts_id), String.valueOf(contacts.yxRegisterCode)));
        holder.homeMonitor.setVisibility(View.GONE);
        holder.handleRequest.setVisibility(View.GONE);
    }

    /**
     * Friend row: a green default avatar and a normal flag, with the remark or register code as
     * the name and the request area hidden; position is not used.
     */
    private void bindMonitorContact(HomeMonitorViewHolder holder, ContactsResp contact, int position) {
        holder.contactsInfo.setBackgroundResource(R.drawable.bg_item_contacts);
        ImageLoader2.with(context).load(TextUtils.isEmpty(contact.yxAvatar) ? R.drawable.yunxin_icon_user_cover_green : contact.yxAvatar).circleCrop().into(holder.cover);
        holder.typeFlag.setImageResource(R.drawable.yunxin_icon_flag_contacts_normal);
        // An empty remark falls back to the register code.
        holder.name.setText(TextUtils.isEmpty(contact.friendRemark) ? contact.yxRegisterCode : contact.friendRemark);
        holder.id.setText(String.format(context.getString(R.string.yunxin_contacts_id), String.valueOf(contact.yxRegisterCode)));
        holder.handleRequest.setVisibility(View.GONE);
        // The home-monitor button appears only when the register type is exactly "tv" and
        // isSupportHomeCare is true; for example, type "tv" with isSupportHomeCare false hides it.
        // Both branches set the visibility, so a recycled holder does not keep the previous row's
        // state.
        if ("tv".equals(contact.yxRegisterType) && contact.isSupportHomeCare) {
            holder.homeMonitor.setVisibility(View.VISIBLE);
        } else {
            holder.homeMonitor.setVisibility(View.GONE);
        }
    }

    /**
     * Pending entry from another account: a top-style background and a request tip label, with the
     * agree and refuse area shown and the home-monitor button hidden.
     */
    private void bindRequestTip(HomeMonitorViewHolder holder, ContactsResp contact, int position) {
        holder.contactsInfo.setBackgroundResource(R.drawable.bg_item_contacts_top);
        ImageLoader2.with(context).load(TextUtils.isEmpty(contact.yxAvatar) ? R.drawable.yunxin_icon_user_cover_yellow : contact.yxAvatar).circleCrop().into(holder.cover);
        holder.typeFlag.setImageResource(R.drawable.yunxin_icon_flag_contacts_gray);
        holder.name.setText(context.getString(R.string.yunxin_add_contacts_tip));
        holder.id.setText(String.format(context.getString(R.string.yunxin_other_contacts_id), String.valueOf(contact.yxRegisterCode)));
        holder.homeMonitor.setVisibility(View.GONE);
        holder.handleRequest.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks from row taps; positions index directly into the list given to setContactsList.
     */
    public interface HomeMonitorActionListener {

        void onRefuseAddContactsClicked(int position);

        void onAgreeAddContactsClicked(int position);

        void onItemClicked(int position);

        void onItemAddContactsClicked();

        void onHomeMonitorClicked(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the add row.
        if (position == 0) {
            return TYPE_ADD_CONTACT;
        } else {
            return TYPE_CONTACT;
        }
    }
}
