/*
 * Inflates the remote_play_ctrl_bottom_view layout and forwards clicks on its previous, voice and
 * next controls to one listener, which may be null. The view keeps no mute state of its own: a
 * voice click only reports the click, and the icon changes only when the caller passes the new
 * state to setVoiceMute.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.Logger2;

public class RemotePlayCtrlBottomView extends LinearLayout{
    private static final String TAG = RemotePlayCtrlBottomView.class.getSimpleName();

    private RemotePlayCtrlBottomCallback callback;
    private Context context;

    public RemotePlayCtrlBottomView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RemotePlayCtrlBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RemotePlayCtrlBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setVoiceMute(boolean isMute) {
        if (isMute) {
            // Only the background resource is swapped, so calling this again with the same value
            // just sets the same drawable again.
            findViewById(R.id.remote_voice_iv).setBackgroundResource(R.drawable.icon_remote_voice_off);
        } else {
            findViewById(R.id.remote_voice_iv).setBackgroundResource(R.drawable.icon_remote_voice_on);
        }
    }

    private void initView() {
        Logger2.d(TAG, "initView");

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.remote_play_ctrl_bottom_view, this);

        // Starts disabled, and nothing in this class enables it, so onPre fires only after outside
        // code calls setEnabled(true); a disabled view does not perform its click.
        findViewById(R.id.remote_pre).setEnabled(false);
        findViewById(R.id.remote_pre).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if(callback != null)
                    callback.onPre();
            }
        });

        findViewById(R.id.remote_voice_iv).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if(callback != null)
                    callback.onVoice();
            }
        });

        // Disabled like the previous button, so onNext likewise waits for outside code to enable
        // it.
        findViewById(R.id.remote_next).setEnabled(false);
        findViewById(R.id.remote_next).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if(callback != null)
                    callback.onNext();
            }
        });
    }

    /**
     * The click handlers read the listener when a click happens, so it may be set before or after
     * the view is shown.
     */
    public void setRemotePlayCtrlBottomCallback(RemotePlayCtrlBottomCallback remotePlayCtrlBottomCallback) {
        this.callback = remotePlayCtrlBottomCallback;
    }

    public interface RemotePlayCtrlBottomCallback {
        public void onPre();
        public void onVoice();
        public void onNext();
    }
}
