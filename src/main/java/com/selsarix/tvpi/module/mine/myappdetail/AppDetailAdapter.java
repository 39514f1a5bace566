/*
 * Backs the app detail screen's list. Position 0 holds the selected app's AppModel; after
 * recommendations load, it is followed by one header string and one AppModel per recommended app.
 * addAppDetailData must be called before addAppRecommendData, because the first clears the list
 * and the second only appends, and the update methods that skip the first two positions rely on
 * that layout. The view type of each row comes from its item's class and position, and
 * onCreateViewHolder builds AppDetailHolder, RecommendContainerHolder or RecommendAppHolder from
 * it. Download events, status results and the TV's installed-app list all rewrite AppModel.status
 * (0 install, 1 open, 2 installing) on the shared items and refresh the affected rows.
 */
package com.selsarix.tvpi.module.mine.myappdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceChannelEnum;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.data.appstore.TvAppModel;
import com.selsarix.tvpi.data.appstore.apprecommend.AppRecommendData;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AppDetailAdapter extends RecyclerView.Adapter {
    private static final String LOG_TAG = "b";
    private static final int TYPE_APP_DETAIL = 1;
    private static final int TYPE_CONTAINER = 2;
    private static final int TYPE_RECOMMEND_APP = 3;

    private Context context;
    /**
     * Mixed list of AppModel and String entries; each element's class, together with its position,
     * decides how its row is drawn.
     */
    private List<Object> items;

    public AppDetailAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Replaces everything, including any earlier recommendations, with the single detail model, so
     * after a reload the recommendations must be added again.
     */
    public void addAppDetailData(AppModel model) {
        items.clear();
        items.add(model);
        notifyDataSetChanged();
    }

    /**
     * Appends the header marker and then one AppModel per recommendation, copying title, icon and
     * download count from showInfo and app id and package from onclick; a null part leaves those
     * fields unset. An empty list still adds the header, and a second call appends a second header
     * and block.
     */
    public void addAppRecommendData(List<AppRecommendData> models) {
        // Only its String type matters to getItemViewType; RecommendContainerHolder is never given
        // this text.
        items.add("猜你喜欢");
        List<AppModel> appModels = new ArrayList<>();
        for (AppRecommendData data : models) {
            AppModel appModel = new AppModel();
            if (data.showInfo != null) {
                appModel.appName = data.showInfo.title;
                appModel.icon = data.showInfo.icon;
                appModel.downloads = data.showInfo.appDownloadCount;
            }
            if (data.onclick != null) {
                appModel.appId = data.onclick.appId;
                appModel.pkg = data.onclick.packagename;
            }
            items.add(appModel);
            appModels.add(appModel);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            Object o = items.get(position);
            if (o instanceof AppModel
                    && position == 0) {
                return TYPE_APP_DETAIL;
            }
            if (o instanceof String) {
                return TYPE_CONTAINER;
            }
            if (o instanceof AppModel) {
                return TYPE_RECOMMEND_APP;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below depend on onCreateViewHolder having built this holder from the same view
        // type that getItemViewType returns here.
        if (getItemViewType(position) == TYPE_APP_DETAIL) {
            AppDetailHolder appDetailHolder = (AppDetailHolder) holder;
            appDetailHolder.onBind((AppModel) items.get(position));
            // Index 0 is always the detail row, so this is the bound model's own status;
            // setAppStatus uses it to choose between the button and the progress layout.
            appDetailHolder.setAppStatus(((AppModel) items.get(0)).status);
        } else if (getItemViewType(position) == TYPE_CONTAINER) {
            RecommendContainerHolder containerHolder = (RecommendContainerHolder) holder;
            containerHolder.onBind();
        } else if (getItemViewType(position) == TYPE_RECOMMEND_APP) {
            RecommendAppHolder recommendAppHolder = (RecommendAppHolder) holder;
            recommendAppHolder.onBind((AppModel) items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_APP_DETAIL) {
            View detailView = LayoutInflater.from(context).inflate(R.layout.my_app_detail_layout, parent, false);
            viewHolder = new AppDetailHolder(detailView);
        } else if (viewType == TYPE_CONTAINER) {
            View containerView = LayoutInflater.from(context).inflate(R.layout.item_recommend_app_container_view, parent, false);
            viewHolder = new RecommendContainerHolder(containerView);
        } else if (viewType == TYPE_RECOMMEND_APP) {
            View recommendView = LayoutInflater.from(context).inflate(R.layout.item_recommend_app_layout, parent, false);
            viewHolder = new RecommendAppHolder(recommendView);
        }
        return viewHolder;
    }

    /**
     * Writes the status without notifying, so the detail row shows it only on its next bind; it
     * throws if the list is empty or index 0 is not an AppModel.
     */
    public void setDetailAppStatus(int status) {
        ((AppModel)items.get(0)).status = status;
    }

    /**
     * Starts at 2 to skip the detail row and the header. It returns every recommended app in state
     * 2 (installing) to 0 so its install button shows again, and leaves rows in other states
     * untouched.
     */
    public void updateConnection() {
        int count = getItemCount();
        if (count > 2) {
            for (int i = 2; i < count; i++) {
                if (items.get(i) instanceof AppModel
                        && ((AppModel)items.get(i)).status == 2) {
                    ((AppModel)items.get(i)).status = 0;
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Maps a TV download event to a target status and applies it to every AppModel row, including
     * the detail row, whose package appears in data. Ready, prepare, start, process and finish map
     * to 2, stop and error to 0, and delete to 1; any other event leaves stateModel at 0. A row is
     * refreshed and toasted only when its status actually changes. Example: ONSTART with data
     * containing a row's package turns that row from 0 into 2 and shows the installing toast.
     */
    public void updateItemProcess(String data, int eventType) {
        int count = getItemCount();
        String pkg = null;
        int stateModel = 0;
        // The status of the deleted app is queried once, not once per row.
        if (eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
            RemoteManager.getInstance(BaseApplication.getContext()).getAppStatus(data);
        }
        for (int i = 0; i < count; i++) {
            if (items.get(i) instanceof AppModel) {
                if (eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal() ||
                        eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal() ||
                        eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal() ||
                        eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS.ordinal() ||
                        eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH.ordinal()
                ) {
                    stateModel = 2;
                } else if (eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal() ||
                        eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()) {
                    stateModel = 0;
                } else if (eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
                    stateModel = 1;
                }
                pkg = ((AppModel)items.get(i)).pkg;
                // Matching uses contains, so any row whose package text appears anywhere in data
                // matches; empty data or an empty package never matches.
                if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(pkg) && data.contains(pkg) && ((AppModel)items.get(i)).status != stateModel) {
                    String appName = ((AppModel)items.get(i)).appName;
                    ((AppModel)items.get(i)).status = stateModel;
                    notifyItemChanged(i);
                    // Process and finish events change the status but show no toast; the last
                    // branch fires only for the delete event.
                    if (eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal() ||
                            eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal() ||
                            eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal()) {
                        ToastHelper.showGlobalShort(appName + context.getString(R.string.app_installing_to_tv),true);
                    } else if (eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal() ||
                            eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()) {
                        ToastHelper.showGlobalShort(appName + context.getString(R.string.app_install_failed),true);
                    } else if (eventType != SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH.ordinal()
                            && eventType == SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
                        ToastHelper.showGlobalShort(appName + context.getString(R.string.app_install_success),true);
                    }
                    Log.d(LOG_TAG, "updateItemProcess: notifyItemChanged: " + appName);
                }
            }
        }
    }

    /**
     * Applies a status reported by the TV to recommended rows, index 2 onwards, whose package text
     * occurs in data. The detail row at 0 is left out, and rows whose status is already equal are
     * not refreshed.
     */
    public void updateItemStatus(String data, int status) {
        int count = getItemCount();
        if (count > 2) {
            for (int i = 2; i < count; i++) {
                if (items.get(i) instanceof AppModel) {
                    String pkg = ((AppModel)items.get(i)).pkg;
                    if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(pkg) && data.contains(pkg) && ((AppModel)items.get(i)).status != status) {
                        ((AppModel)items.get(i)).status = status;
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Parses data as a JSON array of TvAppModel entries, the apps present on the TV. Every row
     * whose package equals an entry's pkgName is marked installed (1) and gets that entry's
     * mainActivity, which the holders later pass to startTVApp. Rows that are not listed keep
     * their current status, and this method matches packages exactly, unlike the substring match
     * used by the other updates. Malformed JSON makes Gson throw before any row changes.
     */
    public void updateTVAppData(String data) {
        Gson gson = new Gson();
        List<TvAppModel> tvApps = gson.fromJson(data, new TypeToken<List<TvAppModel>>() {
        }.getType());
        if (tvApps != null && tvApps.size() > 0) {
            for (TvAppModel tvApp : tvApps) {
                if (!TextUtils.isEmpty(tvApp.pkgName)) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof AppModel) {
                            if (tvApp.pkgName.equals(((AppModel)items.get(i)).pkg)) {
                                ((AppModel)items.get(i)).mainActivity = tvApp.mainActivity;
                                ((AppModel)items.get(i)).status = 1;
                            }
                        }
                    }
                }
            }
        }
        // Refreshes the whole list even when nothing matched, since both the detail row and
        // recommended rows may have changed.
        notifyDataSetChanged();
    }
}
