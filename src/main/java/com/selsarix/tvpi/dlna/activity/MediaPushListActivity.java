package com.selsarix.tvpi.dlna.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import app.dlna.callback.PlaybackCallbacks;

/**
 * A list of the phone's own media with one row per item; tapping a row pushes that item to the
 * connected TV (the TV fetches it from the phone's HTTP server). Subclasses load the items and
 * push one. The status line shows the empty state and the result of the last push.
 */
public abstract class MediaPushListActivity<T> extends AppCompatActivity {

    protected final List<T> items = new ArrayList<>();
    protected RecyclerView listView;
    protected TextView statusView;
    private final RecyclerView.Adapter<RowHolder> adapter = new RecyclerView.Adapter<RowHolder>() {
        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(row);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            final T item = items.get(position);
            ((TextView) holder.itemView).setText(label(item));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusView.setText(getString(R.string.dlna_pushing));
                    push(item, new PushResult());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    static final class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    /** Shows the outcome of a push on the status line and as a toast. */
    protected final class PushResult implements PlaybackCallbacks.PlayCallback {
        @Override
        public void onPlaySuccess() {
            statusView.setText(R.string.push_success);
            ToastHelper.showGlobalShort(getString(R.string.push_success));
        }

        @Override
        public void onPlayFailure(Exception e) {
            statusView.setText(R.string.push_failed);
            ToastHelper.showGlobalShort(getString(R.string.push_failed));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleRes());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        statusView.setPadding(pad, pad, pad, pad);
        statusView.setId(R.id.dlna_media_status);
        root.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new RecyclerView(this);
        listView.setId(R.id.dlna_media_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        loadItems();
    }

    /** Replaces the list; an empty or null result shows the empty state. */
    protected void showItems(List<T> loaded) {
        items.clear();
        if (loaded != null) {
            items.addAll(loaded);
        }
        adapter.notifyDataSetChanged();
        statusView.setText(items.isEmpty() ? getString(R.string.dlna_media_empty) : "");
    }

    protected abstract int titleRes();

    protected abstract void loadItems();

    protected abstract String label(T item);

    protected abstract void push(T item, PlaybackCallbacks.PlayCallback callback);
}
