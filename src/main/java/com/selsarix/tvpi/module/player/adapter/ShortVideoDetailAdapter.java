package com.selsarix.tvpi.module.player.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the short-video detail list: the related short videos (poster, title, source); a tap
 * opens that video through its router.
 */
public class ShortVideoDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShortVideoListModel> items = new ArrayList<>();

    public ShortVideoDetailAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows. */
    public void addAll(List<ShortVideoListModel> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShortVideoListModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row;
        if (convertView == null) {
            row = new Row(context);
            convertView = row.root;
            convertView.setTag(row);
        } else {
            row = (Row) convertView.getTag();
        }
        final ShortVideoListModel model = items.get(position);
        row.title.setText(model.title);
        row.source.setText(model.source != null ? model.source : "");
        ImageLoader2.with(context).load(model.video_poster).centerCrop().into(row.poster);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startActivityByURL(context, !TextUtils.isEmpty(model.router) ? model.router
                        : "route://videoplayer/" + model.video_id);
            }
        });
        return convertView;
    }

    private static class Row {
        final LinearLayout root;
        final ImageView poster;
        final TextView title;
        final TextView source;

        Row(Context context) {
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setPadding(pad, pad, pad, pad);
            poster = new ImageView(context);
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(poster, new LinearLayout.LayoutParams(pad * 16, pad * 9));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, 0, 0);
            title = new TextView(context);
            title.setTextColor(0xFF212121);
            texts.addView(title);
            source = new TextView(context);
            source.setTextColor(0xFF757575);
            texts.addView(source);
            root.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
