/*
 * Binds one app's detail card: icon, name, rating, a version/size/install-count line, a
 * description cut to two lines with a coloured 更多 link, and a horizontal screenshot strip. onBind
 * fills the views from an AppModel, and setAppStatus chooses between the action button and the
 * progress layout. Both store the appModel and appStatus fields that the click handlers read
 * later. Tapping the button sends an install or open command to the connected TV through
 * RemoteDeviceManager, or opens the connect dialog when no device is connected. Tapping the
 * description shows the full text in a dialog.
 */
package com.selsarix.tvpi.module.mine.myappdetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.module.remote.RemoteDeviceManager;
import com.selsarix.tvpi.module.remote.widget.ConnectDialogFragment;
import com.selsarix.tvpi.utils.SizeConverter;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class DetailHolder extends RecyclerView.ViewHolder {
    private static final String TAG = DetailHolder.class.getSimpleName();

    private Context context;
    /**
     * Model from the last onBind call; both click handlers do nothing while it is null.
     */
    private AppModel appModel;
    private RemoteDeviceManager deviceManager;

    /**
     * Current button mode: 0 shows 安装 (install), 1 shows 打开 (open), 2 shows the progress layout.
     * It is set by setAppStatus and read by sendInstallOrOpenCommand.
     */
    private int appStatus;

    private TextView appNameView;
    private TextView versionSizeView;
    private TextView summaryDescView;
    private ImageView iconView;
    private TextView openButton;
    private LinearLayout progressLayout;
    private RecyclerView screenshotRecycler;
    private ScreenshotAdapter screenShotAdapter;

    RatingBar ratingBar;
    private float rating;

    public DetailHolder(View itemView) {

        super(itemView);

        context = itemView.getContext();
        deviceManager = RemoteDeviceManager.getInstance(MyApplication.getContext());

        iconView = (ImageView) itemView.findViewById(R.id.my_app_detail_icon);
        appNameView = (TextView) itemView.findViewById(R.id.my_app_detail_app_name);
        ratingBar = (RatingBar) itemView.findViewById(R.id.my_app_detail_grade);
        openButton = (TextView) itemView.findViewById(R.id.my_app_detail_open_btn);
        progressLayout = (LinearLayout) itemView.findViewById(R.id.my_app_detail_ll_progress);
        versionSizeView = (TextView) itemView.findViewById(R.id.my_app_detail_version_size);
        summaryDescView = (TextView) itemView.findViewById(R.id.my_app_detail_summary_desc);
        screenshotRecycler = (RecyclerView) itemView.findViewById(R.id.my_app_detail_screenshot_recyclerview);

        // Screenshots scroll sideways. The decoration's spacing is given in dp and converted to
        // pixels, so the gaps scale with screen density.
        screenshotRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        screenshotRecycler.addItemDecoration(new HorizontalSpaceDecoration(ScreenUtils.dp2Px(context,20), ScreenUtils.dp2Px(context,10)));

        screenShotAdapter = new ScreenshotAdapter(context);
        screenshotRecycler.setAdapter(screenShotAdapter);

        // 打开按钮
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the first bind, or after a null model was bound, are ignored.
                if (appModel != null) sendInstallOrOpenCommand();
            }
        });

        // “更多”按钮
        summaryDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appModel != null) {
                    DetailDescFragmentDialog detailDescFragmentDialog = new DetailDescFragmentDialog();
                    Bundle bundle = new Bundle();
                    // The dialog receives the same version line shown on the card, plus the full,
                    // untruncated description.
                    bundle.putString("version",buildVersionText());
                    bundle.putString("desc",appModel.desc);

                    detailDescFragmentDialog.setArguments(bundle);
                    // The cast requires the holder's context to be an Activity.
                    detailDescFragmentDialog.show(((Activity) context).getFragmentManager(), DetailDescFragmentDialog.FRAGMENT_TAG);
                }
            }
        });

    }

    /**
     * 设置appStatus：0 安装，1 打开，2 显示进度
     */
    public void setAppStatus(int i) {
        appStatus = i;
        // Other values are stored in appStatus but leave both views as they were.
        if (appStatus == 0 || appStatus == 1) {
            openButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            openButton.setText((appStatus == 0 ? "安装" : "打开"));
        } else if (appStatus == 2) {
            openButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onBind(AppModel app) {
        this.appModel = app;
        // A null model changes no views, so they keep whatever an earlier bind put in them.
        if (appModel != null) {
            ImageLoader2.with(context)
                    .load(appModel.icon)
                    .centerCrop()
                    .into(iconView);

            appNameView.setText(appModel.appName);

            rating = appModel.grade;
            ratingBar.setRating(rating);
            versionSizeView.setText(buildVersionText());

            //设置更多描述
            summaryDescView.setText(appModel.desc);
            //获取text文字的行数
            summaryDescView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the truncation below runs once per
                    // bind and the shortened text it sets does not trigger it again.
                    summaryDescView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Truncation happens only when the text runs past two lines, that is, when the
                    // end offset of line index 1 falls before the end of the text. Example: for a
                    // 100-character text whose second line ends at offset 40, characters 0 to 36
                    // are kept. They are HTML-escaped so that markup in the description shows as
                    // plain text, and an ellipsis and the blue 更多 link are appended.
                    int lineCount = summaryDescView.getLineCount();
                    //如果达到两行，则显示more
                    if (lineCount >= 2 && summaryDescView.getLayout().getLineEnd(1) < summaryDescView.getText().length()) {
                        //获得第二行最后一个文字的原始位置，为第一行末尾至第二行末尾的所有文字总长度
                        int offset = summaryDescView.getLayout().getLineEnd(1);
                        //因为替换为“...”，一般为三个字符，所以-3
                        String text = Html.escapeHtml(summaryDescView.getText().subSequence(0, offset - 3)) + "…<font color='#3a75f4'>更多</font>";
                        // fromHtml is needed so the font tag colours "更多"; the kept description
                        // characters are escaped first.
                        summaryDescView.setText(Html.fromHtml(text));

                    }
                }
            });
            // The screenshot list is handed to the strip's adapter on every bind that has a model.
            screenShotAdapter.addAppScreenShotsData(appModel.screenshots);
        }
    }

    /**
     * Builds the "version | size | installs" line shared by the card and the description dialog,
     * and returns an empty string when there is no model. The byte size is passed through
     * SizeConverter.BTrim as a float.
     */
    private String buildVersionText() {
        if (appModel != null) {
            return "版本：" + appModel.appVersion +
                    "   |   大小：" + SizeConverter.BTrim.convert((float) appModel.fileSize) +
                    "   |   " + formatDownloadCount(appModel.downloads);
        }
        return "";
    }

    /**
     * A count of 0 or below gives an empty string, and counts under 10,000 print as plain numbers.
     * Counts under 100,000,000 are divided by 10,000 with one decimal, so 123456 gives 12.3万次安装.
     * Larger counts are divided by 100,000,000, so 250000000 gives 2.5亿次安装.
     */
    private String formatDownloadCount(long count) {
        if (count < 0 || count == 0) return "";
        else if (count > 0 && count < 10000) return count + "次安装";
        else if (count >= 10000 && count < 100000000) return String.format("%.1f", count / 10000f)  + "万次安装";
        else return String.format("%.1f", count / 100000000f) + "亿次安装";
    }

    /**
     * 安装或者打开app
     */
    private void sendInstallOrOpenCommand() {
        Log.d(TAG, "sendCmd: getConnectedDeviceInfo()=" + deviceManager.getConnectedDeviceInfo());
        // With no connected device, the connect dialog opens and neither a command nor an
        // analytics event is sent.
        if (deviceManager.getConnectedDeviceInfo() == null) {
            ConnectDialogFragment.openConnectDialog((Activity) context, 0);
        } else {

            if (appStatus == 0) {   // 下载，安装
                Log.d(TAG, "sendCmd downloadApp status: " + appStatus);
                ToastHelper.showGlobalShort("准备在电视上下载安装：" + appModel.appName, true);
                deviceManager.downloadApp("" + appModel.appId, appModel.extra);

                // After the download request, the button is swapped for the progress layout at
                // once, but appStatus stays 0 until setAppStatus is called again.
                openButton.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            } else if (appStatus == 1) {  // 打开app
                Log.d("AppItemHolder", "sendCmd startApp status: " + appStatus);
                ToastHelper.showGlobalShort("已在电视上打开：" + appModel.appName, true);
                deviceManager.startApp(appModel.pkg, null);
            }

            // The analytics event fires on every click while a device is connected and records the
            // status at click time, even a status for which no command was sent.
            Map<String, String> map = new HashMap<>();
            map.put("status", "" + appStatus);
            MobclickAgent.onEvent(MyApplication.getContext(), "click_app_install", map);

        }
    }
}
