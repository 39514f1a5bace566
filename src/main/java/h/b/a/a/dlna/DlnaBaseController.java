/*
 * Base for DLNA control that binds a renderer-discovery service and a DLNA service, tracks
 * renderers appearing and disappearing, and drives UPnP playback through the control point. The
 * service references arrive asynchronously through the two ServiceConnections, so
 * getControlPoint() returns null until the main service is bound. playUri() sets the transport
 * URI, and on success SetPlayUriCallbackTask calls play(). Results reach the caller's callback
 * through handler, and the renderer listener casts this object to DlnaController.
 */
package h.b.a.a.dlna;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.dlna.callback.PlaybackCallbacks;
import app.dlna.callback.RendererManager;
import app.dlna.connect.DlnaController;
import app.dlna.connect.TvInfoFetchTask;

import com.pelvalix.mirror.dlna.services.DLNAService;
import com.pelvalix.mirror.dlna.services.MainService;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.support.avtransport.callback.Play;

public abstract class DlnaBaseController {

	public Context context;
	/**
	 * While this is true, each newly added renderer triggers a TV info fetch, and
	 * RendererRefreshTask sets it to false.
	 */
	public boolean firstRun = true;
	/**
	 * This flag is cleared when any renderer is added, and RendererRefreshTask reports a search
	 * error only if it is still true.
	 */
	public boolean renderersAvailable = true;
	public DLNAService dlnaService;
	public RendererManager mainService;
	/**
	 * The handler is created on the constructing thread's Looper, so that thread needs a Looper
	 * and every posted callback runs on it.
	 */
	public Handler handler = new Handler();

	public DlnaBaseController(Context context) {
		this.context = context;
		bindServices();
	}

	/**
	 * With no context, bindServices() returns without binding anything.
	 */
	public DlnaBaseController() {
		bindServices();
	}

	/**
	 * Binds only the services whose reference is still null, so a later call binds only the
	 * missing ones.
	 */
	public void bindServices() {
		if (context == null) {
			return;
		}
		if (mainService == null) {
			context.bindService(new Intent(context, MainService.class),
					mainServiceConnection, Context.BIND_AUTO_CREATE);
		}
		if (dlnaService == null) {
			context.bindService(new Intent(context, DLNAService.class),
					mDlnaServiceConnection, Context.BIND_AUTO_CREATE);
		}

	}

	public RendererManager.RendererListener rendererListener = new RendererManager.RendererListener() {
		@Override
		public void onRemoteRendererAdded(final Device device) {
			Log.i("dlna", "----------SkypaiActivity----onRemoteRendererAdded");
			// A fetch is posted only during the first search phase, one fetch per renderer added
			// in that phase.
			if (firstRun) {
				((DlnaController) DlnaBaseController.this).handler
						.post(new TvInfoFetchTask((DlnaController) DlnaBaseController.this, device));
			}
			renderersAvailable = false;
		}

		@Override
		public void onRemoteRendererRemoved(final Device device) {
			Log.i("dlna", "-----SkypaiActivity----onRemoteRendererRemoved");
			removeDevice(device);
		}

		@Override
		public void onSelectedDeviceChanged(String deviceTitle) {
			Log.i("dlna", "--------SkypaiActivity--onSelectedDeviceChanged");
		}

		@Override
		public void onUpnpServiceConnected(RendererManager manager) {
		}

	};

	public abstract void onDeviceReset();

	// 设备被删除
	public abstract void removeDevice(Device device);

	public ServiceConnection mainServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast directly to RendererManager, and the renderer listener is
			// registered on it.
			mainService = (RendererManager) service;
			Log.i("dlna", " ***mMainServiceConnection---onServiceConnected ");
			if (mainService != null) {
				mainService.addCallback(rendererListener);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("dlna",
					" ***mMainServiceConnection---onServiceDisconnected ");
			mainService = null;
		}

	};

	public ServiceConnection mDlnaServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("dlna", "---mDlnaServiceConnection....onServiceConnected.");
			dlnaService = ((DLNAService.DlnaBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("dlna",
					"---mDlnaServiceConnection....onServiceDisconnected.");
			dlnaService = null;
		}
	};

	public ControlPoint getControlPoint() {
		if (mainService != null && mainService.getUpnpService() != null) {
			return mainService.getUpnpService().getControlPoint();
		}
		return null;
	}

	/**
	 * Sets the transport URI on the given renderer and starts playback once
	 * it has been set.
	 */
	public void playUri(final RemoteService device, String mediaUri,
										  String displayTitle, PlaybackCallbacks.PlayCallback callback) {
		// A null device and a missing control point both report failure through handler, so in
		// either case the callback runs asynchronously.
		if (device == null) {
			handler.post(new PlayFailureTask(this, callback));
			return;
		}
		// device serves both as the service that receives the URI and as the target of the later
		// Play action.
		SetPlayUriCallbackTask setPlayUri = new SetPlayUriCallbackTask(this,
				device, mediaUri, displayTitle, device, callback);
		if (getControlPoint() == null) {
			handler.post(new PlayErrorTask(this, callback));
			return;
		}
		getControlPoint().execute(setPlayUri);
	}

	public final void play(final RemoteService device, final PlaybackCallbacks.PlayCallback callback) {
		// Unlike playUri, a null device calls the callback immediately on the calling thread
		// instead of through handler.
		if (device == null) {
			callback.onPlayFailure(new Exception("播放失败"));
			return;
		}
		Play play = new Play(device) {
			@Override
			public void failure(
					ActionInvocation invocation,
					UpnpResponse response, String defaultMsg) {
				// Success and failure are posted to handler so the callback runs on the handler's
				// thread, not on the thread that delivers the UPnP response.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onPlayFailure(new Exception("播放失败"));
					}
				});
				Log.i("dlna", "------------------play---failure----");

			}

			@Override
			public void success(ActionInvocation invocation) {
				Log.i("dlna", "----------------play-----success----");

				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onPlaySuccess();
					}
				});

			}
		};
		if (getControlPoint() == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onPlayFailure(new Exception("播放失败"));
				}
			});

			return;
		}
		getControlPoint().execute(play);
	}
}
