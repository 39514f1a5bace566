/*
 * First step of a two-step playback: a SetAVTransportURI action that calls play() with the stored
 * AV transport service on success, and on failure posts a play failure to the controller's
 * handler. The service that receives the URI and the one later played are separate arguments,
 * though playUri passes the same one for both.
 */
package h.b.a.a.dlna;

import android.util.Log;

import app.dlna.callback.PlaybackCallbacks;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;

public class SetPlayUriCallbackTask extends SetAVTransportURI {
    public final PlaybackCallbacks.PlayCallback callback;
    public final DlnaBaseController controller;
    public final RemoteService avTransportService;

    public SetPlayUriCallbackTask(
            DlnaBaseController controller, Service paramService,
            String uri, String title, RemoteService avTransportService, PlaybackCallbacks.PlayCallback callback) {
        super(paramService, uri, title);
        this.controller = controller;
        this.avTransportService = avTransportService;
        this.callback = callback;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
        controller.handler.post(new Runnable() {
            public void run() {
                callback.onPlayFailure(new Exception("播放失败"));
            }
        });
        Log.e("dlna", "setAVTransportURI failure");
    }

    @Override
    public void success(ActionInvocation invocation) {
        // The parent's success handling runs first, and play() then sends the Play action and
        // reports its own result, so the callback fires only from play().
        super.success(invocation);
        Log.i("dlna", "setAVTransportURI success");
        controller.play(avTransportService, callback);
    }
}
