// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.android.camera.timeline;

import android.content.Context;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Timeline bar: a plain View that keeps the values it is given (draws nothing). */
public class TuyaTimelineView extends View {
    private final List<TimeBean> clips = new ArrayList<>();
    private OnBarMoveListener barMoveListener;
    private OnSelectedTimeListener selectedTimeListener;
    private Shader contentShader;
    private int middleCursorColor;
    private long currentTimeMillis;
    private boolean queryNewVideoData;
    private boolean canQueryData;

    public TuyaTimelineView(Context context) {
        super(context);
    }

    public TuyaTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuyaTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        this.barMoveListener = listener;
    }

    public void setOnSelectedTimeListener(OnSelectedTimeListener listener) {
        this.selectedTimeListener = listener;
    }

    public void setContentShader(Shader shader) {
        this.contentShader = shader;
        invalidate();
    }

    public void setMiddleCursorColor(int color) {
        this.middleCursorColor = color;
        invalidate();
    }

    public void setCurrentTimeConfig(long timeMillis) {
        this.currentTimeMillis = timeMillis;
        invalidate();
    }

    public void setCurrentTimeInMillisecond(long timeMillis) {
        this.currentTimeMillis = timeMillis;
        invalidate();
    }

    public void setQueryNewVideoData(boolean query) {
        this.queryNewVideoData = query;
    }

    public void setCanQueryData() {
        this.canQueryData = true;
    }

    public void setRecordDataExistTimeClipsList(List<TimeBean> list) {
        clips.clear();
        if (list != null) clips.addAll(list);
        invalidate();
    }
}
