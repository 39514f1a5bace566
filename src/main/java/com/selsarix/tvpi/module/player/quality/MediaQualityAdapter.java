/*
 * List adapter for video quality choices. Each row shows a MediaQualityInfo description, and the
 * view's selected state mirrors the item's flag; setMediaQuality moves the selection to the item
 * with a given index and refreshes the list.
 */
package com.selsarix.tvpi.module.player.quality;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsarix.tvpi.R;

import java.util.List;

public class MediaQualityAdapter extends BaseListAdapter<MediaQualityInfo> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled view; recycled views are refilled below.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_media_quality, parent, false);

        TextView tvMediaQuality = convertView.findViewById(R.id.tv_media_quality);
        tvMediaQuality.setText(items.get(position).getDesc());
        tvMediaQuality.setSelected(items.get(position).isSelect());
        return convertView;
    }

    public MediaQualityAdapter(Context context) {
        super(context);
    }

    public MediaQualityAdapter(Context context, List<MediaQualityInfo> items) {
        super(context, items);
    }

    private void clearSelection() {
        for (MediaQualityInfo info : this.items)
            info.setSelect(false);
    }

    /**
     * Looks items up by MediaQualityInfo index, not list position. If the matching item is already
     * selected, nothing changes and no redraw happens; otherwise every flag is cleared, that item
     * is selected and the list refreshes. An index no item has leaves everything unchanged.
     */
    public void setMediaQuality(int index) {
        for (MediaQualityInfo item : items) {
            if (item.getIndex() == index) {
                if (!item.isSelect()) {
                    clearSelection();
                    item.setSelect(true);
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
