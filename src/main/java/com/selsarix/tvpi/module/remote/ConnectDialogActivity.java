package com.selsarix.tvpi.module.remote;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.module.remote.widget.ConnectDialogFragment;

/**
 * Host of the connect dialog (ConnectDialogFragment: scan, list, connect), so it can be opened
 * from anywhere without an Activity at hand, e.g. when a command is sent with no TV connected.
 * fromMethod says where it was opened from (0 remote key, 1 voice, 3 long video, 4 short video,
 * 8 ...); it is passed on to the dialog for its analytics. The activity ends with the dialog.
 */
public class ConnectDialogActivity extends Activity {

    public static final String KEY_FROM_METHOD = ConnectDialogFragment.FROM_METHOD_KEY;

    public static void openConnectDialog(int fromMethod) {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ConnectDialogActivity.class);
        intent.putExtra(KEY_FROM_METHOD, fromMethod);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private final FragmentManager.FragmentLifecycleCallbacks dialogWatcher = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            if (f instanceof ConnectDialogFragment && !isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().registerFragmentLifecycleCallbacks(dialogWatcher, false);
        if (savedInstanceState == null) {
            ConnectDialogFragment.openConnectDialog(this,
                    getIntent().getIntExtra(KEY_FROM_METHOD, ConnectDialogFragment.FROM_METHOD_NONE));
        }
    }

    @Override
    protected void onDestroy() {
        getFragmentManager().unregisterFragmentLifecycleCallbacks(dialogWatcher);
        super.onDestroy();
    }
}
