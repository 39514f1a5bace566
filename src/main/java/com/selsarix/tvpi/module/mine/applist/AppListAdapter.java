/*
 * Shows a list of app icons in a RecyclerView and opens the tapped app on a connected TV. The
 * adapter owns a list of AppModel entries that addAll replaces and addMore extends, each followed
 * by a full redraw. When a bound entry has no icon URL, binding shows a placeholder and queries
 * the store's detail endpoint. The reply writes the icon into that same model and redraws its row,
 * so the next bind loads the image. A tap goes through the shared DeviceControllerManager, which
 * either opens the connect dialog or starts the app on the TV by package and main activity.
 */
package com.selsarix.tvpi.module.mine.applist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppDetailResp;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.utils.GlideCacheManager;

import app.dlna.callback.PlaybackCallbacks;
import app.dlna.impl.DeviceControllerManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private static final String TAG = "b";
    private List<AppModel> apps;
    private Context context;
    private DeviceControllerManager connectManager;

    public AppListAdapter(Context context) {
        this.context = context;
        connectManager = DeviceControllerManager.getInstance();
        apps = new ArrayList<>();
    }

    /**
     * Clears before copying, so an empty list leaves the adapter empty.
     */
    public void addAll(List<AppModel> list) {
        apps.clear();
        apps.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends as-is, so a model passed twice shows up in two rows.
     */
    public void addMore(List<AppModel> list) {
        apps.addAll(list);
        notifyDataSetChanged();
    }

    // Loads the app's icon from the store when the list entry has none
    public void getAppDetail(AppModel appModel, int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkg", appModel.pkg);
        // The package name is the only query parameter, and the reply can arrive after the list
        // has changed.
        ApiClient.get("http://apps.example/appstore/appstorev3/appDetail.html", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only logs, so the model keeps its empty icon and the next bind of that row sends
                // the request again.
                if (e != null) {
                    Logger2.e(TAG, "app detail onError: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (null != response) {
                    AppDetailResp resp = JsonParser.load(response, AppDetailResp.class);
                    // Unparsable replies and replies without an icon change nothing, leaving the
                    // placeholder in place.
                    if (resp != null && resp.data != null && !TextUtils.isEmpty(resp.data.icon)) {
                        appModel.icon = resp.data.icon;
                        // Redraws only the row where this model sits now, if it is still in the list.
                        int current = apps.indexOf(appModel);
                        if (current >= 0) {
                            notifyItemChanged(current);
                        }
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        // A null entry binds nothing, so a recycled holder keeps the image and click listener of
        // the row it showed before.
        final AppModel model = apps.get(position);
        if (model == null) {
            return;
        }
        if (!TextUtils.isEmpty(model.icon)) {
            GlideCacheManager.getInstance().clearImageDiskCache(context);
            ImageLoader2.with(context).load(model.icon).centerCrop().into(holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.bg_b_3_round_13);
            // Every bind of an icon-less row sends a new request, so scrolling it off and back
            // before a reply arrives requests the same package again.
            getAppDetail(model, position);
        }
        // The listener captures this bind's model, and binding the holder again replaces it.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOnTv(model);
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_applist_item, parent, false);
        return new AppViewHolder(itemView);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.my_applist_img_icon);
        }
    }


    private void openOnTv(final AppModel model) {
        // With no connected device the app is not started; the user has to tap again after
        // connecting.
        if (connectManager.getConnectDevice() == null) {
            ConnectDialogActivity.openConnectDialog(-1);
            return;
        }

        connectManager.startTVApp(1, model.pkg, model.mainActivity, null, null, new PlaybackCallbacks.TransportCallback() {
            @Override
            public void onTransportSuccess() {
                // The toast names the app from the model captured when the row was tapped.
                ToastHelper.showGlobalShort("已在电视上打开：" + model.appName, true);
            }

            @Override
            public void onTransportFailure(Exception e) {

            }
        });
    }
}
