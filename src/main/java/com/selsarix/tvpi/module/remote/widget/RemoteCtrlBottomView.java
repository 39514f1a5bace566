/*
 * Inflates the remote_ctrl_bottom_view layout into this container and turns clicks on its back,
 * home and setting buttons into calls on one listener. Each click handler reads the callback field
 * when the click happens, so the listener can be set, replaced or cleared with null at any time
 * after construction; while it is null, clicks are ignored.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.Logger2;

public class RemoteCtrlBottomView extends LinearLayout{
    private static final String TAG = RemoteCtrlBottomView.class.getSimpleName();

    private RemoteCtrlBottomCallback callback;
    /**
     * Every constructor stores this before initView runs, because initView uses it to get the
     * layout inflater.
     */
    private Context context;

    public RemoteCtrlBottomView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RemoteCtrlBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RemoteCtrlBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        Logger2.d(TAG, "initView");

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated content inside the LinearLayout, which is
        // what lets the findViewById lookups below find the three buttons.
        inflater.inflate(R.layout.remote_ctrl_bottom_view, this);

        findViewById(R.id.remote_back).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if(callback != null)
                    callback.onBack();
            }
        });

        findViewById(R.id.remote_home).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if(callback != null)
                    callback.onHome();
            }
        });

        findViewById(R.id.remote_setting).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if(callback != null)
                    callback.onSetting();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes all three buttons do nothing.
     */
    public void setmRemoteCtrlBottomCallback(RemoteCtrlBottomCallback remoteCtrlBottomCallback) {
        this.callback = remoteCtrlBottomCallback;
    }

    public interface RemoteCtrlBottomCallback {
        public void onBack();
        public void onHome();
        public void onSetting();
    }
}
