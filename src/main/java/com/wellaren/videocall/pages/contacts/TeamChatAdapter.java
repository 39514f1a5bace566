/*
 * Binds team call participants to TeamCallViewHolder rows and keeps a map from each participant's
 * account to the holder currently showing it. onBindViewHolder sets the holder's position and
 * click listener, then bindItem updates the map and refreshes the holder with the item, the
 * participant count and the layout manager's small index. updateVolumeBar and getViewHolder read
 * that map, so they reach only participants whose row has been bound, while onRemove and
 * clearHolderCache drop entries. setLayoutManager must be called before the first bind, because
 * bindItem reads the layout manager without a null check.
 */
package com.wellaren.videocall.pages.contacts;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellaren.videocall.R;
import com.wellaren.videocall.pages.model.TeamAVChatItem;
import com.wellaren.videocall.pages.teamcall.TeamCallViewHolder;
import com.wellaren.videocall.pages.view.chat.ChatRenderView;
import com.wellaren.videocall.pages.view.chat.MultiChatLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Team call participants, each identified by account. The adapter caches, per account, the holder
 * that last displayed it, so volume updates and lookups can reach that participant's view.
 */
public class TeamChatAdapter extends RecyclerView.Adapter implements TeamCallViewHolder.OnContactItemClickListener {

    private String TAG = TeamChatAdapter.class.getSimpleName();

    /**
     * Held by reference from the constructor, so changes the caller makes to the list are seen by
     * getItemCount and by binding.
     */
    private List<TeamAVChatItem> items;

    private Context context;
    private RenderCreateListener renderListener;
    /**
     * Maps account to holder; a holder appears under at most one account because bindItem removes
     * its old entry before adding the new one.
     */
    private Map<String, TeamCallViewHolder> viewHolders;

    private MultiChatLayoutManager layoutManager;

    public TeamChatAdapter(Context context, List<TeamAVChatItem> dataList) {
        Log.d(TAG, "TeamChatAdapter");
        this.context = context;
        this.items = dataList;
        Log.d(TAG, "TeamChatAdapter dataList size = " + items.size());
        if (viewHolders == null) {
            Log.d(TAG, "multiTypeViewHolders init");
            viewHolders = new HashMap<String, TeamCallViewHolder>();
        }
    }

    protected void bindItem(TeamCallViewHolder helper, TeamAVChatItem item, int pos) {
        String viewHolderKey = getItemKey(item);
        //绑定第一个位置时设置当前用户的Render布局
        if (pos == 0 && renderListener != null) {
            renderListener.onCreate(helper.getRenderGroup());
        }
        // The holder being bound becomes the cached holder for this account, replacing any
        // entry that still points at it for another account.
        TeamCallViewHolder multiTypeViewHolder = viewHolders.get(viewHolderKey);
        // For example, a holder that showed account A and is rebound to account B ends up stored
        // only under B; when the holder is already cached under this account, the map is left
        // unchanged.
        if (multiTypeViewHolder != helper) {
            try {
                Log.d(TAG, "multiTypeViewHolders == null pos=" + pos);
                viewHolders.values().remove(helper);
                viewHolders.put(viewHolderKey, helper);
                multiTypeViewHolder = viewHolders.get(viewHolderKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (multiTypeViewHolder != null) {
            // Passes the total participant count and the layout manager's small index along with
            // the item.
            multiTypeViewHolder.refresh(item, items.size(), layoutManager.getSmallIndex());
        }
    }

    public void clearHolderCache() {
        Log.d(TAG, "multiTypeViewHolders.clear()");
        // Afterwards getViewHolder returns null for every account until rows are bound again.
        viewHolders.clear();
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount = " + items.size());
        return items.size();
    }

    /**
     * Accounts are the map keys, so two items with the same account share one cache entry.
     */
    public String getItemKey(TeamAVChatItem item) {
        return item.account;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.team_item, parent, false);
        return new TeamCallViewHolder(view);
    }


    public TeamCallViewHolder getViewHolder(String viewHolderKey) {
        Log.d(TAG, "viewHolderKey = " + viewHolderKey);
        Log.d(TAG, "dataList size= " + items.size());
        Log.d(TAG, "multiTypeViewHolders size= " + viewHolders.size());
        for (Map.Entry<String, TeamCallViewHolder> entry : viewHolders.entrySet()) {
            Log.d(TAG, "key = " + entry.getKey() + ",value=" + entry.getValue());
        }
        // Returns null for accounts whose row has not been bound or whose entry was removed.
        if (viewHolders.containsKey(viewHolderKey)) {
            return viewHolders.get(viewHolderKey);
        } else {
            return null;
        }
    }

    public void onRemove(TeamAVChatItem data) {
        String viewHolderKey = getItemKey(data);
        // Only the cache entry is removed; the item list and the holder's view are left as they
        // are.
        viewHolders.remove(viewHolderKey);
    }

    @Override
    public void onContactItemClick(int position) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Log.d(TAG, "onBindViewHolder position = " + position);
        TeamCallViewHolder mHolder = (TeamCallViewHolder) holder;
        // The holder is given its position and this adapter as its click listener on every bind,
        // because holders are recycled.
        mHolder.setPosition(position);
        mHolder.setOnContactItemClickListener(this);

        bindItem(mHolder, items.get(position), position);
    }

    public void setOnLocalSurfaceViewCreate(RenderCreateListener listener) {
        renderListener = listener;
    }

    public interface RenderCreateListener {
        void onCreate(ChatRenderView chatRenderView);
    }

    public void setLayoutManager(MultiChatLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void updateVolumeBar(TeamAVChatItem item) {
        // Nothing happens if the participant's row has not been bound yet.
        TeamCallViewHolder viewHolder = getViewHolder(getItemKey(item));
        if (viewHolder != null) {
            viewHolder.updateVolume(item.volume);
        }
    }
}
