/*
 * Binds one AppModel row and turns its button into a TV action chosen by the row's status. onBind
 * fills name, size with install count and icon, makes the whole row open MyAppDetailActivity, and
 * shows either the install/open button or the progress layout. A button tap needs a connected
 * device; it then either asks VoiceRemoteManager to install the package on the TV, marking the
 * model downloading and posting it on EventBus so AppListActivity starts polling, or starts the
 * app on the TV with the mainActivity the adapter filled in. Each tap that gets past these checks
 * ends with an analytics event.
 */
package com.selsarix.tvpi.module.applist.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.mine.myappdetail.MyAppDetailActivity;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.VoiceRemoteManager;
import com.selsarix.tvpi.utils.SizeConverter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import app.dlna.callback.PlaybackCallbacks;
import app.dlna.impl.DeviceControllerManager;

import java.util.HashMap;
import java.util.Map;

public class AppItemHolder extends RecyclerView.ViewHolder{

    private Context context;
    private AppListAdapter adapter;

    private AppModel appModel;
    private View itemView;
    private ImageView icon;
    private TextView name;
    private TextView size;
    private TextView stateButton;
    private LinearLayout progressLayout;
    /**
     * Status from the last bind; onButtonClick branches on this value, not on appModel.status.
     */
    private int status;

    private DeviceControllerManager appManager;

    private String TAG = AppItemHolder.class.getSimpleName();

    public AppItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        appManager = DeviceControllerManager.getInstance();

        icon = (ImageView) itemView.findViewById(R.id.im_app_item_icon);
        name = (TextView) itemView.findViewById(R.id.tv_app_item_name);
        size = (TextView) itemView.findViewById(R.id.tv_app_item_size);
        stateButton = (TextView) itemView.findViewById(R.id.bt_app_item_state);
        progressLayout = (LinearLayout) itemView.findViewById(R.id.ll_app_item_progress);
        this.itemView = itemView;
        stateButton.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClick();
        }
    };

    public void onBind(final AppModel model){
        if(model != null) {
            this.appModel = model;
            name.setText(model.appName);
            size.setText(SizeConverter.BTrim.convert(Float.valueOf(model.fileSize)) + "  " + formatDownloads(model.downloads));
            ImageLoader2.with(context)
                    .load(model.icon)
                    .centerCrop()
                    .into(icon);
            // A new listener per bind captures this model, so a recycled holder opens the detail
            // page for the row it now shows, passing the package and current status.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyAppDetailActivity.class);
                    intent.putExtra("pkg", model.pkg);
                    intent.putExtra("app_status", model.status);
                    context.startActivity(intent);
                }
            });

            updateState(model.status);
        }
    }

    /**
     * Scales the install count into Chinese units: 0 or below gives an empty string, 9999 gives
     * 9999次安装, 12345 gives 12345/10000=1.2345 shown as 1.2万次安装, and 150000000 gives 1.5亿次安装; %.1f
     * rounds to one decimal.
     */
    private String formatDownloads(long downloads) {
        if (downloads < 0 || downloads == 0) {
            return "";
        }
        if (downloads > 0 && downloads < 10000) {
            return downloads + "次安装";
        }
        if (downloads >= 10000 && downloads < 100000000) {
            return String.format("%.1f", ((float) downloads / (float) 10000)) + "万次安装";
        }
        return String.format("%.1f", ((float) downloads / (float) 100000000)) + "亿次安装";
    }

    /**
     * Installed or not-on-TV rows show the button labelled 打开 or 安装; downloading shows the
     * progress layout; any other value leaves the views as they were.
     */
    private void updateState(int status) {
        this.status = status;
        if(status == AppListAdapter.STATUS_NO_TV || status == AppListAdapter.STATUS_INSTALLED) {
            stateButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            stateButton.setText(status == AppListAdapter.STATUS_NO_TV?"安装":"打开");
        } else if( status == AppListAdapter.STATUS_DOWNLOADING) {
            stateButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onButtonClick() {
        // Without a connected TV the connect dialog opens and nothing else runs, not even the
        // analytics event.
        if (appManager.getConnectDevice() == null) {
            ConnectDialogActivity.openConnectDialog(-1);
            return;
        }

        if (this.status == AppListAdapter.STATUS_NO_TV) {// 安装
            Log.d(TAG, "sendCmd downloadApp status: " + this.status);
            // If the install request is refused, the row stays unchanged and nothing is posted or
            // logged.
            if(!VoiceRemoteManager.getInstance().installApp(appModel.pkg)) {
                return;
            }
            ToastHelper.showGlobalShort("准备在电视上下载安装：" + appModel.appName, true);
            // Marking the shared model downloading keeps the state across rebinds; posting it on
            // EventBus makes AppListActivity start polling the TV app list.
            appModel.status = AppListAdapter.STATUS_DOWNLOADING;
            stateButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(appModel);
        } else if( this.status == AppListAdapter.STATUS_INSTALLED) {// 打开
            Log.d("AppItemHolder", "sendCmd startApp status: " + this.status);
            // Uses the mainActivity copied from the TV's app list in
            // AppListAdapter.updateTVAppData; failures are only logged.
            appManager.startTVApp(1, appModel.pkg, appModel.mainActivity,
                    null, null, new PlaybackCallbacks.TransportCallback() {
                        @Override
                        public void onTransportSuccess() {
                            Log.d(TAG, "onTransportSuccess: ");
                            ToastHelper.showGlobalShort("已在电视上打开：" + appModel.appName, true);
                        }

                        @Override
                        public void onTransportFailure(Exception e) {
                            Log.d(TAG, "onTransportFailure: " + e.toString());
                        }
                    });
        } else if( this.status == AppListAdapter.STATUS_DOWNLOADING) {// 进行中
            stateButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
        // The logged status is this.status before the click; an install changes only
        // appModel.status, so it records 0.
        Map<String, String> map = new HashMap<>();
        map.put("status", this.status + "");
        MobclickAgent.onEvent(BaseApplication.getContext(), "click_app_install", map);
    }
}
