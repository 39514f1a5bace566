/*
 * Draws one recommended app row with its icon, name, install count, and an action button that
 * repeats AppDetailHolder's install, open and progress logic. Here the status comes from the bound
 * model. Tapping the row itself opens MyAppDetailActivity for that package and passes its current
 * status along.
 */
package com.selsarix.tvpi.module.mine.myappdetail;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.VoiceRemoteManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import app.dlna.callback.PlaybackCallbacks;
import app.dlna.impl.DeviceControllerManager;

import java.util.HashMap;
import java.util.Map;

public class RecommendAppHolder extends RecyclerView.ViewHolder {
    private String LOG_TAG = RecommendAppHolder.class.getSimpleName();
    private Context context;
    private AppModel appModel;

    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView actionButton;
    private LinearLayout progressLayout;
    private View itemView;

    private DeviceControllerManager connectManager;
    /**
     * Status from the last bind, set by updateButtonState and read by onActionClick.
     */
    private int status;

    public RecommendAppHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        connectManager = DeviceControllerManager.getInstance();

        iconView = itemView.findViewById(R.id.im_recommend_app_item_icon);
        nameView = itemView.findViewById(R.id.tv_recommend_app_item_name);
        sizeView = itemView.findViewById(R.id.tv_recommend_app_item_size);
        actionButton = itemView.findViewById(R.id.bt_recommend_app_item_state);
        progressLayout = itemView.findViewById(R.id.ll_recommend_app_item_progress);

        this.itemView = itemView;

        // One listener serves the holder's whole lifetime; it reads appModel and status at click
        // time, so it follows whatever was bound last.
        actionButton.setOnClickListener(clickListener);
    }

    public void onBind(AppModel appModel) {
        if (appModel != null) {
            this.appModel = appModel;
            nameView.setText(appModel.appName);
            sizeView.setText(formatInstallCount(appModel.downloads));
            ImageLoader2.with(context).load(appModel.icon).centerCrop().into(iconView);
            updateButtonState(appModel.status);
            // Set again on each bind. appModel.status is read when the row is tapped, so the
            // intent carries the status as it is at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MyAppDetailActivity.class);
                    intent.putExtra("pkg", appModel.pkg);
                    intent.putExtra("app_status", appModel.status);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Same thresholds as the detail row: 0 or less gives an empty string, 999 gives "999次安装", and
     * 10000 gives "1.0万次安装".
     */
    private String formatInstallCount(long count) {
        if (count < 0 || count == 0) {
            return "";
        }
        if (count > 0 && count < 10000) {
            return count + "次安装";
        }

        if (count >= 10000 && count < 100000000) {
            float c = count / 10000.0f;
            return String.format("%.1f", c) + "万次安装";
        }

        return String.format("%.1f", (count / 100000000f)) + "亿次安装";
    }

    /**
     * Values other than 0, 1 and 2 are stored but leave the views unchanged.
     */
    private void updateButtonState(int appStatus) {
        status = appStatus;
        if (appStatus == 0 || appStatus == 1) {
            actionButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            String openText = appStatus == 0 ? "安装" : "打开";
            actionButton.setText(openText);
        } else if (appStatus == 2) {
            actionButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onActionClick();
        }
    };

    /**
     * Same flow as the detail row. With no connected device the connect dialog opens and the
     * method returns. Status 0 sends an install command and, on success, marks the model 2 and
     * posts it on EventBus. Status 1 launches mainActivity on the TV, and status 2 keeps the
     * progress layout showing. The analytics event follows every path that does not return early.
     */
    private void onActionClick() {
        if (connectManager.getConnectDevice() == null) {
            ConnectDialogActivity.openConnectDialog(-1);
            return;
        }
        if (status == 0) {
            Log.d(LOG_TAG, "sendCmd downloadApp status: " + status);
            boolean cmdSendSuc = VoiceRemoteManager.getInstance().installApp(appModel.pkg);
            if (!cmdSendSuc) {
                return;
            }
            ToastHelper.showGlobalShort("准备在电视上下载安装：" + appModel.appName,true);
            // Written to the model held in the adapter's list, so a rebind, or updateItemProcess
            // comparing statuses, sees the installing state.
            appModel.status = 2;
            actionButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(appModel);
        } else if (status == 1) {
            Log.d("AppItemHolder", "sendCmd startApp status: " + status);
            connectManager.startTVApp(1, appModel.pkg, appModel.mainActivity, null, null, new PlaybackCallbacks.TransportCallback() {
                @Override
                public void onTransportSuccess() {
                    Log.d(LOG_TAG, "onTransportSuccess: ");
                    ToastHelper.showGlobalShort("已在电视上打开：" + appModel.appName,true);
                }

                @Override
                public void onTransportFailure(Exception e) {
                    Log.d(LOG_TAG, "onTransportFailure: " + e.toString());
                }
            });
        } else if (status == 2) {
            actionButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
        Map<String, String> map = new HashMap<>();
        // 0 安装 1 打开 2 安装中
        map.put("status", status + "");
        MobclickAgent.onEvent(BaseApplication.getContext(), "click_app_install", map);
    }
}
