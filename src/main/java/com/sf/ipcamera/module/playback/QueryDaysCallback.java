/*
 * Receives the recorded days for one month, requested by ConnectCallback after connecting. It
 * caches the raw reply for selectDay, marks each strip cell whose day appears and darkens it, then
 * selects the rightmost marked cell so that day's clips load and play. View work is posted to the
 * UI thread and skipped while the fragment is detached.
 */
package com.sf.ipcamera.module.playback;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.bean.MonthDays;

class QueryDaysCallback implements OperationDelegateCallBack {
    final ConnectCallback connectCallback;
    final int year;
    final int month;

    QueryDaysCallback(ConnectCallback connectCallback, int year, int month) {
        this.connectCallback = connectCallback;
        this.year = year;
        this.month = month;
    }

    @Override
    public void onFailure(int sessionId, int requestId, int errCode) {
        // A failed query is handled like a failed connection.
        L.i("totem", "queryRecordDaysByMonth ---> onFailure ");
        connectCallback.fragment.hideLoading();
        connectCallback.fragment.showRetryLayout();
    }

    @Override
    public void onSuccess(int sessionId, int requestId, String data) {
        MonthDays monthDays = JSON.parseObject(data, MonthDays.class);
        L.i("totem", "queryRecordDaysByMonth ---> onSuccess ---> " + data);
        // Key is year, a dash and the unpadded month, the format queryRecordDays and selectDay
        // also use.
        connectCallback.fragment.monthDataCache.put(year + "-" + month, data);
        for (int i = 0; i < monthDays.getDataDays().size(); i++) {
            for (int j = 0; j < connectCallback.fragment.dayList.size(); j++) {
                // Each day string is parsed and compared with the day field of every cell.
                int recordDay = Integer.parseInt(monthDays.getDataDays().get(i));
                if (recordDay == connectCallback.fragment.dayList.get(j).day) {
                    connectCallback.fragment.dayList.get(j).selected = true;
                    if (connectCallback.fragment.getActivity() == null) {
                        continue;
                    }
                    connectCallback.fragment.getActivity().runOnUiThread(new DayHighlightTask(this, j));
                }
            }
        }
        // The strip runs oldest to today, so the highest selected index is the latest recorded
        // day; it stays -1 when nothing matched, and then nothing is selected.
        int lastDay = -1;
        for (int index = 0; index < connectCallback.fragment.dayList.size(); index++) {
            if (connectCallback.fragment.dayList.get(index).selected) {
                lastDay = index;
            }
        }
        if (lastDay != -1 && connectCallback.fragment.getActivity() != null) {
            connectCallback.fragment.getActivity().runOnUiThread(new SelectLastDayTask(this, lastDay));
        }
    }
}
