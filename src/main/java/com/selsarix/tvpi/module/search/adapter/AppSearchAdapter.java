/*
 * Holds the app results of a search list, binds each one to an AppItemHolder and keeps each item's
 * install status in step with a remote device. Results arrive through addAll or addMore, and both
 * ask the RemoteDeviceManager for the status of the packages just added. Status changes, download
 * progress codes and connection changes come in through updateItemStatus, updateItemProcess and
 * updateConnection. All three edit the shared appModels list in place and notify only the rows
 * whose status changed, so RecyclerView redraws just those items.
 */
package com.selsarix.tvpi.module.search.adapter;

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
import com.selsarix.tvpi.module.remote.RemoteDeviceManager;
import com.selsarix.tvpi.module.search.holder.AppItemHolder;
import com.selsarix.tvpi.library.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class AppSearchAdapter extends RecyclerView.Adapter {
    private static final String TAG = "AppSearchAdapter";
    /**
     * Used only to read string resources for the toasts; item views are inflated with the parent's
     * context instead.
     */
    private Context context;
    private List<AppModel> appModels;
    /**
     * Obtained with the application context rather than the context passed to the constructor.
     */
    private RemoteDeviceManager remoteManager;

    public AppSearchAdapter(Context context) {
        this.context = context;
        this.appModels = new ArrayList<>();
        remoteManager = RemoteDeviceManager.getInstance(MyApplication.getContext());
    }

    /**
     * Replaces the current results, then requests status for the whole new list.
     */
    public void addAll(List<AppModel> appModels) {
        this.appModels.clear();
        this.appModels.addAll(appModels);
        notifyDataSetChanged();
        refreshAppStatus(appModels);
    }

    /**
     * Appends a page, and only the appended models go to refreshAppStatus, so items already shown
     * are not queried again.
     */
    public void addMore(List<AppModel> appModels) {
        this.appModels.addAll(appModels);
        notifyDataSetChanged();
        refreshAppStatus(appModels);
    }

    /**
     * Matches by substring, so packageName "com.x.tv" updates a row whose pkg is "com.x". Rows
     * where either name is empty are skipped, and rows already at apkStatus are left alone so that
     * no redundant notify is sent.
     */
    public void updateItemStatus(String packageName, int apkStatus) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            String pkg = appModels.get(i).pkg;
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(pkg)) {
                continue;
            }
            if (packageName.contains(pkg) && appModels.get(i).status != apkStatus) {
                String appName = appModels.get(i).appName;
                appModels.get(i).status = apkStatus;
                notifyItemChanged(i);
                Log.d(TAG, "updateItemStatus: notifyItemChanged: "+appName);
            }
        }
    }


    /**
     * Turns a download callback code into a status by comparing it with enum ordinals, then
     * applies that status to the matching rows the same way updateItemStatus does.
     */
    public void updateItemProcess(String packageName, int code) {
        int count = getItemCount();

        // 状态值：0 未安装，1 已安装，2 下载中
        int apk_status = 0;
        // A code that matches none of these branches keeps status 0, so it marks matching rows as
        // not installed.
        if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal()) {
            //开始下载
            apk_status = 2;
        } else if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal()) {
            //开始下载
            apk_status = 2;
        } else if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal()) {
            //开始下载
            apk_status = 2;
        } else if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS.ordinal()) {
            //下载中
            apk_status = 2;
        } else if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH.ordinal()) {
            //下载完成
            apk_status = 2;
        } else if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal()) {
            //下载停止 error
            apk_status = 0;
        } else if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()) {
            //下载错误
            apk_status = 0;
        } else if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
            //下载删除
            apk_status = 1;

            //刷新状态
            remoteManager.getAppStatus(null);
        }

        // For ONDELETE, a full status refresh through getAppStatus(null) has already been
        // requested before the rows are updated here.
        for (int i = 0; i < count; i++) {
            String pkg = appModels.get(i).pkg;
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(pkg)) {
                continue;
            }
            if (packageName.contains(pkg) && appModels.get(i).status != apk_status) {
                String appName = appModels.get(i).appName;

                appModels.get(i).status = apk_status;
                notifyItemChanged(i);
                // Toasts appear only for rows whose status actually changed, so a repeated
                // ONPROCESS for a row already at 2 shows nothing. ONPROCESS and ONFINISH never
                // show a toast.
                if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal()
                        || code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal()
                        || code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal()) {
                    ToastHelper.showGlobalShort(appName+context.getString(R.string.app_installing_to_tv), true);
                } else if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal()
                        || code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()) {
                    ToastHelper.showGlobalShort(appName+context.getString(R.string.app_install_failed), true);
                } else if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH.ordinal()) {

                } else if (code == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
                    ToastHelper.showGlobalShort(appName+context.getString(R.string.app_install_success), true);
                }
                Log.d(TAG, "updateItemProcess: notifyItemChanged: "+appName);
            }
        }
    }

    /**
     * Moves only the rows at status 2 back to 0, and rows at 0 or 1 keep their state.
     */
    public void updateConnection(){
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if(appModels.get(i).status == 2){
                appModels.get(i).status = 0;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_app_item_layout, parent, false);
        return new AppItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only AppItemHolder, whatever the
        // viewType.
        final AppModel item = appModels.get(position);
        ((AppItemHolder) holder).onBind(item);
    }

    @Override
    public int getItemCount() {
        return appModels.size();
    }

    /**
     * Collects each model's pkg in list order, null or empty values included, and sends them all
     * in one call.
     */
    private void refreshAppStatus(final List<AppModel> appModels) {
        final List<String> packages = new ArrayList<>();
        for (AppModel appModel : appModels) {
            packages.add(appModel.pkg);
        }

        remoteManager.getAppListStatus(packages);
    }
}
