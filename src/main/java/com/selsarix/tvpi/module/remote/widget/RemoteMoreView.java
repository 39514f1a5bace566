package com.selsarix.tvpi.module.remote.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.device.Source;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.RemoteTvSourceAdapter;
import com.selsarix.videocall.rtm.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote's "more" panel: mute, key vibration, key pad or touch pad (stored under modeKey, 0 or
 * 1), and the TV's signal sources when the host has them (a tap switches the TV's source). Closing
 * it tells the host, which brings the key panel back.
 */
public class RemoteMoreView extends FrameLayout {

    /** Preference key of the remote's input mode: 0 key pad, 1 touch pad. */
    public static final String modeKey = "REMOTE_KEY_MODE";
    /** Preference key of key vibration (default on). */
    public static final String vibrateKey = "vibrate";

    public interface MoreHideCallback {
        void onHide();
    }

    public interface ModeSelectedCallback {
        void onModeSelected(int mode);
    }

    private Activity activity;
    private MoreHideCallback hideCallback;
    private ModeSelectedCallback modeCallback;

    private Switch muteSwitch;
    private Switch vibrateSwitch;
    private TextView keyModeView;
    private TextView touchModeView;
    private TextView sourceTitleView;
    private RecyclerView sourceList;
    private RemoteTvSourceAdapter sourceAdapter;
    /** Set while the switches are updated from code, so their listeners do not send anything. */
    private boolean updating;

    public RemoteMoreView(Context context) {
        super(context);
        init();
    }

    public RemoteMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.remote_more_view, this);
        setVisibility(GONE);

        findViewById(R.id.remote_more_close_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        muteSwitch = findViewById(R.id.remote_more_mute_switch);
        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (updating) {
                    return;
                }
                RemoteManager remote = RemoteManager.getInstance(BaseApplication.getContext());
                if (remote.getConnectedDeviceInfo() == null) {
                    setMuteData(!checked);
                    ConnectDialogActivity.openConnectDialog(0);
                    return;
                }
                remote.setVoiceMute(checked);
            }
        });

        vibrateSwitch = findViewById(R.id.remote_more_vibrate_switch);
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (!updating) {
                    PreferenceHelper.putBoolean(getContext(), vibrateKey, checked);
                }
            }
        });

        keyModeView = findViewById(R.id.remote_more_mode_key_tv);
        touchModeView = findViewById(R.id.remote_more_mode_touch_tv);
        keyModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(0);
            }
        });
        touchModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(1);
            }
        });

        sourceTitleView = findViewById(R.id.remote_more_source_title_tv);
        sourceList = findViewById(R.id.remote_more_source_recyclerview);
        sourceList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        sourceAdapter = new RemoteTvSourceAdapter(getContext());
        sourceList.setAdapter(sourceAdapter);

        updateRotateSwitchState();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRemoteMoreCallback(MoreHideCallback callback) {
        this.hideCallback = callback;
    }

    public void setOnModeSelectedCallback(ModeSelectedCallback callback) {
        this.modeCallback = callback;
    }

    /** Shows the TV's mute state as the TV reported it. */
    public void setMuteData(boolean muted) {
        updating = true;
        muteSwitch.setChecked(muted);
        updating = false;
    }

    /** The TV's signal sources and the current one; an empty list hides the source row. */
    public void setSystemInfoData(List<Source> sources, String current) {
        List<String> names = new ArrayList<>();
        if (sources != null) {
            for (Source source : sources) {
                if (source != null && source.name != null) {
                    names.add(source.name);
                }
            }
        }
        sourceAdapter.addAll(names, current == null ? "" : current);
        int visibility = names.isEmpty() ? GONE : VISIBLE;
        sourceTitleView.setVisibility(visibility);
        sourceList.setVisibility(visibility);
    }

    /** Brings the switches and the mode choice in line with the stored settings. */
    public void updateRotateSwitchState() {
        updating = true;
        vibrateSwitch.setChecked(PreferenceHelper.getBoolean(getContext(), vibrateKey, true));
        updating = false;
        showMode(PreferenceHelper.getInt(BaseApplication.getContext(), modeKey, 0));
    }

    public void show() {
        updateRotateSwitchState();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        if (hideCallback != null) {
            hideCallback.onHide();
        }
    }

    private void selectMode(int mode) {
        PreferenceHelper.putInt(BaseApplication.getContext(), modeKey, mode);
        showMode(mode);
        if (modeCallback != null) {
            modeCallback.onModeSelected(mode);
        }
    }

    private void showMode(int mode) {
        int on = getResources().getColor(R.color.c_7);
        int off = getResources().getColor(R.color.c_4);
        keyModeView.setTextColor(mode == 0 ? on : off);
        touchModeView.setTextColor(mode == 1 ? on : off);
        keyModeView.setSelected(mode == 0);
        touchModeView.setSelected(mode == 1);
    }
}
