package com.selsarix.tvpi.home;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.selsarix.tvpi.home.widget.VoiceDialogFragment;

/**
 * Host of the voice dialog opened by a long press on the tool bar (VoiceDialogFragment: record,
 * recognise, send the text to the TV). The activity ends with the dialog.
 */
public class VoiceDialogActivity extends Activity {

    private final FragmentManager.FragmentLifecycleCallbacks dialogWatcher = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            if (f instanceof VoiceDialogFragment && !isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().registerFragmentLifecycleCallbacks(dialogWatcher, false);
        if (savedInstanceState == null) {
            new VoiceDialogFragment().show(getFragmentManager(), VoiceDialogFragment.fragmentTag);
        }
    }

    @Override
    protected void onDestroy() {
        getFragmentManager().unregisterFragmentLifecycleCallbacks(dialogWatcher);
        super.onDestroy();
    }
}
