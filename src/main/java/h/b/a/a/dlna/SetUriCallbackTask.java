/*
 * Sets a renderer's transport URI without starting playback and reports the outcome to a
 * TransportCallback through the controller's handler. The callback therefore runs on that
 * handler's thread rather than the one delivering the UPnP response.
 */
package h.b.a.a.dlna;

import android.util.Log;

import app.dlna.callback.PlaybackCallbacks;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;

public class SetUriCallbackTask extends SetAVTransportURI {

	public final PlaybackCallbacks.TransportCallback callback;

	public final DlnaBaseController controller;

	public SetUriCallbackTask(
			DlnaBaseController controller, Service paramService,
			String uri, String title, PlaybackCallbacks.TransportCallback callback) {
		super(paramService, uri, title);
		this.controller = controller;
		this.callback = callback;
	}

	@Override
	public void failure(ActionInvocation invocation,
			UpnpResponse response, String defaultMsg) {
		controller.handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onTransportFailure(new Exception("操作失败"));
			}
		});
		// The log line is written right after posting, so it may appear before the callback runs.
		Log.e("dlna", "setAVTransportURI failure");
	}

	@Override
	public void success(ActionInvocation invocation) {
		super.success(invocation);
		Log.i("dlna", "setAVTransportURI success");
		controller.handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onTransportSuccess();
			}
		});
	}
}
