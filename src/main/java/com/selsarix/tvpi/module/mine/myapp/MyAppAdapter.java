/*
 * Backs a RecyclerView list of apps that can switch into a multi-select uninstall mode. addAll
 * replaces the rows and addMore appends to them. Binding a row whose icon is empty starts a detail
 * request, which fills in that row's icon, size and download count and redraws it. Each AppModel's
 * isSelected flag and the selectedPackages map are kept in step by the holder listener,
 * setAllItemSelectState and setEditModeState. A caller reads the chosen packages with
 * getSelectItems, then calls uninstallAppsRefreshUI to drop the matching rows and empty the map.
 */
package com.selsarix.tvpi.module.mine.myapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppDetailResp;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Rows of AppModel plus the uninstall selection, kept as pkg to pkg in selectedPackages. Two
 * rows with the same pkg share one map entry.
 */
public class MyAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "b";
    private Context context;
    private List<AppModel> appModels =  new ArrayList<>();
    private AppSelectListener selectListener;
    private HashMap<String, String> selectedPackages;

    public MyAppAdapter(Context context) {
        this.context = context;
        selectedPackages = new HashMap<>();
    }

    /**
     * Replaces every row and redraws the whole list; selectedPackages is left as it was.
     */
    public void addAll(List<AppModel> appModelList) {
        Log.d(TAG, "addAll: appModelList.size: " + appModelList.size());
        appModels.clear();
        appModels.addAll(appModelList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows and redraws the full list rather than only the inserted
     * range.
     */
    public void addMore(List<AppModel> appModelList) {
        appModels.addAll(appModelList);
        notifyDataSetChanged();
    }

    /**
     * Fills in icon, fileSize and downloads for one row, then redraws only that row at its
     * current position, if it is still in the list.
     */
    public void getAppDetail(final AppModel appModel, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg", appModel.pkg);
        ApiClient.get("http://appstore.example/appstore/appstorev3/appDetail.html", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                if (e != null) {
                    Logger2.e(TAG, "app detail onError: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int i) {
                Log.d(TAG, "onResponse: " + response);
                if (response != null) {
                    AppDetailResp appDetailResp = JsonParser.load(response, AppDetailResp.class);
                    // A reply without an icon changes nothing, so that row still has an empty icon
                    // and sends the request again the next time it is bound.
                    if (appDetailResp != null && appDetailResp.data != null
                            && !TextUtils.isEmpty(appDetailResp.data.icon)) {
                        appModel.icon = appDetailResp.data.icon;
                        appModel.fileSize = appDetailResp.data.fileSize;
                        appModel.downloads = appDetailResp.data.downloads;
                        // The position passed in is not used here, because rows may have been
                        // replaced or added while the request was pending; a lookup that returns
                        // -1 means the row is gone, and nothing is redrawn.
                        int currentPosition = appModels.indexOf(appModel);
                        if (currentPosition >= 0) {
                            notifyItemChanged(currentPosition);
                        }
                    }

                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        View v = null;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_app_item_layout, parent, false);
        // Every holder shares the one itemSelectListener, so a tick on any row updates the same
        // selectedPackages map.
        MyAppItemHolder holder = new MyAppItemHolder(v);
        holder.setOnItemSelectListener(itemSelectListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early, so a recycled holder keeps whatever it showed before.
        AppModel appModel = appModels.get(position);
        if (appModel == null) {
            return;
        }
        // The cast holds because onCreateViewHolder only ever creates MyAppItemHolder.
        MyAppItemHolder myAppItemHolder = (MyAppItemHolder) holder;
        myAppItemHolder.onBind(appModel);
        if (!TextUtils.isEmpty(appModel.icon)) {
            Log.d(TAG, "onBindViewHolder: appModel.icon != null: " + appModel.appName + ", " + appModel.icon);
        } else {
            Log.d(TAG, "onBindViewHolder: appModel.icon == null: " + appModel.appName + ", " + appModel.icon);

            // The bind position is handed over, but getAppDetail finds the row again when the
            // reply arrives.
            getAppDetail(appModel, position);
        }
    }

    @Override
    public int getItemCount() {
        return appModels.size();
    }

    /**
     * Entering or leaving edit mode clears every selection, both the per-row flags and the map. On
     * an empty list it does nothing and redraws nothing.
     */
    public void setEditModeState(boolean isEditMode) {
        List<AppModel> datas = appModels;
        if(datas != null && datas.size() > 0) {
            for(AppModel app: datas) {
                app.isInEditMode = isEditMode;
                app.isSelected = false;
            }
            selectedPackages.clear();
            notifyDataSetChanged();
        }
    }
    /**
     * The map is cleared and rebuilt from the rows so that it matches the flags; rows that share a
     * pkg end up as a single entry, e.g. three rows with two distinct pkgs give two entries.
     */
    public void setAllItemSelectState(boolean isSelected) {
        List<AppModel> datas = appModels;
        if(datas != null && datas.size() > 0) {
            for(AppModel app: datas) {
                app.isSelected = isSelected;
            }
            selectedPackages.clear();
            if(isSelected) {
                for(AppModel app: appModels) {
                    selectedPackages.put(app.pkg, app.pkg);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Reads isSelected as the holder leaves it. Unticking one of two rows that share a pkg removes
     * their shared entry, so neither counts as selected.
     */
    MyAppItemHolder.UninstallSelectListener itemSelectListener = new MyAppItemHolder.UninstallSelectListener() {
        @Override
        public void onItemUninstallSelect(AppModel appModel) {
            if(appModel.isSelected) {
                selectedPackages.put(appModel.pkg, appModel.pkg);
            } else {
                selectedPackages.remove(appModel.pkg);
            }
            if(selectListener != null) {
                selectListener.onAppUninstallSelect();
            }
        }
    };

    public void setOnAppSelectListener(AppSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface AppSelectListener {
        void onAppUninstallSelect();
    }

    /**
     * Returns null, not an empty list, when nothing is selected, so callers must check for it. The
     * packages come from a HashMap, so their order is not defined.
     */
    public List<String> getSelectItems() {
        Log.d(TAG, "uninstall getSelectItems: " + selectedPackages.toString());
        if(selectedPackages.size() > 0) {
            List<String> selectPkgs = new ArrayList<>();
            Collection<String> values = selectedPackages.values();
            for(String s : values) {
                Log.d(TAG, "getSelectItems: value = " + s);
                selectPkgs.add(s);
            }
            return selectPkgs;
        }
        return null;
    }

    /**
     * Drops every row whose pkg is in the map, including duplicates of a selected pkg. The flags
     * of the remaining rows are not reset.
     */
    public void uninstallAppsRefreshUI() {
        List<AppModel> datas = appModels;
        if(datas != null && datas.size() > 0) {

            List<AppModel> toRemoveList = new ArrayList<>();
            for(AppModel app: datas) {
                Collection<String> selectAppPkgs = selectedPackages.values();
                for(String selectPkg: selectAppPkgs) {
                    if(selectPkg.equals(app.pkg)) {
                        toRemoveList.add(app);
                    }
                }
            }
            // Rows are collected first and removed afterwards, because removing from appModels
            // inside the for-each loop would throw ConcurrentModificationException.
            appModels.removeAll(toRemoveList);
            selectedPackages.clear();
            notifyDataSetChanged();
        }
    }
}
