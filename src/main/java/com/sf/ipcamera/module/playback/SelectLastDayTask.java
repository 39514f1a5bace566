/*
 * Posted to the UI thread by QueryDaysCallback with the rightmost strip cell that has recordings.
 * It shows that cell's dot, then, while the index is still inside dayList, selects its date with
 * true so selectDay leaves the dot alone and goes straight to that day's clips.
 */
package com.sf.ipcamera.module.playback;

class SelectLastDayTask implements Runnable {
    final QueryDaysCallback queryDaysCallback;
    final int position;

    SelectLastDayTask(QueryDaysCallback queryDaysCallback, int position) {
        this.queryDaysCallback = queryDaysCallback;
        this.position = position;
    }

    @Override
    public void run() {
        queryDaysCallback.connectCallback.fragment.highlightDay(position);
        if (queryDaysCallback.connectCallback.fragment.dayList != null
                && position < queryDaysCallback.connectCallback.fragment.dayList.size()) {
            queryDaysCallback.connectCallback.fragment.selectDay(queryDaysCallback.connectCallback.fragment.dayList
                    .get(position).year, queryDaysCallback.connectCallback.fragment.dayList
                    .get(position).month, queryDaysCallback.connectCallback.fragment.dayList
                    .get(position).day, true);
        }
    }
}
