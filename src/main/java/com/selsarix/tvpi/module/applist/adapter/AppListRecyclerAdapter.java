/*
 * Keeps the list of apps shown in a RecyclerView, each row carrying an install state for the
 * connected TV in AppModel.status (0 not installed, 1 installed, 2 downloading). addAll replaces
 * the items and addMore appends them. Both then ask RemoteDeviceManager for the status of the
 * given packages, or open the connect dialog when no device is connected. updateItemStatus and
 * updateItemProcess match rows by package substring and refresh only rows whose status changes.
 * updateConnection drops downloading rows back to 0.
 */
package com.selsarix.tvpi.module.applist.adapter;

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
import com.selsarix.tvpi.module.remote.RemoteDeviceManager;
import com.selsarix.tvpi.module.remote.widget.ConnectDialogFragment;
import com.selsarix.tvpi.library.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class AppListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AppListRecyclerAdapter.class.getSimpleName();

    private Context context;
    private RemoteDeviceManager remoteManager ;
    private List<AppModel> items;

    public AppListRecyclerAdapter(Context context) {
        items = new ArrayList<AppModel>();
        this.context = context;
        // The manager comes from the application context, while the constructor's context is kept
        // for string lookups and for the connect dialog, which casts it to Activity.
        remoteManager = RemoteDeviceManager.getInstance(MyApplication.getContext()) ;
    }

    public void addAll(List<AppModel> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();

        // The request covers only the packages in the given list, which here is also the whole
        // list.
        requestAppStatus(list);
    }

    public void addMore(List<AppModel> list) {
        items.addAll(list);
        notifyDataSetChanged();
        // Only the appended packages are queried, so existing rows keep their current status.
        requestAppStatus(list);
    }

    public void updateItemStatus(String appStr, int status){

        int count = getItemCount();
        for (int i = 0; i < count; i ++) {
            String pkg = items.get(i).pkg;
            // An empty appStr skips every row, and rows without a package never match.
            if (TextUtils.isEmpty(appStr) || TextUtils.isEmpty(pkg)) continue;
            // Substring match, so appStr may name several packages, and a short pkg such as
            // "com.a" also matches inside "com.ab.tv"; every matching row is updated, not just the
            // first.
            if (appStr.contains(pkg)) {
                // Rows already at this status are left alone, so no redundant rebind happens.
                if (items.get(i).status != status) {
                    String appName = items.get(i).appName;
                    items.get(i).status = status;
                    notifyItemChanged(i);
                    Log.d(TAG, "updateItemStatus: notifyItemChanged: " + appName);
                }
            }
        }
    }

    public void updateItemProcess(String appName, int command){

        int count = getItemCount();
        // 0 = not installed, 1 = installed, 2 = downloading
        int mStatus = 0;
        // READY, PREPARE, START, PROCESS and FINISH all map to downloading (2). STOP and ERROR map
        // to 0, and DELETE maps to installed (1). Any other command leaves mStatus at 0, so it
        // marks matching rows as not installed.
        if (command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal()
                || command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal()
                || command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal()
                || command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS.ordinal()
                || command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH.ordinal()) {
            mStatus = 2;
        } else if (command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal()
                || command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()) {
            mStatus = 0;
        } else if (command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
            // On DELETE, the full app status is requested as well, with a null argument.
            remoteManager.getAppStatus(null);
            mStatus = 1;
        }

        for (int i = 0; i < count; i ++) {
            String pkg = items.get(i).pkg;
            if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(pkg)) continue;
            if (appName.contains(pkg)) {
                // Toasts appear only when a row's status actually changes, so repeated events for
                // the same state stay silent.
                if (items.get(i).status != mStatus) {
                    String nameStr = items.get(i).appName;
                    items.get(i).status = mStatus;
                    notifyItemChanged(i);
                    if (command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal()
                            || command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal()
                            || command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal()) {
                        // PROCESS and FINISH change a row to 2 without any toast; only READY,
                        // START and PREPARE announce installing.
                        ToastHelper.showGlobalShort(nameStr + context.getString(R.string.app_installing_to_tv),true);
                    } else if (command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal()
                            || command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()) {
                        ToastHelper.showGlobalShort(nameStr + context.getString(R.string.app_install_failed),true);
                    } else if (command == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
                        ToastHelper.showGlobalShort(nameStr + context.getString(R.string.app_install_success),true);
                    }
                    Log.d(TAG, "updateItemProcess: notifyItemChanged: " + nameStr);
                }
            }
        }
    }

    public void updateConnection() {

        int count = getItemCount();
        for (int i = 0; i < count; i ++) {
            // Any row left in downloading is reset to 0, and installed rows are untouched.
            if (items.get(i).status == 2){
                items.get(i).status = 0;
                notifyItemChanged(i);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.app_item_view_layout, parent, false);
        return new AppItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates AppItemHolder.
        AppModel model = items.get(i);
        ((AppItemHolder) viewHolder).onBind(model);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    private void requestAppStatus(final List<AppModel> list){

        // Without a connected device, no request is sent and the dialog opens instead. Here
        // context must be an Activity or the cast throws.
        if (remoteManager.getConnectedDeviceInfo() == null) {
            ConnectDialogFragment.openConnectDialog((Activity) context, 0);
            return;
        }

        List<String> pkgList = new ArrayList<>();
        for (AppModel model:list) {
            // Null or empty packages are passed through as they are, one entry per model, in list
            // order.
            pkgList.add(model.pkg);
        }
        remoteManager.getAppListStatus(pkgList);

    }

}
