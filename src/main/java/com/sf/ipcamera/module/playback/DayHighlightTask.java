/*
 * Runs on the UI thread, posted by QueryDaysCallback for each strip cell whose day has recordings,
 * turning that cell's grey label black and making it clickable. position is a child index of
 * dayWeekLayout, which lines up with the dayList index.
 */
package com.sf.ipcamera.module.playback;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sf.ipcamera.R;

class DayHighlightTask implements Runnable {
    final QueryDaysCallback queryDaysCallback;
    final int position;

    DayHighlightTask(QueryDaysCallback queryDaysCallback, int position) {
        this.queryDaysCallback = queryDaysCallback;
        this.position = position;
    }

    @Override
    public void run() {
        View view = queryDaysCallback.connectCallback.fragment.dayWeekLayout.getChildAt(position);
        TextView textView = view.findViewById(R.id.tvWeek);
        textView.setTextColor(Color.parseColor("#000000"));
        view.setOnClickListener(new DayClickListener(this));
    }
}
