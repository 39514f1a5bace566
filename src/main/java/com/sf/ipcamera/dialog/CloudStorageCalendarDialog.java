/*
 * Builds the date-picker dialog for cloud-storage playback from
 * cloud_storage_calendar_dialog_layout. create() inflates the layout and keeps its
 * CloudStorageSignDate in a static field; setCloudDayBeans and setCurrentDate forward to that
 * view, so upload days and the current date can be pushed in after the dialog exists. Because the
 * field is static, every instance forwards to the view from the latest create(), and calls made
 * before any create() are dropped.
 */
package com.sf.ipcamera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sf.ipcamera.R;
import com.sf.ipcamera.calendar.CloudStorageSignDate;
import com.sf.ipcamera.upgrade.CalendarDay;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;

import java.util.List;

/**
 * 云存储回看界面的 日期选择
 */
public class CloudStorageCalendarDialog extends Dialog {

    public CloudStorageCalendarDialog(Context context) {
        super(context);
    }

    public CloudStorageCalendarDialog(Context context, int style) {
        super(context, style);
    }

    /**
     * Shared by all instances and assigned only inside create().
     */
    private static CloudStorageSignDate cloudStorageSignDate;

    public static class CloudStorageCalendarDialogBuilder {
        private Context context;

        public CloudStorageCalendarDialogBuilder(Context context) {
            this.context = context;
        }

        public CloudStorageCalendarDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CloudStorageCalendarDialog dialog = new CloudStorageCalendarDialog(context);
            View layout = inflater.inflate(R.layout.cloud_storage_calendar_dialog_layout, null);
            // Replaces the shared view reference on every create().
            cloudStorageSignDate = (CloudStorageSignDate) layout.findViewById(R.id.signDate_cloud_storage_calendar_dialog_layout);

            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }

    public void setCloudDayBeans(List<CloudDayBean> cloudDayBeans) {
        // Null until create() has run; calls made before that have no effect.
        if (cloudStorageSignDate != null)
            cloudStorageSignDate.setCloudDayBeans(cloudDayBeans);
    }

    public void setCurrentDate(CalendarDay currentDate) {
        // Same guard as setCloudDayBeans, so an early call is silently skipped.
        if (cloudStorageSignDate != null)
            cloudStorageSignDate.setCurrentDate(currentDate);
    }
}
