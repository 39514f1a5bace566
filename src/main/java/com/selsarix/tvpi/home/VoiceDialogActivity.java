package com.selsarix.tvpi.home;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.selsarix.tvpi.home.widget.VoiceDialogFragment;

import de.greenrobot.event.EventBus;

/**
 * Host of the voice dialog opened by a long press on the tool bar (VoiceDialogFragment: record,
 * recognise, send the text to the TV). Releasing the tool bar posts "finish" on the EventBus, which
 * ends the dialog's recording (VoiceDialogFragment.dismissDialog). The activity ends with the dialog.
 */
public class VoiceDialogActivity extends Activity {

    public static final String EVENT_FINISH = "finish";

    private final FragmentManager.FragmentLifecycleCallbacks dialogWatcher = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            if (f instanceof VoiceDialogFragment && !isFinishing() && !isChangingConfigurations()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().registerFragmentLifecycleCallbacks(dialogWatcher, false);
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            new VoiceDialogFragment().show(getFragmentManager(), VoiceDialogFragment.fragmentTag);
        }
    }

    /** The tool bar was released (TvToolBar posts "finish"): the voice gesture is over. */
    public void onEventMainThread(String event) {
        if (!EVENT_FINISH.equals(event)) {
            return;
        }
        Fragment f = getFragmentManager().findFragmentByTag(VoiceDialogFragment.fragmentTag);
        if (f instanceof VoiceDialogFragment) {
            ((VoiceDialogFragment) f).dismissDialog();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        getFragmentManager().unregisterFragmentLifecycleCallbacks(dialogWatcher);
        super.onDestroy();
    }
}
