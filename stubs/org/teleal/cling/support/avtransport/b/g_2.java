// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.support.avtransport.b;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.d_2;
import org.teleal.cling.model.meta.n;

/** Play callback: starts playback at normal speed on instance 0 of an AVTransport service. */
public abstract class g_2 extends ActionCallback {
    public g_2(n service) {
        super(new d_2(service, "Play"));
        actionInvocation.setInput("InstanceID", 0);
        actionInvocation.setInput("Speed", "1");
    }

    @Override
    public void success(d_2 invocation) {
        Log.d("Play", "playing");
    }
}
