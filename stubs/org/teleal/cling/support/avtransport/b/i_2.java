// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.support.avtransport.b;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.d_2;
import org.teleal.cling.model.meta.n;

/** SetAVTransportURI callback: sets CurrentURI and CurrentURIMetaData on instance 0 of an AVTransport service. */
public abstract class i_2 extends ActionCallback {
    public i_2(n service, String uri, String metadata) {
        super(new d_2(service, "SetAVTransportURI"));
        actionInvocation.setInput("InstanceID", 0);
        actionInvocation.setInput("CurrentURI", uri);
        actionInvocation.setInput("CurrentURIMetaData", metadata);
    }

    @Override
    public void success(d_2 invocation) {
        Log.d("SetAVTransportURI", "transport URI set");
    }
}
