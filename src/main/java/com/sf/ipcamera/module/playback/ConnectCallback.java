/*
 * Handles the result of the device connection that SdCardPlaybackFragment.connectDevice starts. A
 * failure hides the spinner and shows the retry layout. A success builds the seven-day strip
 * ending today and asks the camera which days of this month have recordings, handing the reply to
 * QueryDaysCallback.
 */
package com.sf.ipcamera.module.playback;

import android.util.Log;

import com.sf.ipcamera.utils.CalendarUtils;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;

class ConnectCallback implements OperationDelegateCallBack {
    final SdCardPlaybackFragment fragment;

    ConnectCallback(SdCardPlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int sessionId, int requestId, int errCode) {
        Log.i("totem", "connect -> onFailure" + sessionId + "   " + requestId + "   " + errCode);
        fragment.hideLoading();
        fragment.showRetryLayout();
    }

    @Override
    public void onSuccess(int sessionId, int requestId, String data) {
        fragment.hideLoading();
        Log.i("totem", "connect -> onSuccess");
        int year = CalendarUtils.getCurrentYear();
        int month = CalendarUtils.getCurrentMonth();
        int day = CalendarUtils.getCurrentDay();
        // Shared static selection; selectedDay is left for selectDay to set.
        SdCardPlaybackFragment.selectedYear = year;
        SdCardPlaybackFragment.selectedMonth = month;
        fragment.updateWeekView(year, month, day);
        fragment.cameraP2P.queryRecordDaysByMonth(year, month, new QueryDaysCallback(this, year, month));
    }
}
