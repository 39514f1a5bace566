/*
 * Compound view that inflates its own layout and shows one of two membership displays.
 * setNotVipStatus hides the cover image, fills in fixed offer texts and makes the action button
 * call the get-VIP listener. setVipStatus shows the cover, loads it with Picasso when a URL is
 * given, fills in the name and expiry text, and makes the button call the introduce listener. Each
 * setter stores its status constant for getVipStatus and replaces the button's click listener, so
 * only the listener from the latest call fires.
 */
package com.sf.ipcamera.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.sf.ipcamera.R;
import com.squareup.picasso.Picasso;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IpcVipStatusView extends RelativeLayout {
    public static final int STATUS_VIP = 0;
    public static final int STATUS_NOT_VIP = 1;
    private ShapeableImageView coverView;
    private TextView nameView;
    private TextView descView;
    private TextView actionView;
    /**
     * Until a setter runs, the view reports the not-VIP status.
     */
    private int vipStatus = STATUS_NOT_VIP;


    public IpcVipStatusView(Context context) {
        this(context, null);
    }

    public IpcVipStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IpcVipStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children are added to this RelativeLayout itself.
        // The ids looked up next must exist in that layout, or the fields stay null and the
        // setters fail.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ipc_vip_status, this, true);
        coverView = findViewById(R.id.iv_vip_cover);
        nameView = findViewById(R.id.iv_vip_name);
        descView = findViewById(R.id.iv_vip_desc_or_time);
        actionView = findViewById(R.id.iv_get_or_introduce_vip);
    }

    @VipStatus
    public int getVipStatus() {
        return vipStatus;
    }

    public void setNotVipStatus(OnGetVipListener listener) {
        vipStatus = STATUS_NOT_VIP;
        coverView.setVisibility(View.GONE);
        nameView.setText("新用户免费领取");
        descView.setText("365天大屏智慧眼VIP，大屏看护更省心");
        actionView.setText("立即领取");
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captured by the setter is used when the button is clicked, so
                // passing null makes the click throw.
                listener.onGetVip();
            }
        });
    }

    public void setVipStatus(String url, String name, String time, OnIntroduceVipListener listener) {
        vipStatus = STATUS_VIP;
        coverView.setVisibility(View.VISIBLE);
        // With a null or empty URL nothing is loaded, and the cover keeps whatever drawable it
        // already had.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).load(url).into(coverView);
        }
        nameView.setText(name);
        // time is appended exactly as given, with no formatting.
        descView.setText("智慧眼VIP会员有效期至" + time);
        actionView.setText("了解更多权益");
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onIntroduceVip();
            }
        });
    }

    public interface OnIntroduceVipListener {
        void onIntroduceVip();
    }

    public interface OnGetVipListener {
        void onGetVip();
    }

    /**
     * SOURCE retention means the annotation is not kept past compilation. Here it only marks
     * getVipStatus's return value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VipStatus {
    }
}
