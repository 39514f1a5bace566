package h.b.a.a.dlna;

import android.util.Log;

import app.dlna.callback.PlaybackCallbacks;

import org.teleal.cling.model.action.d_2;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.n;
import org.teleal.cling.support.avtransport.b.i_2;

/**
 * Sets the transport URI on a renderer and reports the outcome through callback on the
 * controller's handler thread.
 */
public class SetUriCallbackTask extends i_2 {

	public final PlaybackCallbacks.TransportCallback callback;

	public final DlnaBaseController controller;

	public SetUriCallbackTask(
			DlnaBaseController controller, n paramService,
			String uri, String title, PlaybackCallbacks.TransportCallback callback) {
		super(paramService, uri, title);
		this.controller = controller;
		this.callback = callback;
	}

	@Override
	public void failure(d_2 invocation,
			UpnpResponse response, String defaultMsg) {
		// The failure is reported with a fixed message. response and defaultMsg are not passed to
		// the callback.
		controller.handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onTransportFailure(new Exception("操作失败"));
			}
		});
		Log.e("dlna", "setAVTransportURI failure");
	}

	@Override
	public void success(d_2 invocation) {
		// The base success handler runs before the success callback is posted.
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
