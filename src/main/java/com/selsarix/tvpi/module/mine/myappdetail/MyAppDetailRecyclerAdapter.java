/*
 * Backs the app detail screen's list, which mixes three row kinds in one items list: the detail
 * AppModel at index 0, a String title row, and recommended AppModels after it. addAppDetailData
 * resets the list to the detail item. addAppRecommendData appends the title and the
 * recommendations, then asks the connected TV for their install states. getItemViewType picks each
 * row's kind from its item's class and position, and the create and bind methods map those kinds
 * to DetailHolder, RecommendAppTitleHolder and RecommendAppHolder. The update methods change the
 * status field of matching models in place and refresh only the rows whose status changed.
 */
package com.selsarix.tvpi.module.mine.myappdetail;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.data.appstore.apprecommend.AppRecommendData;
import com.selsarix.tvpi.module.remote.RemoteDeviceManager;
import com.selsarix.tvpi.module.remote.widget.ConnectDialogFragment;
import com.selsarix.tvpi.library.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MyAppDetailRecyclerAdapter extends RecyclerView.Adapter {
    private static final String TAG = MyAppDetailRecyclerAdapter.class.getSimpleName();
    /**
     * Row kinds returned by getItemViewType; for any other view type, onCreateViewHolder returns
     * null.
     */
    private static final int VIEW_TYPE_DETAIL = 1;
    private static final int VIEW_TYPE_RECOMMEND_TITLE = 2;
    private static final int VIEW_TYPE_RECOMMEND_APP = 3;

    private Context context;
    /**
     * An AppModel at index 0 is the detail card, a String is the title row, and any other AppModel
     * is a recommendation. The methods that start at index 2 rely on the order: detail, title,
     * then recommendations.
     */
    private List<Object> items;

    private RemoteDeviceManager deviceManager;

    public MyAppDetailRecyclerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();

        deviceManager = RemoteDeviceManager.getInstance(MyApplication.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For an unknown view type, holder stays null and null is returned.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_DETAIL) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.my_app_detail_layout, parent, false);
            holder = new DetailHolder(itemView);
        } else if (viewType == VIEW_TYPE_RECOMMEND_TITLE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_recommend_app_container_view, parent, false);
            holder = new RecommendAppTitleHolder(itemView);
        } else if (viewType == VIEW_TYPE_RECOMMEND_APP) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_recommend_app_layout, parent, false);
            holder = new RecommendAppHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_DETAIL) {
            DetailHolder detailHolder = ((DetailHolder) holder);
            // This type occurs only at position 0, so the status taken from items.get(0) is the
            // bound model's own status.
            detailHolder.onBind((AppModel) items.get(position));

            // 设置检测到的应用状态
            detailHolder.setAppStatus(((AppModel) items.get(0)).status);
        } else if (getItemViewType(position) == VIEW_TYPE_RECOMMEND_TITLE) {
            ((RecommendAppTitleHolder) holder).onBind();
        } else if (getItemViewType(position) == VIEW_TYPE_RECOMMEND_APP) {
            ((RecommendAppHolder) holder).onBind((AppModel) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An item that is neither an AppModel nor a String, or an exception such as an
        // out-of-range position, falls through to the default type 0. The exception's stack trace
        // is printed first.
        try {
            if (items.get(position) instanceof AppModel && position == 0) {
                return VIEW_TYPE_DETAIL;
            } else if (items.get(position) instanceof String) {
                return VIEW_TYPE_RECOMMEND_TITLE;
            } else if (items.get(position) instanceof AppModel) {
                return VIEW_TYPE_RECOMMEND_APP;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getItemViewType(position);
    }

    public void addAppDetailData(AppModel appModel) {
        // Clears everything, including earlier recommendations, so the detail must be added before
        // addAppRecommendData for the index layout to hold.
        items.clear();
        items.add(appModel);

        notifyDataSetChanged();
    }


    /**
     * Appends rather than replaces: each call adds another title row and another set of
     * recommendation rows.
     */
    public void addAppRecommendData(List<AppRecommendData> appRecommendDataList) {

        //手动添加“猜你喜欢” string类型的标题
        items.add("猜你喜欢");

        List<AppModel> appModels = new ArrayList<>();
        for (AppRecommendData appRecommendData : appRecommendDataList) {
            // Each recommendation becomes a new AppModel. When showInfo or onclick is missing, the
            // fields filled from it are left at the model's defaults.
            AppModel appModel = new AppModel();
            if (appRecommendData.showInfo != null) {
                appModel.appName = appRecommendData.showInfo.title;
                appModel.icon = appRecommendData.showInfo.icon;
                appModel.downloads = appRecommendData.showInfo.appDownloadCount;
            }
            if (appRecommendData.onclick != null) {
                appModel.appId = appRecommendData.onclick.appId;
                appModel.pkg = appRecommendData.onclick.packagename;
            }
            items.add(appModel);

            appModels.add(appModel);
        }

        // Status is queried only for this batch, before the list is refreshed.
        queryAppListStatus(appModels);

        notifyDataSetChanged();
    }

    /**
     * Without a connected device, this opens the connect dialog instead of querying. Otherwise it
     * sends every package name in one getAppListStatus request.
     */
    private void queryAppListStatus(List<AppModel> appModels) {
        if (deviceManager.getConnectedDeviceInfo() == null) {
            ConnectDialogFragment.openConnectDialog((Activity) context, 0);
        } else {
            List<String> pkgs = new ArrayList<>();
            for (AppModel appModel : appModels) {
                pkgs.add(appModel.pkg);
            }
            deviceManager.getAppListStatus(pkgs);
        }
    }

    /**
     * Sets status to process on each recommendation whose package name occurs as a substring of
     * names, skipping indexes 0 and 1. Example: names "a.b,c.d" matches the packages "a.b" and
     * "c.d". Rows already at that status are not refreshed.
     */
    public void updateItemStatus(String names, int process) {
        int count = getItemCount();
        if (count > 2) {
            for (int i = 2; i < count; i++) {
                if (items.get(i) instanceof AppModel) {
                    String pkg = ((AppModel) items.get(i)).pkg;
                    if (!TextUtils.isEmpty(names) && !TextUtils.isEmpty(pkg) && names.contains(pkg)) {
                        if (((AppModel) items.get(i)).status != process) {
                            ((AppModel) items.get(i)).status = process;
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * 这里接收的是appItem最终的状态，根据process的值进行区分
     */
    public void updateItemProcess(String pkg, int process) {

        // The TV's download-event ordinal maps to a button mode. Ready, prepare, start, process
        // and finish give 2 (progress), stop and error give 0 (install), and delete gives 1
        // (open). Any other ordinal leaves processTemp at 0.
        int count = getItemCount();
        String packageName = null;
        int processTemp = 0;
        // Limits the delete-time getAppStatus request to one per call, even though the loop visits
        // every model.
        boolean statusQueried = false;

        // Starts at index 0, so unlike updateItemStatus and updateConnection it can also change
        // the detail row's model.
        for (int i = 0; i < count; i++) {
            if (items.get(i) instanceof AppModel) {
                if (process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal() ||
                        process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal() ||
                        process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal() ||
                        process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS.ordinal() ||
                        process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH.ordinal()) {
                    processTemp = 2;
                } else if (process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal() ||
                        process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()) {
                    processTemp = 0;
                } else if (process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
                    // 查询被删除应用的状态，只查询一次
                    RemoteDeviceManager manager = RemoteDeviceManager.getInstance(MyApplication.getContext());
                    if (!statusQueried) {
                        manager.getAppStatus(pkg);
                        statusQueried = true;
                    }
                    processTemp = 1;
                }

                packageName = ((AppModel) items.get(i)).pkg;
                // Matches when the incoming pkg contains the model's package name as a substring.
                // The status write, refresh and toast happen only when the status actually
                // changes.
                if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(packageName) && pkg.contains(packageName)) {
                    if (((AppModel) items.get(i)).status != processTemp) {
                        String appName = ((AppModel) items.get(i)).appName;

                        ((AppModel) items.get(i)).status = processTemp;
                        notifyItemChanged(i);

                        // The toast follows the raw event. Ready, start and prepare announce
                        // installing, stop and error announce failure, finish shows nothing, and
                        // delete shows the install-success string.
                        if (process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal() ||
                                process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal() ||
                                process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal()) {
                            ToastHelper.showGlobalShort(appName + context.getString(R.string.app_installing_to_tv), true);
                        } else if (process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal() ||
                                process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()) {
                            ToastHelper.showGlobalShort(appName + context.getString(R.string.app_install_failed), true);
                        } else if (process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH.ordinal()) {

                        } else if (process == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
                            ToastHelper.showGlobalShort(appName + context.getString(R.string.app_install_success), true);
                        }

                        Log.d(TAG, "updateItemProcess: notifyItemChanged: " + appName);
                    }
                }
            }
        }
    }

    /**
     * Returns recommendations in progress mode (2) to install mode (0) and leaves open-mode rows
     * alone. Indexes 0 and 1 are skipped.
     */
    public void updateConnection() {
        int count = getItemCount();
        if (count > 2) {
            for (int i = 2; i < count; i++) {
                if (items.get(i) instanceof AppModel) {
                    if (((AppModel) items.get(i)).status == 2) {
                        ((AppModel) items.get(i)).status = 0;
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Changes the detail model's status without notifying the list, so the new mode appears the
     * next time row 0 is bound. Requires index 0 to exist and to hold an AppModel.
     */
    public void setDetailAppStatus(int status) {
        ((AppModel)items.get(0)).status = status;
    }
}
