package com.selsarix.tvpi.module.player.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selsarix.tvpi.library.data.longVideo.Episode;

/**
 * Picks an episode of the long video the TV is playing (from the tool bar): a grid 1..total with
 * the current one marked. The chosen episode carries the TV's media id as its album id and its
 * 1-based number; RemoteManager.pushLongVideo sends it to the TV.
 */
public class EpisodeDialogFragment extends DialogFragment {

    public static final String TAG = "EpisodeDialogFragment";

    public interface EpisodeSelectCallback {
        void onSelected(Episode episode, int index);
    }

    private String mediaId;
    private int totalEpisode;
    private int currentIndex;
    private EpisodeSelectCallback callback;

    /** currentIndex is 0-based (-1: none). */
    public void setLongVideoData(String mediaId, int totalEpisode, int currentIndex) {
        this.mediaId = mediaId;
        this.totalEpisode = Math.max(0, totalEpisode);
        this.currentIndex = currentIndex;
    }

    public void setOnEpisodesCallback(EpisodeSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(5);
        int pad = dp(12);
        grid.setPadding(pad, pad, pad, pad);
        grid.setVerticalSpacing(dp(8));
        grid.setHorizontalSpacing(dp(8));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return totalEpisode;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setPadding(0, dp(8), 0, dp(8));
                tv.setText(String.valueOf(position + 1));
                tv.setTextColor(position == currentIndex ? Color.rgb(66, 145, 241) : Color.DKGRAY);
                return tv;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                Episode episode = new Episode();
                episode.third_album_id = mediaId;
                episode.segment_index = position + 1;
                callback.onSelected(episode, position);
            }
            dismiss();
        });
        dialog.setContentView(grid);
        return dialog;
    }

    private int dp(int value) {
        return (int) (value * getActivity().getResources().getDisplayMetrics().density);
    }
}
