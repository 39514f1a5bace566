/*
 * Feeds a ListView with a mix of section-title rows and rows of three long-video posters. items
 * holds Strings for titles, VideoListHolder objects for video rows and VideoGroup entries.
 * getItemViewType picks a row type from each entry's class. getView builds the matching widget the
 * first time and reuses it through a RowHolder kept in the view's tag.
 */
package com.selsarix.tvpi.module.player.relate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.data.recommend.ShortVideoListResp;
import com.selsarix.tvpi.module.player.widget.Relate3ColumnItemView;
import com.selsarix.tvpi.module.player.widget.RelateContainerView;
import com.selsarix.tvpi.module.player.widget.VideoGroup;
import com.selsarix.tvpi.module.player.widget.VideoListHolder;

import java.util.ArrayList;
import java.util.List;

public class RelateMixedAdapter extends BaseAdapter {


    private static final String TAG = RelateMixedAdapter.class.getSimpleName();
    private static final int VIEW_TYPE_COUNT            = 4;
    private static final int VIEW_TYPE_VIDEO_ROW     = 0;
    private static final int VIEW_TYPE_RESERVED_1    = 1;
    private static final int VIEW_TYPE_TITLE         = 2;
    private static final int VIEW_TYPE_RESERVED_2    = 3;

    /**
     * Keeps the widget created for a row so that setData can cast it back to the class built for
     * that row type. Any type other than the two handled here is ignored.
     */
    class RowHolder {
        View contentView;

        public void setData(int type, Object data) {
            if (type == VIEW_TYPE_VIDEO_ROW) {
                Relate3ColumnItemView rowView = (Relate3ColumnItemView) contentView;
                rowView.setData((VideoListHolder) data);
            } else
            if (type == VIEW_TYPE_TITLE) {
                RelateContainerView rowView = (RelateContainerView) contentView;
                rowView.setData((String) data);
            }
        }
    }

    private List<Object> items = new ArrayList<>();
    private Context context;


    public RelateMixedAdapter(Context context) {
        this.context = context;
    }

    public void addRelateLongVideo(String title) {
        items.add(new VideoGroup(title));
        notifyDataSetChanged();
    }
    /**
     * The list must not be null. Only whole groups of three are used: for example, 8 models give
     * 8/3 = 2 rows from indices 0 to 5, and models 6 and 7 are dropped. Fewer than three models
     * produce only the title row.
     */
    public void addRelateLongVideo(List<LongVideoListModel> list) {
        // Every call appends its own title row first, so calling this twice leaves two title rows
        // in the list.
        items.add("猜你喜欢");

        int listCnt = list.size();
        // 每三个视频组成一行
        for (int i = 0;i < listCnt/3;i++) {
            List<LongVideoListModel>  subList = new ArrayList<>();
            subList.add(list.get(i*3));
            subList.add(list.get(i*3+1));
            subList.add(list.get(i*3+2));

            VideoListHolder holder = new VideoListHolder(subList);

            items.add(holder);
        }
        notifyDataSetChanged();
    }

    public void addRelateShortVideo(ShortVideoListResp resp) {
    }

    public void addMoreRelateShortVideo(ShortVideoListResp resp) {
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // A String maps to a title row and a VideoListHolder to a video row. Any other class, such
        // as VideoGroup, is also reported as a video row.
        if (items.get(position) instanceof VideoListHolder) {
            return VIEW_TYPE_VIDEO_ROW;
        } else
        if (items.get(position) instanceof String) {
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_VIDEO_ROW;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        RowHolder rowHolder = null;
        // ListView passes back only a convertView of the same view type, so the cached RowHolder's
        // widget matches the cast made in setData for this type.
        if (convertView == null) {
            rowHolder = new RowHolder();
            if (type == VIEW_TYPE_VIDEO_ROW) {
                convertView = new Relate3ColumnItemView(context);
            } else
            if (type == VIEW_TYPE_TITLE) {
                convertView = new RelateContainerView(context);
            }

            rowHolder.contentView = convertView;
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (RowHolder) convertView.getTag();
        }
        // Rebinding happens for new and recycled views alike, so a reused widget always shows the
        // data for the current position.
        rowHolder.setData(type, items.get(position));

        return convertView;
    }
}
