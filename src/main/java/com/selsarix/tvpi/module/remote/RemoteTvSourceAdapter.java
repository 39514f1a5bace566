/*
 * Lists TV signal sources as text rows and tracks one selected source by both its name and its
 * position. addAll replaces the rows and records the current source name; each bind re-derives the
 * selected position from that name and styles the matching row as selected. Tapping a non-empty
 * row refreshes the old and new rows, shows a toast and stores the chosen name through
 * RemoteDeviceManager.setTvConfig.
 */
package com.selsarix.tvpi.module.remote;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.library.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class RemoteTvSourceAdapter extends RecyclerView.Adapter<RemoteTvSourceAdapter.ViewHolder> {
    private static final String TAG = RemoteTvSourceAdapter.class.getSimpleName();

    private Context context;
    private List<String> tvSources;
    /**
     * Instance obtained with the application context rather than the adapter's context.
     */
    private RemoteDeviceManager configStore;
    private ViewHolder selectedHolder;
    private int selectedPosition = -1;
    private String selectedSource;

    public RemoteTvSourceAdapter(Context context) {
        this.context = context;
        configStore = RemoteDeviceManager.getInstance(MyApplication.getContext());

        tvSources = new ArrayList<>();
    }

    /**
     * source must not be null when the list has entries, because equals is called on it. If
     * several entries match, the last one wins. If none match, selectedPosition is reset to -1.
     */
    public void addAll(List<String> list, String source) {
        selectedSource = source;
        tvSources.clear();
        tvSources.addAll(list);
        notifyDataSetChanged();
        selectedPosition = -1;
        for (int i = 0; i < list.size(); i++) {
            if (source.equals(list.get(i))) {
                selectedPosition = i;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view_recyle = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.remote_more_tvsource_item, parent, false);

        return new ViewHolder(view_recyle);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return tvSources == null ? 0 : tvSources.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView flagView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.remote_more_tvsource_item);
            flagView = (ImageView) itemView.findViewById(R.id.remote_more_flag_item);
            flagView.setVisibility(View.GONE);
        }


        public void onBind(final int position) {
            String source = tvSources.get(position);
            // Empty names are drawn as plain unselected rows with no click handler, so they cannot
            // be chosen.
            if (TextUtils.isEmpty(source)) {
                textView.setText(source);
                textView.setTextColor(context.getResources().getColor(R.color.c_4));
                textView.setSelected(false);
                textView.setOnClickListener(null);
                return;
            }
            textView.setText(source);
            // Binding moves selectedPosition to this row when its name matches selectedSource, so
            // with repeated names the most recently bound match is the one shown as selected.
            if (source.equals(selectedSource)) {
                selectedPosition = position;
            }
            // Rows other than selectedPosition use colour c_4 and an unselected state; the
            // selected row uses c_7 and a selected state.
            if (position != selectedPosition) {
                textView.setTextColor(context.getResources().getColor(R.color.c_4));
                textView.setSelected(false);
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.c_7));

                textView.setSelected(true);
                selectedHolder = this;
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refreshes the previously selected row so its next bind draws it unselected.
                    notifyItemChanged(selectedPosition);

                    // The name is read back from the tapped TextView, whose text onBind set to the
                    // source string.
                    String hintText = ((TextView) v).getText().toString();
                    if (!TextUtils.isEmpty(hintText)) {
                        selectedPosition = position;
                        selectedSource = hintText;
                        notifyItemChanged(position);
                        ToastHelper.showGlobalShort("切换信号源为：" + hintText, true);

                        // Stores the chosen name under the SKY_CFG_TV_SOURCE_SELECT key.
                        configStore.setTvConfig("SKY_CFG_TV_SOURCE_SELECT", hintText);
                    }
                }
            });
        }
    }
}
