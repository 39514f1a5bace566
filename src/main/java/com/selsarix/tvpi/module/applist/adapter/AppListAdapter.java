/*
 * Holds the app rows for the list and folds TV-side state into them. The activity replaces or
 * appends pages with addAll and addMore, and each row is an AppItemHolder bound in
 * onBindViewHolder. Status changes come from TV download steps in updateItemProcess, direct
 * install status in updateItemStatus, the TV's installed-app JSON in updateTVAppData, and
 * updateConnection on disconnect. Each writes AppModel.status in place and notifies the row so the
 * holder redraws its button or progress.
 */
package com.selsarix.tvpi.module.applist.adapter;

import static com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceChannelEnum.*;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.data.appstore.TvAppModel;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "b";
    /**
     * Row states read by AppItemHolder; TV download steps are mapped onto these three values.
     */
    public static final int STATUS_NO_TV = 0; //TV端没有安装该app
    public static final int STATUS_INSTALLED = 1; //TV端已经安装该app
    public static final int STATUS_DOWNLOADING = 2; //app正在TV端安装

    private Context context;
    private List<AppModel> items = new ArrayList<>();

    public AppListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every row, for the first page and refreshes; addMore below appends a later page.
     */
    public void addAll(List<AppModel> data) {
        items.clear();
        items.addAll(data);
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
        AppModel model = items.get(position);
        ((AppItemHolder) holder).onBind(model);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item_view_layout, parent, false);
        return new AppItemHolder(itemView);
    }

    // 更新下载状态
    public void updateConnection() {
        // Any row left downloading goes back to STATUS_NO_TV; installed rows are left alone.
        int size = getItemCount();
        for(int i = 0 ; i< size ; i++) {
            if(items.get(i).status == STATUS_DOWNLOADING) {
                items.get(i).status = STATUS_NO_TV;
                notifyItemChanged(i);
            }
        }
    }

    public void updateItemProcess(String appName, int status) {
        int size = getItemCount();
        // Maps the TV's download step, an ordinal of the channel enum, to a row state: ready,
        // prepare, start, process and finish mean downloading; stop and error mean not installed;
        // ondelete means installed; any other number stays at STATUS_NO_TV.
        int labStatus = STATUS_NO_TV;
        if(status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal()
                || status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal()
                || status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal()
                || status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS.ordinal()
                || status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH.ordinal()) {
            labStatus = STATUS_DOWNLOADING;
        } else if(status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal()
                || status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()) {
            labStatus = STATUS_NO_TV;
        } else if(status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
            labStatus = STATUS_INSTALLED;
        }
        for(int i = 0 ; i< size ; i++) {
            String pkg = items.get(i).pkg;
            // A row matches when its package name occurs anywhere inside appName, so one message
            // can update several rows; rows already in the target state are skipped, so a toast
            // fires only on a real change.
            if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(pkg) && appName.contains(pkg) && items.get(i).status != labStatus) {
                String itemAppName = items.get(i).appName;
                items.get(i).status = labStatus;
                notifyItemChanged(i);

                // Only the early steps, failures and the ondelete step toast; process and finish
                // change the row silently.
                if(status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY.ordinal()
                        || status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART.ordinal()
                        || status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE.ordinal()) {
                    ToastHelper.showGlobalShort(itemAppName + context.getString(R.string.app_installing_to_tv), true);
                } else if(status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP.ordinal()
                        || status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR.ordinal()) {
                    ToastHelper.showGlobalShort(itemAppName + context.getString(R.string.app_install_failed), true);
                } else if(status == SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
                    ToastHelper.showGlobalShort(itemAppName + context.getString(R.string.app_install_success), true);
                }
                Log.d(TAG, "updateItemProcess: notifyItemChanged: " + itemAppName);
            }
        }
    }

    public void updateItemStatus(String appName, int status) {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            String pkg = items.get(i).pkg;
            // Same substring match as updateItemProcess, but status is stored as given, so the
            // caller must already send one of the STATUS_ values.
            if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(pkg) && appName.contains(pkg) && items.get(i).status != status) {
                String itemAppName = items.get(i).appName;
                items.get(i).status = status;
                notifyItemChanged(i);
                Log.d(TAG, "updateItemStatus: notifyItemChanged: " + itemAppName);
            }
        }
    }

    // 电视端应用信息
    public void updateTVAppData(String data) {
        // data is read as a JSON array of TvAppModel; each TV package equal to a row's pkg marks
        // that row installed and copies mainActivity, which AppItemHolder needs to launch it. Rows
        // missing from the TV list keep their current status.
        Gson gson = new Gson();
        Type type = new TypeToken<List<TvAppModel>>() {}.getType();
        List<TvAppModel> appModelList = gson.fromJson(data, type);
        // 更新为已安装应用
        if(appModelList != null && appModelList.size() >0) {
            for(TvAppModel app: appModelList) {
                if(!TextUtils.isEmpty(app.pkgName)) {
                    for(AppModel item: items) {
                        if(app.pkgName.equals(item.pkg)) {
                            item.mainActivity = app.mainActivity;
                            item.status = STATUS_INSTALLED;
                        }
                    }
                }
            }
        }
        // Redraws every row even when nothing matched or the list was empty.
        notifyDataSetChanged();
    }
}
