package com.selsarix.tvpi.module.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.UIHelper;

/**
 * A row of three related long videos (poster and title); a tap opens the video through its router.
 */
public class Relate3ColumnItemView extends LinearLayout {
    private static final int COLUMNS = 3;
    private final ImageView[] posters = new ImageView[COLUMNS];
    private final TextView[] titles = new TextView[COLUMNS];
    private final LinearLayout[] cells = new LinearLayout[COLUMNS];

    public Relate3ColumnItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int pad = dp(6);
        setPadding(pad, pad, pad, pad);
        for (int i = 0; i < COLUMNS; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setPadding(pad, 0, pad, 0);
            ImageView poster = new ImageView(context);
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(poster, new LayoutParams(LayoutParams.MATCH_PARENT, dp(140)));
            TextView title = new TextView(context);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextColor(0xFF212121);
            cell.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            cells[i] = cell;
            posters[i] = poster;
            titles[i] = title;
        }
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setData(VideoListHolder holder) {
        for (int i = 0; i < COLUMNS; i++) {
            final LongVideoListModel model = holder != null && holder.videos != null && i < holder.videos.size()
                    ? holder.videos.get(i) : null;
            if (model == null) {
                cells[i].setVisibility(View.INVISIBLE);
                cells[i].setOnClickListener(null);
                continue;
            }
            cells[i].setVisibility(View.VISIBLE);
            titles[i].setText(model.album_title);
            ImageLoader2.with(getContext()).load(model.video_poster).centerCrop().into(posters[i]);
            cells[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String router = !TextUtils.isEmpty(model.router) ? model.router
                            : "route://videodetail/" + model.third_album_id;
                    UIHelper.startActivityByURL(getContext(), router);
                }
            });
        }
    }
}
