/*
 * Runs a RecyclerView of short-video rows built from home-list containers. It tracks which row is
 * selected for playback and reacts to swipes and to network changes. addAll and addMore flatten
 * HomeListData into ShortVideoGroup rows, and onBindViewHolder gives each video holder its data,
 * the selected position and shared callbacks. As an ItemTouchListener it gets the swipe, move and
 * draw callbacks that SwipeTouchCallback makes: it tints the row being swiped and removes it once
 * the swipe completes. Playback state comes from the position that the GSYVideoManager singleton
 * reports as playing. registerReceiver and unregisterReceiver must be called in pairs.
 */
package com.selsarix.tvpi.home.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.home.HomeListData;
import com.selsarix.tvpi.data.home.Item;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.home.adapter.holder.SpeedListHolder;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.module.player.listitem.VideoListViewHolder;
import com.selsarix.tvpi.module.player.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter implements ItemTouchListener {
    private static final String LOG_TAG = "d";
    private Context context = null;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private OnItemClickListener onItemClickListener;
    private OnItemSwipeListener swipeCallback;
    private OnStartOrientationListener startOrientationCallback;

    /**
     * Filled only through convertToItems, so each entry is a ShortVideoGroup. Indices here are the
     * adapter positions used by every notify call.
     */
    private List<Object> items;
    private int scrollState;
    /**
     * -1 means no row has been selected yet. onBindViewHolder passes this value to every video
     * holder so each one can tell whether it is the selected row.
     */
    private int selectedPosition = -1;

    private OrientationUtils orientationUtils;

    /**
     * The handler holds the adapter only through a weak reference, so delayed hideRunnable posts
     * waiting in the queue do not keep the adapter reachable.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * One instance is shared by all video holders. Each playback start first removes and then
     * re-posts hideRunnable, so only one 3000 ms countdown is ever pending. The holder that
     * started playing is then passed to the orientation listener, if one is set.
     */
    private VideoListViewHolder.OnStartPlayListener startPlayCallback = new VideoListViewHolder.OnStartPlayListener() {
        @Override
        public void onStartPlay(VideoListViewHolder vh) {

            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 3000);

            if (startOrientationCallback != null) {
                startOrientationCallback.onStartOrientation(vh);
            }
        }
    };

    private static class WeakHandler extends Handler {
        private final WeakReference<VideoListAdapter> adapterRef;

        public WeakHandler(VideoListAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * Receives CONNECTIVITY_ACTION broadcasts once registerReceiver has run. It reads the globally
     * playing position. For -22 the whole list is rebound. For a valid position, every row except
     * the playing one is rebound: position 2 of 6 rows refreshes rows 0–1 and rows 3–5, so the
     * active player is not rebound.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int childCount = recyclerView.getChildCount();
            Log.d(LOG_TAG, "onReceive: recyclerView.getChildCount():" + childCount);

            int positon = GSYVideoManager.instance().getPlayPosition();
            try {
                if (positon == -22) {
                    notifyDataSetChanged();
                } else if (positon >= 0) {
                    notifyItemRangeChanged(0, positon);
                    notifyItemRangeChanged(positon + 1, getItemCount() - (positon + 1));

                    handler.removeCallbacks(hideRunnable);
                    handler.postDelayed(hideRunnable, 3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public VideoListAdapter(Context context,
                            RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;

        this.items = new ArrayList<Object>();
    }

    /**
     * selectedPosition is not reset here, so afterwards it refers to whatever row now sits at that
     * index.
     */
    public void addAll(List<Object> items) {
        this.items.clear();

        List<Object> newItems = convertToItems(items);
        this.items.addAll(newItems);

        notifyDataSetChanged();
    }

    /**
     * Rows are appended after the existing ones, so current positions and selectedPosition stay
     * valid.
     */
    public void addMore(List<Object> items) {
        List<Object> newItems = convertToItems(items);
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * If the index or the type lookup fails, the result falls back to VIEW_TYPE_VIDEO, so
     * onCreateViewHolder always receives one of its two handled types.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            Object item = items.get(position);
            if (item instanceof ShortVideoGroup) {
                return VIEW_TYPE_VIDEO;
            } else if (item instanceof HomeItemGroup) {
                return VIEW_TYPE_SPEED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return VIEW_TYPE_VIDEO;
    }

    /**
     * Holders are recycled across positions, so a new click listener and the shared start-play
     * callback are attached on every bind. The click listener forwards the position that the
     * holder reports to the adapter's listener, if one is set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(LOG_TAG, "onBindViewHolder: position:" + position);
        if (holder instanceof VideoListViewHolder) {
            VideoListViewHolder vh = (VideoListViewHolder) holder;
            vh.setRecyclerBaseAdapter(this);
            vh.setViewHolderClicks(new VideoListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Log.d(LOG_TAG, "onItemClick: " + position);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            vh.setStartPlayCallback(startPlayCallback);
            vh.onBind(position, selectedPosition, ((ShortVideoGroup) items.get(position)).shortVideo, ((ShortVideoGroup) items.get(position)).longVideos);
        } else if (holder instanceof SpeedListHolder) {
            SpeedListHolder vh = (SpeedListHolder) holder;
            vh.onBind(((HomeItemGroup) items.get(position)));
        }
    }

    /**
     * Called on each draw-over frame of a swipe. The swipe listener gets dX first. Then the cover
     * frame is tinted by comparing dX with a third of the device width. On a 1080 px screen, dX
     * above 356.4 sets transparent_ff6686 and logs the swipe-right event, on every such frame. dX
     * below -356.4 sets transparent_ffd71c, and anything in between clears the tint. A row that is
     * not laid out throws, and the exception is caught and printed.
     */
    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (null != swipeCallback) {
            swipeCallback.onSwipe(viewHolder, dX);
        }

        try {
            int deviceWidth = ScreenUtils.getDeviceWidth(context);
            int index = viewHolder.getAdapterPosition();

            View itemView = layoutManager.findViewByPosition(index);
            View coverFrameView = itemView.findViewById(R.id.video_item_cover_frame);


            if (dX > deviceWidth * 0.33) {
                coverFrameView.setBackgroundResource(R.color.transparent_ff6686);
                MobclickAgent.onEvent(context, "home_short_video_swipe_right");
            } else if (dX < -deviceWidth * 0.33) {
                coverFrameView.setBackgroundResource(R.color.transparent_ffd71c);
            } else {
                coverFrameView.setBackgroundResource(R.color.transparent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(LOG_TAG, "onCreateViewHolder: ");
        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_VIDEO) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_video_list_item,
                    parent, false);
            holder = new VideoListViewHolder(context, view);
        } else if (viewType == VIEW_TYPE_SPEED) {
            View view = LayoutInflater.from(context).inflate(R.layout.speed_list_layout,
                    parent, false);
            holder = new SpeedListHolder(context, view);
        }
        return holder;

    }

    /**
     * All players are released before the row is removed, since the removed row may hold the
     * active player. The range notify then rebinds every later row so each holder receives its
     * shifted index. Removing index 1 of 5 leaves 4 rows and rebinds the range (1, 3).
     */
    @Override
    public void onItemDissmiss(int position) {
        GSYVideoView.releaseAllVideos();
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size() - position);

    }

    /**
     * Swapping the two entries and calling notifyItemMoved keeps the data in the same order as the
     * rows on screen.
     */
    @Override
    public void onItemMove(int formPosition, int toPosition) {
        Collections.swap(items, formPosition, toPosition);
        notifyItemMoved(formPosition, toPosition);

    }

    /**
     * Must be matched by unregisterReceiver on the same context before that context goes away.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intentFilter);
    }

    // 设置监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSwipeCallback(OnItemSwipeListener swipeCallback) {
        this.swipeCallback = swipeCallback;
    }

    public void setOrientationUtils(OrientationUtils orientationUtils) {
        this.orientationUtils = orientationUtils;
    }

    /**
     * Stores the state, then walks every visible row. DRAGGING clears any cover tint left over
     * from a swipe. IDLE while the current player is playing restarts the hide countdown. One try
     * block wraps the whole loop, so the first row without a cover frame ends the pass. The same
     * happens with an empty list, where both visible positions are NO_POSITION.
     */
    public void setScrollState(int state) {
        Log.d(LOG_TAG, "setScrollState: " + state);
        this.scrollState = state;

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        try {
            for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition + 1; i++) {
                View itemView = layoutManager.findViewByPosition(i);
                View coverFrame = itemView.findViewById(R.id.video_item_cover_frame);
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    coverFrame.setBackgroundResource(R.color.transparent);
                } else if (state == RecyclerView.SCROLL_STATE_IDLE){
                    if(getCurrentPlayer() != null && getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
                        handler.removeCallbacks(hideRunnable);
                        handler.postDelayed(hideRunnable, 3000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Selecting the same position again does nothing. Otherwise the current player's extractor is
     * stopped and every video is released before the selection moves.
     */
    public void setSelectedPostion(int position) {
        Log.d(LOG_TAG, "setSelectedPostion: " + position);
        if (selectedPosition == position) {
            return;
        }

        if (getCurrentPlayer() != null) {
            getCurrentPlayer().setStopExtractor(true);
        }

        GSYVideoView.releaseAllVideos();

        int oldPostion = selectedPosition;
        selectedPosition = position;
        try {
            // A visible old row is redrawn directly with the old and new positions. An off-screen
            // one is marked changed, so it rebinds with the new selectedPosition when it comes
            // back into view.
            View longvideoView = layoutManager.findViewByPosition(oldPostion);
            if (longvideoView != null) {
                VideoListViewHolder vh = (VideoListViewHolder) recyclerView.getChildViewHolder(longvideoView);
                vh.reFreshUI(oldPostion, position);
            } else {
                notifyItemChanged(oldPostion);
            }

            // Only a visible new row is refreshed here. An off-screen row picks up the selection
            // the next time it is bound.
            View shortvideoView = layoutManager.findViewByPosition(position);
            if (shortvideoView != null) {
                VideoListViewHolder vh = (VideoListViewHolder) recyclerView.getChildViewHolder(shortvideoView);
                vh.reFreshUI(position, position);

                // The shared OrientationUtils is moved onto the new row's player and left
                // disabled. The cast requires the context to be an Activity; otherwise the
                // exception is caught and the holder keeps its old utils.
                if (null != orientationUtils) {
                    Log.d(LOG_TAG, "setOrientationUtils: ");
                    orientationUtils.releaseListener();
                    orientationUtils.initOrientationUtils((Activity)context, vh.player);
                    orientationUtils.setEnable(false);
                    vh.setOrientationUtils(orientationUtils);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStartOrientationCallback(OnStartOrientationListener startOrientationCallback) {
        this.startOrientationCallback = startOrientationCallback;
    }

    /**
     * The field is set to null after unregistering, so repeated calls do nothing.
     */
    public void unregisterReceiver() {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Replaces the model in every group whose video_id matches, and rebinds only those rows. When
     * nothing matches, nothing changes.
     */
    public void updateShortVideo(ShortVideoListModel video) {
        for (int i = 0; i< items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ShortVideoGroup) {
                ShortVideoGroup g = (ShortVideoGroup) item;
                if (g.shortVideo.video_id == video.video_id) {
                    g.shortVideo = video;
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Looks up the player view in the row that GSYVideoManager reports as playing. If that row is
     * not laid out, or nothing is playing, the lookup throws and null is returned, so every caller
     * checks for null.
     */
    private SampleCoverVideo getCurrentPlayer() {
        int position = GSYVideoManager.instance().getPlayPosition();
        SampleCoverVideo textureView = null;
        try {
            textureView = layoutManager.findViewByPosition(position).findViewById(R.id.video_item_player);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textureView;
    }


    /**
     * Each input must be a HomeListData, and a failed cast is passed up to the caller. Only
     * containers with container_id 1 contribute, one row per Item. For example, a container with
     * id 1 and 3 items plus one with id 2 and 4 items yields 3 rows.
     */
    private List<Object> convertToItems(List<Object> _items) {
        List<Object> items = new ArrayList();
        for (Object o : _items) {
            HomeListData obj = (HomeListData) o;

            if (obj.container_id == 1) {
                for (Item item : obj.items) {
                    items.add(new ShortVideoGroup(item.shortvideo, item.longvideos));
                }
            }
        }
        return items;
    }

    public interface OnItemSwipeListener {
        void onSwipe(RecyclerView.ViewHolder viewHolder, float dX);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnStartOrientationListener {
        void onStartOrientation(VideoListViewHolder videoListViewHolder);
    }

    /**
     * These are the values returned by getItemViewType and tested in onCreateViewHolder. They only
     * need to differ from each other.
     */
    private static final int VIEW_TYPE_VIDEO = 1;
    private static final int VIEW_TYPE_SPEED = 2;
}
