/*
 * Shows a vertical list of short-video rows built from HomeListData containers, and handles the
 * drag, swipe and selection that go with it. Rows are chosen by the class of each entry in items,
 * and are bound to VideoRecyclerHolder or SpeedListHolder. selectedPosition marks the row that is
 * currently selected. setSelectedPostion releases every GSY player and refreshes the old and new
 * rows in place through the recyclerView and layoutManager given to the constructor, so those must
 * be the ones showing this adapter. onChildDraw passes each swipe offset on to OnItemSwipeCallback
 * and tints the row's cover frame by swipe direction.
 */
package com.selsarix.tvpi.home.adapter;

import android.content.Context;
import android.graphics.Canvas;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.home.HomeListData;
import com.selsarix.tvpi.data.home.Item;
import com.selsarix.tvpi.home.list.HomeItemGroup;
import com.selsarix.tvpi.home.list.ItemTouchListener;
import com.selsarix.tvpi.home.list.ShortVideoGroup;
import com.selsarix.tvpi.module.player.holder.VideoRecyclerHolder;
import com.selsarix.tvpi.module.player.video.SampleCoverVideo;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeVideoAdapter extends RecyclerView.Adapter implements ItemTouchListener {

    private static final String TAG = HomeVideoAdapter.class.getSimpleName();

    /**
     * View type codes. TYPE_VIDEO rows come from ShortVideoGroup entries and TYPE_SPEED rows from
     * HomeItemGroup entries.
     */
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_SPEED = 2;

    private Context context = null;
    /**
     * Holds ShortVideoGroup and HomeItemGroup objects. The adapter fills it only through
     * buildItems, which adds only ShortVideoGroup.
     */
    private List<Object> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0 and is changed only by setSelectedPostion. Every video row receives it in onBind
     * so it can draw its selected state.
     */
    private int selectedPosition;

    private OnItemSwipeCallback swipeCallback;
    /**
     * Records whether the previous drawn frame was past the right threshold.
     */
    private boolean swipeRightLogged;

    public HomeVideoAdapter(Context context, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    public void setOnItemSwipeCallback(OnItemSwipeCallback callback) {
        swipeCallback = callback;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Exchanges just these two entries and leaves the entries between them where they are, so
        // it matches a drag that moves one row at a time.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDissmiss(int position) {
        // Releases every GSY player, including one that may be playing in the row being removed.
        GSYVideoPlayer.releaseAllVideos();
        items.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their holders get their new positions. For
        // example, removing 3 from 10 items leaves 9, and positions 3 through 8 are rebound.
        notifyItemRangeChanged(position, items.size() - position);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Runs on every draw frame, before the tint lookup below, so the callback still gets dX if
        // that lookup fails.
        if(swipeCallback != null) swipeCallback.onSwipe(viewHolder, dX);
        //滑动更换背景色
        try {
            int width = ScreenUtils.getDeviceWidth(context);
            int position = viewHolder.getAdapterPosition();
            // findViewByPosition returns null for a position that is not laid out. The exception
            // this causes is caught below, and the tint is left unchanged for that frame.
            View childAt = layoutManager.findViewByPosition(position);
            View coverFrame = childAt.findViewById(R.id.video_item_cover_frame);
            // The threshold is a third of the screen width, e.g. 1080 px gives ±356.4 px. The
            // analytics event fires once each time the row crosses the right threshold.
            if(dX > width * 0.33){
                coverFrame.setBackgroundResource(R.color.transparent_ff6686);
                if(!swipeRightLogged) MobclickAgent.onEvent(context, "home_short_video_swipe_right");
            }else if(dX < -width * 0.33){
                coverFrame.setBackgroundResource(R.color.transparent_ffd71c);
            }else{
                coverFrame.setBackgroundResource(R.color.transparent);
            }
            swipeRightLogged = dX > width * 0.33;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the position reported by a video row's click.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Receives the holder and horizontal offset of every swipe draw frame.
     */
    public interface OnItemSwipeCallback {
        void onSwipe(RecyclerView.ViewHolder viewHolder, float dX);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside items.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Starts as TYPE_VIDEO. Any other object type, or an index error caught below, therefore
        // falls back to a video row.
        int viewType = TYPE_VIDEO;
        try {
            Object item = items.get(position);
            if(item instanceof ShortVideoGroup) {
                viewType = TYPE_VIDEO;
            }  else if(item instanceof HomeItemGroup) {
                viewType = TYPE_SPEED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType == TYPE_VIDEO) {
            View v = LayoutInflater.from(context).inflate(R.layout.home_video_list_item, parent, false);
            viewHolder = new VideoRecyclerHolder(context, v);
        } else if (viewType == TYPE_SPEED) {
            View v = LayoutInflater.from(context).inflate(R.layout.speed_list_layout, parent, false);
            viewHolder = new SpeedListHolder(context, v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: position:" + position);
        if(holder instanceof VideoRecyclerHolder) {
            VideoRecyclerHolder recyclerItemViewHolder = (VideoRecyclerHolder) holder;
            // Each bind gives the holder this adapter and a fresh click listener, which replaces
            // whatever it had for a previous position.
            recyclerItemViewHolder.setRecyclerBaseAdapter(this);
            recyclerItemViewHolder.setViewHolderClicks(new VideoRecyclerHolder.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: " + position);
                    if(onItemClickListener != null) onItemClickListener.onItemClick(position);
                }
            });
            // A VideoRecyclerHolder is only created for TYPE_VIDEO, so this position holds a
            // ShortVideoGroup.
            recyclerItemViewHolder.onBind(position, selectedPosition, ((ShortVideoGroup)items.get(position)).shortVideo, ((ShortVideoGroup)items.get(position)).longVideos);
        } else if (holder instanceof SpeedListHolder) {
            SpeedListHolder speedListHolder = (SpeedListHolder) holder;
            // The cast holds because a SpeedListHolder is only created for TYPE_SPEED, which is
            // chosen only for HomeItemGroup entries.
            speedListHolder.onBind((HomeItemGroup) items.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Does nothing when the position is already selected. Otherwise the playing video's frame
     * extraction is stopped before releaseAllVideos runs, and the playing row is found from
     * GSYVideoManager's play position.
     */
    public void setSelectedPostion(int postion) {
        if(selectedPosition != postion) {
            //停止当前播放视频的帧提取
            if(getPlayingVideo() != null) getPlayingVideo().setStopExtractor(true);
            GSYVideoPlayer.releaseAllVideos();
            int lastPosition = selectedPosition;
            // The new value is stored before any refresh, so a notifyItemChanged rebind below
            // already sees it.
            selectedPosition = postion;
            try {
                View lastView = layoutManager.findViewByPosition(lastPosition);
                if(lastView != null) {
                    VideoRecyclerHolder holder = (VideoRecyclerHolder) recyclerView.getChildViewHolder(lastView);
                    // A row is told its own position and the new selection. For example, moving
                    // from 2 to 4 calls reFreshUI(2, 4) on row 2 and reFreshUI(4, 4) on row 4.
                    holder.reFreshUI(lastPosition, postion);
                } else {
                    //倘若一次滑动多个数量，则lastPosition所对应的view可能为null，则直接用notifyItemChange刷新一下
                    notifyItemChanged(lastPosition);
                }
                View postionView = layoutManager.findViewByPosition(postion);
                // If the new row is not laid out yet, it is left alone and shows as selected
                // later, when onBind passes selectedPosition.
                if(postionView != null) {
                    VideoRecyclerHolder holder = (VideoRecyclerHolder) recyclerView.getChildViewHolder(postionView);
                    holder.reFreshUI(postion, postion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces all rows with the converted list and redraws the whole list.
     */
    public void addAll(List<Object> list) {
        items.clear();
        List<Object> newList = buildItems(list);
        items.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Appends the converted rows but still redraws the whole list rather than only the new range.
     */
    public void addMore(List<Object> list) {
        List<Object> newList = buildItems(list);
        items.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Every element must be a HomeListData, or the cast throws. Only containers with container_id
     * 1 are kept, and each of their Items becomes one ShortVideoGroup; HomeItemGroup is never
     * produced here.
     */
    private List<Object> buildItems(List<Object> list) {
        List<Object> itemList = new ArrayList<>();
        for(Object object : list) {
            HomeListData homeListData = (HomeListData) object;
            if(homeListData.container_id == 1) {
                for(Item item : homeListData.items) {
                    ShortVideoGroup shortVideoItem = new ShortVideoGroup(item.shortvideo, item.longvideos);
                    itemList.add(shortVideoItem);
                }
            }
        }

        return itemList;
    }

    /**
     * Finds the player view in the row at the manager's play position. If that row is not laid out
     * or the lookup fails, the exception is logged and null is returned.
     */
    private SampleCoverVideo getPlayingVideo() {
        int position = GSYVideoManager.instance().getPlayPosition();
        SampleCoverVideo player = null;
        try {
            player = layoutManager.findViewByPosition(position).findViewById(R.id.video_item_player);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }

}
