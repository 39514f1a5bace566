/*
 * Shows the video-call contact list in a RecyclerView. Position 0 is always rendered as the
 * add-contact row, and every other position is a contact row. onCreateViewHolder inflates a layout
 * for each view type that getItemViewType returns. onBindViewHolder picks one of three bind
 * methods from the entry's rlsFlag and, for pending requests, from whether the entry's account is
 * the signed-in user. Rows only report taps, and the ContactsActionListener set through
 * setContactsListener acts on them using the bind-time position. setContactsList swaps in the
 * caller's list and redraws everything.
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

/**
 * Lists video-call contacts with an add-contact row fixed at the top. How a row looks depends on
 * the contact's rlsFlag. Values 1 and 3 show a callable friend, 0 shows a pending request, and any
 * other value is logged and shows a blank row.
 */
public class ContactsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag for the unsupported-flag error in onBindViewHolder.
     */
    private static final String TAG = "c";

    private Context context;

    /**
     * Starts empty, so getItemCount returns 0 until setContactsList supplies a list; after that
     * the caller's list object itself is held, not a copy.
     */
    private List<ContactsResp> contactsList = new LinkedList<>();

    /**
     * View type for contact rows; getItemViewType returns it for every position except 0.
     */
    private static final int TYPE_CONTACT = 0;

    /**
     * View type for the add-contact row, returned only for position 0.
     */
    private static final int TYPE_ADD_CONTACT = 1;

    private ContactsActionListener contactsListener;

    /**
     * rlsFlag value for a friend request that is not yet accepted; comparing account ids in
     * onBindViewHolder decides which of two layouts it gets.
     */
    private static final int FLAG_REQUEST_PENDING = 0;

    private static final int FLAG_FRIEND = 1;

    /**
     * Second rlsFlag value, treated exactly like FLAG_FRIEND both when binding and when the row is
     * tapped.
     */
    private static final int FLAG_FRIEND_ALT = 3;

    public ContactsAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts every list entry, and position 0 is drawn as the add row, so a list of 5 entries
        // shows the add row followed by the entries at indices 1 to 4.
        return contactsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only positions other than 0 get a ContactsViewHolder, so this branch handles contact
        // rows and the else branch handles the add row.
        if (holder instanceof ContactsViewHolder) {
            ContactsResp contacts = contactsList.get(position);
            int rlsFlag = contacts.rlsFlag;
            long yxAccountId = contacts.yxAccountId;
            if (rlsFlag == FLAG_FRIEND || rlsFlag == FLAG_FRIEND_ALT) {
                bindFriendContact((ContactsViewHolder) holder, contacts, position);
            } else if (rlsFlag == FLAG_REQUEST_PENDING) {
                // When the pending entry's account id equals the signed-in user's, the row shows a
                // waiting state with no actions; otherwise it shows the request with agree and
                // refuse buttons.
                if (UserInfoCenter.getInstance().getAgoraUserInfo().yxAccountId == yxAccountId) {
                    bindWaitingRequest((ContactsViewHolder) holder, contacts);
                } else {
                    bindRequestTip((ContactsViewHolder) holder, contacts, position);
                }
            } else {
                // No bind method runs for this flag, so the recycled holder is cleared here and
                // every action area is hidden.
                Log.e(TAG, "not support type");
                ContactsViewHolder unsupported = (ContactsViewHolder) holder;
                ImageLoader2.with(context).clear(unsupported.cover);
                unsupported.typeFlag.setImageDrawable(null);
                unsupported.name.setText("");
                unsupported.id.setText("");
                unsupported.callVideo.setVisibility(View.GONE);
                unsupported.homeMonitor.setVisibility(View.GONE);
                unsupported.handleRequest.setVisibility(View.GONE);
            }

            ((ContactsViewHolder) holder).callVideo.setOnClickListener(new View.OnClickListener() {
                // Handlers are reattached on every bind because holders are recycled, and each
                // reports the position captured at bind time rather than a live adapter position.
                // They are set even on views that the chosen bind method hides.
                @Override
                public void onClick(View v) {
                    if (contactsListener != null) {
                        contactsListener.onCallVideoClicked(position);
                    }
                }
            });
            ((ContactsViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps are forwarded only for friends; pending and unsupported rows ignore
                    // them.
                    if (rlsFlag == FLAG_FRIEND || rlsFlag == FLAG_FRIEND_ALT) {
                        if (contactsListener != null) {
                            contactsListener.onItemClicked(position);
                        }
                    }
                }
            });
            ((ContactsViewHolder) holder).agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactsListener != null) {
                        // Agree and refuse are made visible only by bindRequestTip, so these fire
                        // from rows showing a request from another account.
                        contactsListener.onAgreeAddContactsClicked(position);
                    }
                }
            });
            ((ContactsViewHolder) holder).refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactsListener != null) {
                        contactsListener.onRefuseAddContactsClicked(position);
                    }
                }
            });
        } else {
            ((ContactsAddViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactsListener != null) {
                        // The add row has no entry behind it, so its callback takes no position.
                        contactsListener.onItemAddContactsClicked();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_CONTACT gets the add-contact layout.
        if (viewType == TYPE_CONTACT) {
            View contact = LayoutInflater.from(context).inflate(R.layout.item_video_call_contacts, parent, false);
            return new ContactsViewHolder(contact);
        } else {
            View add = LayoutInflater.from(context).inflate(R.layout.item_video_call_add_contacts, parent, false);
            return new ContactsAddViewHolder(add);
        }
    }

    public void setContactsList(List<ContactsResp> contactsList) {
        // A null list is ignored and the previous contents stay shown; otherwise the whole list is
        // redrawn, with no item-level change notifications.
        if (contactsList != null) {
            this.contactsList = contactsList;
            notifyDataSetChanged();
        }
    }

    public void setContactsListener(ContactsActionListener contactsListener) {
        // May be null; every click handler checks it before calling.
        this.contactsListener = contactsListener;
    }

    /**
     * Holds the views of one contact row, looked up once when the holder is created; the bind
     * methods in this adapter set their content and visibility.
     */
    public class ContactsViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout contactsInfo;

        private ImageView cover;

        private ImageView typeFlag;

        private TextView name;

        private TextView id;

        private ImageView callVideo;

        private ImageView homeMonitor;

        private RelativeLayout handleRequest;

        private TextView agree;

        private TextView refuse;

        public ContactsViewHolder(View itemView) {
            super(itemView);
            contactsInfo = itemView.findViewById(R.id.cl_contacts_info);
            cover = itemView.findViewById(R.id.iv_contacts_cover);
            typeFlag = itemView.findViewById(R.id.iv_contacts_type_flag);
            name = itemView.findViewById(R.id.tv_contacts_name);
            id = itemView.findViewById(R.id.tv_contacts_id);
            callVideo = itemView.findViewById(R.id.iv_call_video);
            homeMonitor = itemView.findViewById(R.id.iv_home_monitor);
            handleRequest = itemView.findViewById(R.id.rl_handle_request);
            agree = itemView.findViewById(R.id.tv_agree);
            refuse = itemView.findViewById(R.id.tv_refuse);
        }
    }

    /**
     * Holds the add-contact row; only its root view is used, as the click target.
     */
    public class ContactsAddViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout root;

        public ContactsAddViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.cl_root);
        }
    }

    /**
     * Binds a pending entry whose account id matches the signed-in user's: a yellow default
     * avatar, a gray flag and a waiting label, with every action area hidden.
     */
    private void bindWaitingRequest(ContactsViewHolder holder, ContactsResp contacts) {
        holder.contactsInfo.setBackgroundResource(R.drawable.bg_item_contacts);
        // An empty or null avatar URL falls back to a bundled image, and either way the image is
        // cropped to a circle.
        ImageLoader2.with(context).load(TextUtils.isEmpty(contacts.yxAvatar) ? R.drawable.yunxin_icon_user_cover_yellow : contacts.yxAvatar).circleCrop().into(holder.cover);
        holder.typeFlag.setImageResource(R.drawable.yunxin_icon_flag_contacts_gray);
        holder.name.setText(context.getString(R.string.yunxin_add_contacts_wait));
        // The register code is converted with String.valueOf before being formatted into the
        // string resource.
        holder.id.setText(String.format(context.getString(R.string.yunxin_other_contacts_id), String.valueOf(contacts.yxRegisterCode)));
        holder.callVideo.setVisibility(View.GONE);
        holder.homeMonitor.setVisibility(View.GONE);
        holder.handleRequest.setVisibility(View.GONE);
    }

    /**
     * Binds a friend row: a green default avatar and a normal flag, with the call button shown and
     * the request and home-monitor areas hidden; position is not used here.
     */
    private void bindFriendContact(ContactsViewHolder holder, ContactsResp contact, int position) {
        holder.contactsInfo.setBackgroundResource(R.drawable.bg_item_contacts);
        ImageLoader2.with(context).load(TextUtils.isEmpty(contact.yxAvatar) ? R.drawable.yunxin_icon_user_cover_green : contact.yxAvatar).circleCrop().into(holder.cover);
        holder.typeFlag.setImageResource(R.drawable.yunxin_icon_flag_contacts_normal);
        // The friend's remark is shown when it is set; otherwise the register code is shown.
        holder.name.setText(TextUtils.isEmpty(contact.friendRemark) ? contact.yxRegisterCode : contact.friendRemark);
        holder.id.setText(String.format(context.getString(R.string.yunxin_contacts_id), String.valueOf(contact.yxRegisterCode)));
        holder.callVideo.setVisibility(View.VISIBLE);
        holder.handleRequest.setVisibility(View.GONE);
        holder.homeMonitor.setVisibility(View.GONE);
        // Asks the info block to re-measure after its content and the visibility of its children
        // changed.
        holder.contactsInfo.requestLayout();
    }

    /**
     * Binds a pending entry from another account: a top-style background, a yellow default avatar,
     * a gray flag and a request tip label, with the agree and refuse area shown.
     */
    private void bindRequestTip(ContactsViewHolder holder, ContactsResp contact, int position) {
        holder.contactsInfo.setBackgroundResource(R.drawable.bg_item_contacts_top);
        ImageLoader2.with(context).load(TextUtils.isEmpty(contact.yxAvatar) ? R.drawable.yunxin_icon_user_cover_yellow : contact.yxAvatar).circleCrop().into(holder.cover);
        holder.typeFlag.setImageResource(R.drawable.yunxin_icon_flag_contacts_gray);
        holder.name.setText(context.getString(R.string.yunxin_add_contacts_tip));
        holder.id.setText(String.format(context.getString(R.string.yunxin_other_contacts_id), String.valueOf(contact.yxRegisterCode)));
        holder.callVideo.setVisibility(View.GONE);
        holder.homeMonitor.setVisibility(View.GONE);
        holder.handleRequest.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks from row taps; each position indexes directly into the list passed to
     * setContactsList.
     */
    public interface ContactsActionListener {

        void onCallVideoClicked(int position);

        void onRefuseAddContactsClicked(int position);

        void onAgreeAddContactsClicked(int position);

        void onItemClicked(int position);

        void onItemAddContactsClicked();

        void onHomeMonitorClicked(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the add row, whatever the list holds; an empty list shows no rows at
        // all, not even the add row.
        if (position == 0) {
            return TYPE_ADD_CONTACT;
        } else {
            return TYPE_CONTACT;
        }
    }
}
