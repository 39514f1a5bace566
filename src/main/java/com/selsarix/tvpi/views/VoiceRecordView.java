/*
 * Compound view that inflates a recording indicator into itself, made of a tip text and a five-bar
 * volume meter. Every constructor stores the context and runs initView, so the bar and tip
 * references exist before setTipString or setVolumeView is called. setVolumeView lights bars by
 * volume threshold and picks a recording or a cancel drawable for the lit bars.
 */
package com.selsarix.tvpi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.Logger2;

public class VoiceRecordView extends RelativeLayout {

    private static final String TAG = VoiceRecordView.class.getSimpleName();

    private Context context;
    private TextView tipsView;

    private ImageView volumeView1;
    private ImageView volumeView2;
    private ImageView volumeView3;
    private ImageView volumeView4;
    private ImageView volumeView5;

    public VoiceRecordView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        Logger2.debug(TAG, "initView");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this RelativeLayout,
        // which is why the findViewById calls on this view below can find them.
        inflater.inflate(R.layout.voice_record_view, this);
        volumeView1 = findViewById(R.id.volume_1);
        volumeView2 = findViewById(R.id.volume_2);
        volumeView3 = findViewById(R.id.volume_3);
        volumeView4 = findViewById(R.id.volume_4);
        volumeView5 = findViewById(R.id.volume_5);
        tipsView = findViewById(R.id.tips_tv);
    }


    public void setTipString(int resId) {
        tipsView.setText(resId);
    }

    /**
     * Bar n lights when volume exceeds 20*(n-1), so the thresholds are 0, 20, 40, 60 and 80. For
     * example, volume 45 lights bars 1 to 3 and resets bars 4 and 5 to the normal drawable. A zero
     * or negative volume clears all bars, and isCancel changes only the drawable used for the lit
     * bars.
     */
    public void setVolumeView(int volume, boolean isCancel) {
        int id = R.drawable.bg_volume_recording;
        if (isCancel) {
            id = R.drawable.bg_volume_cancel;
        }
        if (volume > 0) {
            volumeView1.setBackgroundResource(id);
        } else {
            volumeView1.setBackgroundResource(R.drawable.bg_volume_normal);
        }

        if (volume > 20) {
            volumeView2.setBackgroundResource(id);
        } else {
            volumeView2.setBackgroundResource(R.drawable.bg_volume_normal);
        }

        if (volume > 40) {
            volumeView3.setBackgroundResource(id);
        } else {
            volumeView3.setBackgroundResource(R.drawable.bg_volume_normal);
        }

        if (volume > 60) {
            volumeView4.setBackgroundResource(id);
        } else {
            volumeView4.setBackgroundResource(R.drawable.bg_volume_normal);
        }

        if (volume > 80) {
            volumeView5.setBackgroundResource(id);
        } else {
            volumeView5.setBackgroundResource(R.drawable.bg_volume_normal);
        }
    }
}
