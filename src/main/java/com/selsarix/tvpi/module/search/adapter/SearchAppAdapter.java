/*
 * Holds the app search results for a RecyclerView and binds each one to an AppItemHolder inflated
 * from the app item layout. addAll replaces the list and addMore appends to it, and both redraw
 * every row. The update methods change the status field of matching AppModel entries in place and
 * refresh only the rows that changed, so items must be loaded before any update can take effect.
 * Updates arrive as TV download events, as direct status pushes, as a JSON list of the apps on the
 * TV, and as a connection reset.
 */
package com.selsarix.tvpi.module.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.data.appstore.TvAppModel;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.search.holder.AppItemHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchAppAdapter extends RecyclerView.Adapter {
    private static final String TAG = "a";
    private Context context;
    /**
     * The adapter owns this list. addAll and addMore copy the caller's entries into it, so later
     * changes to the caller's list itself are not seen here, though the shared AppModel objects
     * are.
     */
    private List<AppModel> items;

    public SearchAppAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void addAll(List<AppModel> apps) {
        items.clear();
        items.addAll(apps);
        notifyDataSetChanged();
    }

    public void addMore(List<AppModel> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppModel data = items.get(position);
        // The cast holds because onCreateViewHolder only ever creates an AppItemHolder, whatever
        // the view type.
        AppItemHolder itemHolder = (AppItemHolder) holder;
        itemHolder.onBind(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_app_item_layout, parent, false);
        return new AppItemHolder(view);
    }


    /**
     * Any item left at status 2 goes back to 0 and its row is refreshed. Items at any other status
     * are left alone.
     */
    public void updateConnection() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (items.get(i).status == 2) {
                items.get(i).status = 0;
                notifyItemChanged(i);
            }
        }
    }

    // Maps the TV download event to an item status and toasts the change for matching items.
    public void updateItemProcess(String packageName, int package_status) {
        int status = 0;
        int count = getItemCount();
        // Ready, prepare, start, process and finish all map to status 2. Stop and error map to 0,
        // and delete maps to 1. Any other value also falls back to 0, so an unknown event resets
        // the matching items.
        if (package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal()
                || package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal()
                || package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal()
                || package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS.ordinal()
                || package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH.ordinal()
        ) {
            status = 2;
        } else if (package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal()
                || package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()){
            status = 0;
        } else if (package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
            status = 1;
        } else {
            status = 0;
        }

        for (int i = 0; i < count; i++) {
            String pkgName = items.get(i).pkg;
            // Matching works by substring: the event's package name must contain the item's pkg.
            // An item with pkg "a.b" therefore also matches an event for "a.bc". An empty name on
            // either side never matches.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(pkgName) || !packageName.contains(pkgName)) {
                continue;
            }

            // Rows whose status already equals the mapped value are skipped, so repeated progress
            // events neither refresh the row nor show the toast again.
            if (items.get(i).status != status) {
                String appName = items.get(i).appName;

                items.get(i).status = status;
                notifyItemChanged(i);

                // The toast text is the app name followed by a string resource. The resource is
                // chosen from the raw event, not from the mapped status, and the finish event
                // shows no toast.
                if (package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal()
                        || package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal()
                        || package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal()) {
                    ToastHelper.showGlobalShort(appName + context.getString(R.string.app_installing_to_tv), true);
                } else if (package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal()
                        || package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()) {
                    ToastHelper.showGlobalShort(appName + context.getString(R.string.app_install_failed), true);
                } else if (package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH.ordinal()) {
                } else if (package_status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
                    ToastHelper.showGlobalShort(appName + context.getString(R.string.app_install_success), true);
                }

                Log.d(TAG, "updateItemProcess: notifyItemChanged: " + appName);
            }
        }
    }

    public void updateItemStatus(String packageName, int status) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            String pkgName = items.get(i).pkg;
            // Matching uses the same substring rule as updateItemProcess, but the status is
            // applied as given and no toast is shown.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(pkgName) || !packageName.contains(pkgName)) {
                continue;
            }

            if (items.get(i).status != status) {
                String appName = items.get(i).appName;
                items.get(i).status = status;
                notifyItemChanged(i);
                Log.d(TAG, "updateItemStatus: notifyItemChanged: " + appName);
            }
        }
    }

    public void updateTVAppData(String data) {
        Gson gson = new Gson();
        TypeToken<List<TvAppModel>> type = new TypeToken<List<TvAppModel>>() {
        };
        // Parses data as a JSON array of TvAppModel. The null and size check lets a null result or
        // an empty array through without touching any item.
        List<TvAppModel> list = gson.fromJson(data, type.getType());
        if (list != null && list.size() > 0) {
            for (TvAppModel info : list) {
                if (!TextUtils.isEmpty(info.pkgName)) {
                    // Each TV entry is compared with every item by exact package equality, unlike
                    // the substring match above. A match copies mainActivity and sets status 1,
                    // and items not in the list keep their status.
                    for (AppModel apk : items) {
                        if (info.pkgName.equals(apk.pkg)) {
                            apk.mainActivity = info.mainActivity;
                            apk.status = 1;
                        }
                    }
                }
            }
        }

        // This runs even when nothing matched, so the whole list is redrawn on every call.
        notifyDataSetChanged();
    }
}
