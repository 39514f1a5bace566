/*
 * Backs an installed-apps list that can enter an edit mode and select apps for uninstalling. Each
 * MyAppItemHolder reports selection changes through the shared uninstallSelectListener, which
 * mirrors AppModel.isSelected into selectedPackages and then tells the outer AppSelectListener.
 * setEditModeState and setAllItemSelectState reset the flags and the map for the whole list.
 * getSelectItems hands out the selected package names, and uninstallAppsRefreshUI drops those
 * entries from the list afterwards. Entries without an icon trigger a detail request that also
 * fills in the file size and download count.
 */
package com.selsarix.tvpi.module.mine.myapp;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.data.appstore.AppDetailResp;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.network.okhttp.HttpClient;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyAppRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = MyAppRecyclerAdapter.class.getSimpleName();
    private Context context;
    private List<AppModel> apps;
    /**
     * Optional; every callback path checks it for null before calling it.
     */
    private AppSelectListener selectListener;
    /**
     * Maps package name to package name. It is kept in step with each AppModel.isSelected by the
     * holder callback and by setAllItemSelectState.
     */
    private HashMap<String, String> selectedPackages;

    public void setOnAppSelectListener(AppSelectListener listener) {
        this.selectListener = listener;
    }

    public MyAppRecyclerAdapter(Context context) {
        this.apps = new ArrayList<>();
        this.context = context;
        selectedPackages = new HashMap<>();
    }

    public void addAll(List<AppModel> appModelList) {
        Log.d(TAG, "addAll: appModelList.size: " + appModelList.size());
        apps.clear();
        apps.addAll(appModelList);
        notifyDataSetChanged();
    }

    public void addMore(List<AppModel> appModelList) {
        apps.addAll(appModelList);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_app_item_layout, parent, false);
        MyAppItemHolder holder = new MyAppItemHolder(rootView);
        // Every holder shares the one listener, so selection state is collected in this adapter
        // whichever holder raised it.
        holder.setOnItemSelectListener(uninstallSelectListener);
        return holder;
    }

    MyAppItemHolder.ItemSelectListener uninstallSelectListener = new MyAppItemHolder.ItemSelectListener() {
        @Override
        public void onItemUninstallSelect(AppModel appModel) {
            // isSelected is read as the new state: true adds the package and false removes it. The
            // map keys make adding the same package twice keep only one entry.
            if (appModel.isSelected) {
                selectedPackages.put(appModel.pkg, appModel.pkg);
            } else {
                selectedPackages.remove(appModel.pkg);
            }
            if (selectListener != null) {
                selectListener.onAppUninstallSelect();
            }

        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppModel item = apps.get(position);
        if (item == null) {
            return;
        }
        ((MyAppItemHolder) holder).onBind(item);
        if (!TextUtils.isEmpty(item.icon)) {
            Log.d(TAG, "onBindViewHolder: appModel.icon != null: " + item.appName + ", " + item.icon);
        } else {
            Log.d(TAG, "onBindViewHolder: appModel.icon == null: " + item.appName + ", " + item.icon);
            // This repeats on every bind while the icon stays empty.
            getAppDetail(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }


    /**
     * Besides the icon, this copies fileSize and downloads, but only when the icon is non-empty,
     * so a response without an icon changes nothing. The row is then refreshed at its current
     * index rather than at the old position.
     */
    public void getAppDetail(final AppModel item, final int position) {
        Map<String, String> par = new HashMap<>();
        par.put("pkg", item.pkg);
        HttpClient.get("http://tv-api.example/appstore/appstorev3/appDetail.html", par, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e != null) {
                    Logger2.e(TAG, "app detail onError: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    AppDetailResp appDetailResp = JsonParser.load(response, AppDetailResp.class);
                    if (appDetailResp != null && appDetailResp.data != null && !TextUtils.isEmpty(appDetailResp.data.icon)) {
                        item.icon = appDetailResp.data.icon;
                        item.fileSize = appDetailResp.data.fileSize;
                        item.downloads = appDetailResp.data.downloads;
                        int current = apps.indexOf(item);
                        if (current >= 0) {
                            notifyItemChanged(current);
                        }
                    }
                }
            }
        });
    }


    /**
     * Both entering and leaving edit mode clear every selection. With an empty list nothing
     * happens, and the map is left as it was.
     */
    public void setEditModeState(final boolean isInEditMode) {
        if (apps != null && apps.size() > 0) {
            for (AppModel item : apps) {
                item.isInEditMode = isInEditMode;
                item.isSelected = false;
            }
            selectedPackages.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * For example, with apps whose packages are a, b and c, selecting all leaves the map holding
     * a, b and c, and deselecting leaves it empty; apps that share a package collapse into one
     * entry.
     */
    public void setAllItemSelectState(final boolean isSelected) {
        if (apps != null && apps.size() > 0) {
            for (AppModel item : apps) {
                item.isSelected = isSelected;
            }
            selectedPackages.clear();
            if (isSelected) {
                for (AppModel item : apps) {
                    selectedPackages.put(item.pkg, item.pkg);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null rather than an empty list when nothing is selected, so callers must check for
     * null. The order follows the HashMap's iteration order, not the list order.
     */
    public List<String> getSelectItems() {
        Log.d(TAG, "uninstall getSelectItems: " + selectedPackages.toString());
        if (selectedPackages.size() > 0) {
            List<String> out = new ArrayList<>();
            for (String value : selectedPackages.values()) {
                Log.d(TAG, "getSelectItems: value = " + value);
                out.add(value);
            }
            return out;
        }
        return null;
    }

    /**
     * Removes every entry whose package is selected, then clears the selection. For example, apps
     * a, b and c with b selected leaves a and c. Two entries with the same package are both
     * removed. Nothing here checks whether the uninstall succeeded, so this is meant to be called
     * once it is done.
     */
    public void uninstallAppsRefreshUI() {
        if (apps != null && apps.size() > 0) {
            List<AppModel> removeList = new ArrayList<>();
            for (AppModel item : apps) {
                for (String value : selectedPackages.values()) {
                    if (value.equals(item.pkg)) {
                        removeList.add(item);
                    }
                }
            }
            apps.removeAll(removeList);
            selectedPackages.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Fired after each single-item selection change, once selectedPackages already reflects it.
     */
    public interface AppSelectListener{
        void onAppUninstallSelect();
    }
}
