/*
 * Draws the detail row for one app: icon, name, rating, a version/size/installs line, a
 * description cut to two lines, and a horizontal screenshot strip fed to ScreenshotAdapter. The
 * adapter calls onBind with the model and then setAppStatus, and the status cached by setAppStatus
 * decides what a click on the action button does. A click sends an install command to the
 * connected TV, launches the app there, or only shows progress. Tapping the description opens
 * DetailDescFragmentDialog with the full text and the version line. Both click paths do nothing
 * until a model has been bound.
 */
package com.selsarix.tvpi.module.mine.myappdetail;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.VoiceRemoteManager;
import com.selsarix.tvpi.utils.SizeConverter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import app.dlna.callback.PlaybackCallbacks;
import app.dlna.impl.DeviceControllerManager;

import java.util.HashMap;
import java.util.Map;

public class AppDetailHolder extends RecyclerView.ViewHolder {
    private static final String LOG_TAG = "a";
    private Context context;
    private ImageView iconView;
    private TextView appNameView;
    RatingBar ratingBar;
    private float rating;
    private TextView openButton;
    private LinearLayout progressLayout;
    private TextView versionSizeView;
    private TextView descView;
    private RecyclerView screenshotList;
    private ScreenshotAdapter screenshotAdapter;
    private AppModel appModel;
    /**
     * Last status passed to setAppStatus; onActionClick branches on this field, not on
     * appModel.status.
     */
    private int appStatus;
    private DeviceControllerManager connectManager;

    public AppDetailHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        connectManager = DeviceControllerManager.getInstance();

        iconView = itemView.findViewById(R.id.my_app_detail_icon);
        appNameView = itemView.findViewById(R.id.my_app_detail_app_name);
        ratingBar = itemView.findViewById(R.id.my_app_detail_grade);
        openButton = itemView.findViewById(R.id.my_app_detail_open_btn);
        progressLayout = itemView.findViewById(R.id.my_app_detail_ll_progress);
        versionSizeView = itemView.findViewById(R.id.my_app_detail_version_size);
        descView = itemView.findViewById(R.id.my_app_detail_summary_desc);
        screenshotList = itemView.findViewById(R.id.my_app_detail_screenshot_recyclerview);

        screenshotList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        screenshotList.addItemDecoration(new HorizontalSpaceDecoration(ScreenUtils.dp2Px(context, 20.0f), ScreenUtils.dp2Px(context, 10.0f)));
        screenshotAdapter = new ScreenshotAdapter(context);
        screenshotList.setAdapter(screenshotAdapter);

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appModel != null) {
                    onActionClick();
                }
            }
        });

        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appModel != null) {
                    DialogFragment detailDescFragmentDialog = new DetailDescFragmentDialog();
                    Bundle extrasBundle = new Bundle();
                    extrasBundle.putString("version", buildVersionSizeText());
                    extrasBundle.putString("desc", appModel.desc);
                    detailDescFragmentDialog.setArguments(extrasBundle);
                    // The cast requires the item view's context to be an Activity; any other
                    // context makes it throw.
                    detailDescFragmentDialog.show(((Activity) context).getFragmentManager(), DetailDescFragmentDialog.FRAGMENT_TAG);
                }
            }
        });
    }

    public void onBind(AppModel model) {
        this.appModel = model;
        if (appModel != null) {
            ImageLoader2.with(context).load(appModel.icon).centerCrop().into(iconView);
            appNameView.setText(appModel.appName);
            rating = appModel.grade;
            ratingBar.setRating(rating);

            versionSizeView.setText(buildVersionSizeText());

            descView.setText(appModel.desc);
            // Line counts exist only after layout, so the trimming waits for the next global
            // layout pass.
            descView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removed first so the listener runs only once; the setText below triggers
                    // another layout that would otherwise trim the already trimmed text again.
                    descView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Cut the description after two lines and append a "more" hint
                    if (descView.getLineCount() >= 2 && descView.getLayout().getLineEnd(1) < descView.getText().length()) {
                        // getLineEnd(1) is the end offset of the second line, and three characters
                        // are dropped before it to make room for the ellipsis and the blue "more"
                        // hint. For example, a 120-character text whose second line ends at 48
                        // keeps its first 45 characters. escapeHtml keeps characters such as < in
                        // the description from being read as markup by fromHtml.
                        int lineEndIndex = descView.getLayout().getLineEnd(1);
                        String text = Html.escapeHtml(descView.getText().subSequence(0, lineEndIndex - 3)) + "…" + "<font color='#3a75f4'>更多</font>";
                        descView.setText(Html.fromHtml(text));
                    }
                }
            });
            screenshotAdapter.addAppScreenShotsData(appModel.screenshots);
        }
    }

    /**
     * Status 0 shows an install button, 1 shows an open button, and 2 hides the button behind the
     * progress layout. Any other value is stored but leaves the views as they were.
     */
    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
        if (appStatus == 0 || appStatus == 1) {
            openButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            String openText = appStatus == 0 ? "安装" : "打开";
            openButton.setText(openText);
        } else if (appStatus == 2) {
            openButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zero or negative counts give an empty string, and counts below 10000 are shown raw. Counts
     * below 100 million are scaled to units of ten thousand, and larger ones to units of 100
     * million, each with one decimal. For example, 25000 gives "2.5万次安装" and 150000000 gives
     * "1.5亿次安装".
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
     * Shared with the description dialog. fileSize goes through SizeConverter.BTrim, and a zero
     * download count leaves the last segment empty.
     */
    private String buildVersionSizeText() {
        if (appModel != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("版本：");
            sb.append(appModel.appVersion);
            sb.append("   |   ");
            sb.append("大小：");
            sb.append(SizeConverter.BTrim.convert(Float.valueOf(appModel.fileSize)));
            sb.append("   |   ");
            sb.append(formatInstallCount(appModel.downloads));
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Without a connected TV the connect dialog opens and nothing else happens, not even the
     * analytics event. For status 0, a failed install command also returns early. On success the
     * model is set to 2, the row switches to progress at once, and the model is posted on
     * EventBus. Status 1 asks the TV to start the package's mainActivity, which updateTVAppData
     * filled in, and only success shows a toast.
     */
    private void onActionClick() {
        if (connectManager.getConnectDevice() == null) {
            ConnectDialogActivity.openConnectDialog(-1);
            return;
        }
        if (appStatus == 0) {
            Log.d(LOG_TAG, "sendCmd downloadApp status: " + appStatus);
            boolean cmdSendSuc = VoiceRemoteManager.getInstance().installApp(appModel.pkg);
            if (!cmdSendSuc) {
                return;
            }
            ToastHelper.showGlobalShort("准备在电视上下载安装：" + appModel.appName,true);
            // The model is the same object held in the adapter's list, so a later rebind or status
            // comparison there sees the installing state.
            appModel.status = 2;
            openButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(appModel);
        } else if (appStatus == 1) {
            Log.d("AppItemHolder", "sendCmd startApp status: " + appStatus);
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
        } else if (appStatus == 2) {
            openButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
        // Reached for every status once a device is connected, unless the install command failed.
        Map<String, String> map = new HashMap<>();
        // 0 安装 1 打开 2 安装中
        map.put("status", appStatus + "");
        MobclickAgent.onEvent(BaseApplication.getContext(), "click_app_install", map);
    }
}
