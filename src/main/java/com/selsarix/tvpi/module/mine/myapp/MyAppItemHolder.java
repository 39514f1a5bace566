/*
 * Binds one row of the TV app list: the icon, the name, an optional size and download line, and
 * either a launch button or an uninstall checkbox. The holder keeps the bound AppModel and writes
 * selection into its isSelected field. It reports each change through itemSelectListener, so the
 * row and the adapter share selection state through the model object. Outside edit mode, tapping
 * the icon or info area opens the detail page; in edit mode it toggles selection. onBind must run
 * before any click is handled, because every listener reads appModel.
 */
package com.selsarix.tvpi.module.mine.myapp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.mine.myappdetail.MyAppDetailActivity;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.utils.SizeConverter;

import app.dlna.callback.PlaybackCallbacks;
import app.dlna.impl.DeviceControllerManager;

public class MyAppItemHolder extends RecyclerView.ViewHolder {

    private Context context;
    private String tag = MyAppItemHolder.class.getSimpleName();

    private ImageView icon;
    private LinearLayout infoLayout;
    private TextView nameView;
    private TextView sizeView;
    private TextView stateButton;
    private ImageView uninstallButton;

    private DeviceControllerManager deviceManager;
    private AppModel appModel;
    /**
     * Copied from appModel.isInEditMode on each bind; decides what a tap on the icon or info area
     * does.
     */
    private boolean inEditMode;  // 是否在卸载模式
    private UninstallSelectListener itemSelectListener; // 当应用的卸载选中状态切换时的监听
    
    public MyAppItemHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        deviceManager = DeviceControllerManager.getInstance();

        icon = itemView.findViewById(R.id.im_my_app_item_icon);
        infoLayout = itemView.findViewById(R.id.ll_my_app_item_info);
        nameView = itemView.findViewById(R.id.tv_my_app_item_name);
        sizeView = itemView.findViewById(R.id.tv_my_app_item_size);
        stateButton = itemView.findViewById(R.id.bt_my_app_item_state);
        uninstallButton = itemView.findViewById(R.id.img_my_app_item_uninstall);

        stateButton.setOnClickListener(launchClickListener);
        icon.setOnClickListener(itemClickListener);
        infoLayout.setOnClickListener(itemClickListener);
        uninstallButton.setOnClickListener(uninstallClickListener);
    }

    public void onBind(AppModel appModel) {
        if (appModel == null) {
            return;
        }
        this.appModel = appModel;

        nameView.setText(appModel.appName);

        // A fileSize of 0 hides the whole line, including the download count.
        if (appModel.fileSize == 0) {
            sizeView.setVisibility(View.GONE);
        } else {
            sizeView.setVisibility(View.VISIBLE);
            // The size text from SizeConverter.BTrim is followed by two spaces and the download
            // text, which is empty for 0 or fewer downloads.
            sizeView.setText(SizeConverter.BTrim.convert(Float.valueOf(appModel.fileSize).floatValue()) + "  " + formatDownloads(appModel.downloads));
        }

        if (!TextUtils.isEmpty(appModel.icon)) {
            ImageLoader2.with(context).load(appModel.icon).centerCrop().into(icon);
        } else {
            // A placeholder drawable is used when the model has no icon URL.
            ImageLoader2.with(context).load(R.drawable.bg_b_3_round_13).centerCrop().into(icon);
        }

        // The mode comes from the model, so a recycled row matches the current list mode.
        setEditMode(appModel.isInEditMode);
    }
    
    public void setOnItemSelectListener(UninstallSelectListener listener) {
        this.itemSelectListener = listener;
    }
    
    private String formatDownloads(long downloads) {
        // For example, 0 or a negative count gives "" and 9999 gives "9999次安装". 15000 gives 15000
        // / 10000 = 1.5, so "1.5万次安装", and 250000000 gives 2.5, so "2.5亿次安装".
        if (downloads < 0 || downloads == 0) {
            return "";
        } else if (downloads > 0 && downloads < 10000) {
            return downloads + "次安装";
        } else if (downloads >= 10000 && downloads < 100000000) {
            return String.format("%.1f", downloads / 10000f) + "万次安装";
        }
        return String.format("%.1f", downloads / 100000000f) + "亿次安装";
    }

    private void launchApp() {
        // Without a connected device, only the connect dialog opens and no launch request is sent.
        if (deviceManager.getConnectDevice() == null) {
            ConnectDialogActivity.openConnectDialog(-1);
            return;
        }
        // Asks the TV to start this package's main activity. Success shows a toast saying the
        // command was sent; failure is only logged.
        deviceManager.startTVApp(1, appModel.pkg, appModel.mainActivity, null, null, new PlaybackCallbacks.TransportCallback() {
            @Override
            public void onTransportSuccess() {
                Log.d(tag, "onTransportSuccess: " + appModel.pkg);
                ToastHelper.showGlobalShort("指令已发送，请在电视端查看", true);
            }

            @Override
            public void onTransportFailure(Exception e) {
                Log.d(tag, "onTransportFailure: ");
            }
        });
    }

    private void openDetail() {
        // Opens the detail page for this package, passing the package name and an app_status of 1.
        Intent intent = new Intent(context, MyAppDetailActivity.class);
        intent.putExtra("pkg", appModel.pkg);
        intent.putExtra("app_status", 1);
        context.startActivity(intent);
    }

    /* 切换 - 选中/取消卸载 状态 */
    private void toggleSelected() {
        // The flag lives on the model, so the selection survives when the row is recycled. The
        // icon is updated at once and the listener gets the changed model.
        appModel.isSelected = !appModel.isSelected;
        uninstallButton.setImageResource(appModel.isSelected ? R.drawable.icon_collect_edit_selected : R.drawable.icon_collect_edit_normal);
        if (itemSelectListener != null) {
            itemSelectListener.onItemUninstallSelect(appModel);
        }
    }

    /* 设置是否在编辑模式 */
    private void setEditMode(boolean isEditMode) {
        inEditMode = isEditMode;
        if (inEditMode) {
            uninstallButton.setVisibility(View.VISIBLE);
            stateButton.setVisibility(View.GONE);
        } else {
            uninstallButton.setVisibility(View.GONE);
            stateButton.setVisibility(View.VISIBLE);
        }
        // The checkbox image is refreshed even when hidden, so it is already correct when edit
        // mode turns on.
        uninstallButton.setImageResource(appModel.isSelected ? R.drawable.icon_collect_edit_selected : R.drawable.icon_collect_edit_normal);
    }

    View.OnClickListener launchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            launchApp();
        }
    };

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The icon and info area depend on the mode, while the uninstall button always toggles
            // selection.
            if (inEditMode) {
                toggleSelected();
            } else {
                openDetail();
            }
        }
    };

    View.OnClickListener uninstallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleSelected();
        }
    };

    public interface UninstallSelectListener {
        void onItemUninstallSelect(AppModel model);
    }

    /** The name the list adapters use for the same listener (MyAppRecyclerAdapter). */
    public interface ItemSelectListener extends UninstallSelectListener {
    }
}
