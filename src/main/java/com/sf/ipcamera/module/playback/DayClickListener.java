/*
 * Handles a click on one cell of the seven-day strip; DayHighlightTask installs it only on cells
 * whose day has recordings. It reaches the fragment through the task's callback chain, shows the
 * dot on that cell and selects its date, passing true because the dot is already placed.
 */
package com.sf.ipcamera.module.playback;

import android.view.View;

class DayClickListener implements View.OnClickListener {
    final DayHighlightTask dayHighlightTask;

    DayClickListener(DayHighlightTask dayHighlightTask) {
        this.dayHighlightTask = dayHighlightTask;
    }

    @Override
    public void onClick(View view) {
        dayHighlightTask.queryDaysCallback.connectCallback.fragment.highlightDay(dayHighlightTask.position);
        dayHighlightTask.queryDaysCallback.connectCallback.fragment.selectDay(dayHighlightTask.queryDaysCallback.connectCallback.fragment.dayList
                .get(dayHighlightTask.position).year, dayHighlightTask.queryDaysCallback.connectCallback.fragment.dayList
                .get(dayHighlightTask.position).month, dayHighlightTask.queryDaysCallback.connectCallback.fragment.dayList
                .get(dayHighlightTask.position).day, true);
    }
}
