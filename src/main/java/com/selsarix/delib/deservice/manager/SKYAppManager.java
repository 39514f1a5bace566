/*
 * Sends app-store commands to the TV over a shared data channel and routes the TV's replies and
 * notifications back to caller-supplied callbacks. Each request method builds a parameter object,
 * serializes it with toString and passes it to the inherited readSyncChannelData under the fixed
 * APP_SESSION session and a command name from SkyDEServiceChannelEnum. One-shot requests store
 * their callback in a ConcurrentHashMap under the id of the message they send. The reply handlers
 * onReceiveNotifyInfo and onResponseByDeChannel look the callback up by the reply's id and remove
 * it before invoking it. Download, install and uninstall events are instead broadcast to every
 * listener in two ConcurrentLinkedQueue lists, which stay registered until removed explicitly;
 * every request method stores its callback before the request goes out.
 */
package com.selsarix.delib.deservice.manager;

import android.util.Log;

import com.selsarix.delib.deservice.data.AppBean;
import com.selsarix.delib.deservice.data.AppBean.DownloadAppResult;
import com.selsarix.delib.deservice.data.AppBean.GetAppStatus;
import com.selsarix.delib.deservice.data.AppBean.GetInstalled;
import com.selsarix.delib.deservice.data.AppBean.GetVerson;
import com.selsarix.delib.deservice.data.AppBean.MobileApkInfo;
import com.selsarix.delib.deservice.data.AppBean.OnInstalled;
import com.selsarix.delib.deservice.data.AppBean.OnInstallstart;
import com.selsarix.delib.deservice.data.AppBean.OnProcessInfo;
import com.selsarix.delib.deservice.data.AppBean.OnUnInstallStart;
import com.selsarix.delib.deservice.data.AppBean.OnUnInstalled;
import com.selsarix.delib.deservice.data.AppBean.PageInfo;
import com.selsarix.delib.deservice.data.AppMessage;
import com.selsarix.delib.deservice.data.AppMessage.Objects.ApkInfo;
import com.selsarix.delib.deservice.data.AppMessage.Objects.AppInfo;
import com.selsarix.delib.deservice.data.AppMessage.Params.DownloadSkyAppParams;
import com.selsarix.delib.deservice.data.AppMessage.Params.GetApkInfoParams;
import com.selsarix.delib.deservice.data.AppMessage.Result.GetAppStatusResult;
import com.selsarix.delib.deservice.data.AppMessage.Result.TvInfoResult;
import com.selsarix.delib.deservice.data.AppParams;
import com.selsarix.delib.deservice.data.AppParams.StartApp;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceChannelEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

import static com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceChannelEnum.*;

public class SKYAppManager extends SRTAPIManagerBase {

	/**
	 * Session name used by every outgoing request; onReceiveNotifyInfo skips any incoming
	 * notification whose session differs.
	 */
	private static final String APP_SESSION = "tianci_appstore";

	/**
	 * Id of the most recent getVersion request. onResponseByDeChannel reports a version only when
	 * the reply id equals it, so a reply to an older request is dropped once a newer call has been
	 * made.
	 */
	private String nVerRequestId = "";

	/**
	 * Pending installed-app requests keyed by message id; an entry survives several paged replies
	 * and is removed only when the last page arrives.
	 */
	private ConcurrentHashMap<String, GetInstalledAppsCallback> getInstalledAppsCallbacks = new ConcurrentHashMap<String, GetInstalledAppsCallback>();

	/**
	 * One-shot callbacks for getNotInstalledApps, keyed by the sent message id and removed when
	 * the matching reply is handled.
	 */
	private ConcurrentHashMap<String, GetNotInstalledAppsCallback> getNotInstalledAppsCallbacks = new ConcurrentHashMap<String, GetNotInstalledAppsCallback>();

	/**
	 * Single shared version callback; a non-null argument to getVersion replaces it, and nothing
	 * here clears it, so it serves every later matching reply.
	 */
	private GetVersionCallback getVersionCallback;

	/**
	 * Download listeners; each one receives every download notification, whichever app it
	 * concerns.
	 */
	private ConcurrentLinkedQueue<DownloadSkyAppCallback> downloadSkyAppCallbacks = new ConcurrentLinkedQueue<DownloadSkyAppCallback>();

	/**
	 * One-shot status callbacks keyed by the AppParams id sent in getAppListStatus; either reply
	 * handler removes the entry before calling it, so it fires at most once.
	 */
	private ConcurrentHashMap<String, GetAppStatusCallback> getAppStatusCallbacks = new ConcurrentHashMap<String, SKYAppManager.GetAppStatusCallback>();

	/**
	 * Callbacks for getApkInfo keyed by the AppParams id, removed by onResponseByDeChannel when
	 * the reply is handled.
	 */
	private ConcurrentHashMap<String, GetApkInfoCallback> getApkInfoCallbacks = new ConcurrentHashMap<String, SKYAppManager.GetApkInfoCallback>();
	
	/**
	 * Install and uninstall listeners, filled both by addSkyAppManagerListener and by
	 * uninstallApp; all of them receive every install, uninstall and start-app event.
	 */
	private ConcurrentLinkedQueue<SkyAppManagerCallback> skyAppManagerCallbacks = new ConcurrentLinkedQueue<SkyAppManagerCallback>();
	
	/**
	 * Keyed by the id of the message sent in getTvChannelVersion.
	 */
	private ConcurrentHashMap<String, GetTvChannelVersionCallback> getTvChannelVersionCallbacks = new ConcurrentHashMap<String, SKYAppManager.GetTvChannelVersionCallback>();

	public SKYAppManager() {

	}

	public SKYAppManager(String adapter) {
		super(adapter);
	}

	public boolean isSupportApp() {
		return true;
	}

	/**
	 * TV上面的APP升级
	 */
	public void updateApp() {

	}

	/**
	 * parse成功后的回调
	 * 
	 */
	public interface GetVersionCallback {
		/**
		 * Called from onResponseByDeChannel with the versionCode of the GetVerson bean parsed from
		 * the reply's result, and only for the latest request id.
		 */
		public void onVersionCode(int versionCode);
	}

	/**
	 * 获取当前版本号
	 * 
	 * @param getVersionCallback
	 */
	public void getVersion(GetVersionCallback getVersionCallback) {
		AppParams<String> params = new AppParams<String>();
		// Remembering this id lets the reply handler ignore version replies that belong to earlier
		// requests.
		this.nVerRequestId = params.id;
		String cmd = SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_GET_VERSION.toString();
		// A null argument keeps the previously stored callback instead of clearing it, so replies
		// still go to that older callback.
		if (null != getVersionCallback) {
			this.getVersionCallback = getVersionCallback;
		}
		readSyncChannelData(APP_SESSION, cmd, params.toString());
	}

	/**
	 * 安装App
	 * 
	 * @param path
	 */
	public void installApp(String path) {
		// The path travels inside an ApkInfo wrapped in AppParams; no callback is stored for this
		// request, and install events handled later are broadcast to skyAppManagerCallbacks.
		ApkInfo apkInfo = new ApkInfo();
		apkInfo.path = path;
		AppParams<ApkInfo> params = new AppParams<ApkInfo>();
		params.params = apkInfo;
		readSyncChannelData(APP_SESSION, SKY_COMMAND_APPSTORE_MOBILE_INSTALL_APP.toString(), params.toString());
	}

	/**
	 * 启动App
	 */
	public void startApp(String pkgName, String actName) {
		// No per-request callback is stored; a reply carrying the START_APP command is forwarded
		// by onResponseByDeChannel to every SkyAppManagerCallback as onDataResult.
		StartApp startApp = new StartApp();
		startApp.pkgname = pkgName;
		startApp.mainActivity = actName;
		AppParams<StartApp> params = new AppParams<StartApp>();
		params.params = startApp;
		readSyncChannelData(APP_SESSION, SKY_COMMAND_APPSTORE_MOBILE_START_APP.toString(), params.toString());
	}

	/**
	 * parse成功后的回调
	 * 
	 */
	public interface GetInstalledAppsCallback {
		/**
		 * installedApps is null when the page arrives through onReceiveNotifyInfo; page and total
		 * are 0 when they could not be parsed; json is always the whole raw payload.
		 */
		public void onInstalledAppsGot(List<GetInstalled> installedApps, int page, int total, String json);
	}

	/**
	 * 获取已经安装的APP
	 * 
	 * @param getInstalledAppsCallback
	 *            回调
	 * 
	 * @note 每次获取50条APP，如果还有剩余，会接着主动下发数据
	 */
	public void getInstalledApps(GetInstalledAppsCallback getInstalledAppsCallback) {
		AppMessage appMessage = new AppMessage();
		// ConcurrentHashMap rejects null values, so a null callback throws NullPointerException
		// here and the request is never sent.
		this.getInstalledAppsCallbacks.put(appMessage.id, getInstalledAppsCallback);
		super.readSyncChannelData(APP_SESSION, SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS.toString(), appMessage.toString());
	}

	/**
	 * 卸载APP
	 * 
	 * @param id
	 *            包名
	 * @param skyAppManagerCallback
	 *            回调
	 */
	public void uninstallApp(String id, SkyAppManagerCallback skyAppManagerCallback) {
		AppMessage.Params.CommonAppParams params = new AppMessage.Params.CommonAppParams();
		params.pkgname = id;
		AppMessage appMessage = params.toAppMessage();
		// The callback joins the shared listener queue rather than a per-request map, so it also
		// receives events for other apps and stays registered until removeSkyAppManagerListener is
		// called. A null callback makes the queue throw NullPointerException before sending.
		this.skyAppManagerCallbacks.add(skyAppManagerCallback);
		super.readSyncChannelData(APP_SESSION, SKY_COMMAND_APPSTORE_MOBILE_UNINSTALL_APP.toString(), appMessage.toString());
	}

	/**
	 * parse成功后的回调
	 * 
	 */
	public interface GetNotInstalledAppsCallback {
		/**
		 * The list is parsed from the reply's result with AppBean.getArray.
		 */
		public void onNotInstalledAppsGot(List<GetInstalled> notInstallApps);
	}

	/**
	 * 获取已经下载未安装的APP
	 * 
	 * @param getNotInstalledAppsCallback
	 *            回调
	 */
	public void getNotInstalledApps(GetNotInstalledAppsCallback getNotInstalledAppsCallback) {
		AppMessage appMessage = new AppMessage();
		this.getNotInstalledAppsCallbacks.put(appMessage.id, getNotInstalledAppsCallback);
		super.readSyncChannelData(APP_SESSION, SKY_COMMAND_APPSTORE_MOBILE_GET_DOWNLOADED_SKYAPPS.toString(), appMessage.toString());
	}

	/**
	 * 获取TV渠道版本的回调
	 */
	public interface GetTvChannelVersionCallback {
		public void onTvChannelVersion(TvInfoResult tvInfoResult);
	}

	/**
	 * 获取TV渠道版本
	 * 
	 * @param getTvChannelVersionCallback
	 */
	public void getTvChannelVersion(GetTvChannelVersionCallback getTvChannelVersionCallback) {
		// CommonAppParams with no package name set serves here to produce a message whose id is
		// used for matching.
		AppMessage appMessage = new AppMessage.Params.CommonAppParams().toAppMessage();
		String cmd = SKY_COMMAND_APPSTORE_MOBILE_GET_TV_CHANNELVERSION.toString();
		this.getTvChannelVersionCallbacks.put(appMessage.id, getTvChannelVersionCallback);
		super.readSyncChannelData(APP_SESSION, cmd, appMessage.toString());
	}

	/**
	 * TV端下载Sky App
	 */

	public void startDownloadSkyApp(String appId, String ver) {
		// The version string travels in the extra field; nothing is stored per request, and
		// progress is reported through the DownloadSkyAppCallback listeners.
		DownloadSkyAppParams DownloadSkyApp = new DownloadSkyAppParams();
		DownloadSkyApp.appid = appId;
		DownloadSkyApp.extra = ver;
		AppMessage appMessage = DownloadSkyApp.toAppMessage();
		super.readSyncChannelData(APP_SESSION, SKY_COMMAND_APPSTORE_MOBILE_STARTDOWNLOAD_SKYAPP.toString(), appMessage.toString());
	}

	/**
	 * TV端下载Sky App
	 */

	public void downloadSkyApp(String appId, String ver) {
		// Unlike startDownloadSkyApp, the parameters are wrapped in AppParams instead of being
		// converted with toAppMessage, and a different command is sent.
		DownloadSkyAppParams skyAppDownload = new DownloadSkyAppParams();
		skyAppDownload.appid = appId;
		skyAppDownload.extra = ver;
		AppParams<DownloadSkyAppParams> params = new AppParams<DownloadSkyAppParams>();
		params.params = skyAppDownload;
		super.readSyncChannelData(APP_SESSION, SKY_COMMAND_APPSTORE_MOBILE_DOWNLOAD_SKYAPP.toString(), params.toString());
	}

	/**
	 * 接收TV端的通知(下载状态、APP状态、已安装APP、卸载)
	 */
	@Override
	public void onReceiveNotifyInfo(String session, String cmd, String value) {
		// Notifications for any other session are skipped before any logging or parsing.
		if (!APP_SESSION.equals(session)) {
			return;
		}
		Log.d("SKYAppManager", "session:" + session + ",cmd:" + cmd + ",value:" + value);
		try {
			// valueOf throws for a command name the enum lacks; the outer catch swallows it, so
			// unknown commands are dropped without effect.
			SkyDEServiceChannelEnum sdesce = SkyDEServiceChannelEnum.valueOf(cmd);

			JSONObject rlt = new JSONObject(value);
			// getString throws when the payload has no id, which drops the notification even for
			// the broadcast cases that never use the id.
			String id = rlt.getString("id");
			switch (sdesce) {
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART:
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP:
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS:
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR:
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH:
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE:
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY:
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE: {
				for (DownloadSkyAppCallback downloadSkyAppCallback : this.downloadSkyAppCallbacks) {
					// The status passed is the enum constant's ordinal, so reordering
					// SkyDEServiceChannelEnum changes the numbers listeners see; the JSON goes
					// along unparsed.
					downloadSkyAppCallback.onDownloadSkyAppCallback(sdesce.ordinal(), value);
				}
			}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_APPSTATUS: {
				GetAppStatusCallback gasc = this.getAppStatusCallbacks.get(id);
				if (null != gasc) {
					// Removing before invoking keeps the callback one-shot even if the same reply
					// also arrives through onResponseByDeChannel.
					this.getAppStatusCallbacks.remove(id);
					gasc.onAppStatusGot(value);
				}
			}
				break;

			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLSTART: {
				// The result object is re-serialized and parsed into a bean, whereas
				// onResponseByDeChannel parses appMessage.result directly.
				OnUnInstallStart oninfo = AppBean.getObject(rlt.getJSONObject("result").toString(), OnUnInstallStart.class);
				for (SkyAppManagerCallback skyAppManagerCallback : skyAppManagerCallbacks) {
					skyAppManagerCallback.onAppUninstallStart(oninfo.toAppInfo());
				}
			}
				break;
			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLED: {
				String resultStr = rlt.getJSONObject("result").toString();
				Log.d("SKYAppManager", "onReceiveNotifyInfo: result : " + resultStr);
				OnUnInstalled unInstalled = AppBean.getObject(resultStr, OnUnInstalled.class);
				for (SkyAppManagerCallback skyAppManagerCallback : skyAppManagerCallbacks) {
					skyAppManagerCallback.onAppUninstalled(unInstalled.toAppInfo(), unInstalled.success);
				}
			}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS: {
				// Page and total are read from the whole payload, not from its result object.
				PageInfo pageInfo = AppBean.getObject(value, PageInfo.class);
				GetInstalledAppsCallback callback = this.getInstalledAppsCallbacks.get(id);
				if (null != callback) {
					int page = 0;
					int total = 0;
					try {
						// If either number fails to parse, total stays 0, which the check below
						// treats as the end, so the callback is removed.
						page = Integer.parseInt(pageInfo.page);
						total = Integer.parseInt(pageInfo.total);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 每页50条，最后一页到达后移除回调
					if (0 == total || (total + 49) / 50 == page) {
						// (total + 49) / 50 is the page count rounded up: total 120 gives 169 / 50
						// = 3, so the entry is dropped on page 3 and kept for pages 1 and 2; total
						// 100 gives 2. The last page is thus expected to equal the page count.
						this.getInstalledAppsCallbacks.remove(id);
					}
					// The callback still runs for the final page after its entry is removed; this
					// path passes no parsed list, only page, total and the raw JSON.
					callback.onInstalledAppsGot(null, page, total, value);
				}
			}
				break;
			default:
				break;

			}
		} catch (Exception e) {
			// Any parsing or callback exception ends handling of this notification, so listeners
			// later in a loop are not called.
			e.printStackTrace();

		}
	}

	/**
	 * pkgname获取
	 */
	public interface GetAppStatusCallback {
		/**
		 * Receives the whole raw reply string, not only its result.
		 */
		public void onAppStatusGot(String json);

	}

	/**
	 * TV端下载sky app状态通知
	 */
	public interface DownloadSkyAppCallback {
		/**
		 * downloadStatus is the ordinal of the notification's SkyDEServiceChannelEnum constant.
		 */
		public void onDownloadSkyAppCallback(int downloadStatus, String json);

	}

	public void getAppListStatus(List<String> pkgnames, GetAppStatusCallback gasc) {
		// One GetAppStatus per package name, in order; an empty list still registers the callback
		// and sends a request, while a null list throws before anything is stored.
		List<GetAppStatus> list = new ArrayList<>();
		for (String string : pkgnames) {
			GetAppStatus aa = new GetAppStatus();
			aa.pkgName = string;
			list.add(aa);
		}
		AppParams<List<GetAppStatus>> params = new AppParams<>();
		params.params = list;
		// Registering under params.id before sending lets either reply handler find the callback
		// by the reply's id.
		this.getAppStatusCallbacks.put(params.id, gasc);
		String cmd = SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_GET_APPSTATUS.toString();
		super.readSyncChannelData(APP_SESSION, cmd, params.toString());
	}

	public void getAppStatus(String pkgname, GetAppStatusCallback gasc) {
		// Single-package form that delegates to getAppListStatus, so the same one-shot callback
		// handling applies.
		List<String> list = new ArrayList<>();
		list.add(pkgname);
		getAppListStatus(list, gasc);
	}

	/**
	 * 获取已下载的sky app
	 */
	public void getDownLoadedApps() {
		// Sends the same command as getNotInstalledApps but stores no callback, so a reply bearing
		// this id matches nothing in getNotInstalledAppsCallbacks.
		AppParams<String> params = new AppParams<String>();
		super.readSyncChannelData(APP_SESSION, SKY_COMMAND_APPSTORE_MOBILE_GET_DOWNLOADED_SKYAPPS.toString(), params.toString());
	}

	/**
	 * 暂停从appservice下载sky app
	 */
	public void pauseDownloadSkyApp(String appId, String ver) {
		// Same parameter shape as startDownloadSkyApp; only the command differs.
		DownloadSkyAppParams DownloadSkyApp = new DownloadSkyAppParams();
		DownloadSkyApp.appid = appId;
		DownloadSkyApp.extra = ver;
		AppMessage appMessage = DownloadSkyApp.toAppMessage();
		super.readSyncChannelData(APP_SESSION, SKY_COMMAND_APPSTORE_MOBILE_PAUSEDOWNLOAD_SKYAPP.toString(), appMessage.toString());
	}

	/**
	 * 停止从appservice下载sky app
	 */
	public void cancelDownloadSkyApp(String appId, String ver) {
		// Same parameter shape as startDownloadSkyApp; only the command differs.
		DownloadSkyAppParams DownloadSkyApp = new DownloadSkyAppParams();
		DownloadSkyApp.appid = appId;
		DownloadSkyApp.extra = ver;
		AppMessage appMessage = DownloadSkyApp.toAppMessage();
		super.readSyncChannelData(APP_SESSION, SKY_COMMAND_APPSTORE_MOBILE_CANCELDOWNLOAD_SKYAPP.toString(), appMessage.toString());
	}
	
	/**
	 * 增加TV从appservice下载sky app的回调通知
	 * 
	 * parameter使用DownloadSkyAppCallback
	 */
	 public void addDownloadSkyAppListener(DownloadSkyAppCallback downloadSkyAppCallback){
		 // The queue keeps duplicates, so a listener added twice is called twice per event; adding
		 // during a dispatch loop does not throw.
		 downloadSkyAppCallbacks.add(downloadSkyAppCallback);
	 }
	 
	 /**
	 * 删除TV从appservice下载sky app的回调通知
	 * 
	 * parameter使用DownloadSkyAppCallback
	 */
	 public void removeDownloadSkyAppListener(DownloadSkyAppCallback downloadSkyAppCallback){
		 // Removes one occurrence, matched by equals; a listener added twice needs two removals.
		 downloadSkyAppCallbacks.remove(downloadSkyAppCallback);
	 }
	 
	 /**
	 * 添加TV上APP安装、卸载等操作结果的通知
	 * 
	 * parameter使用SkyAppManagerCallback
	 */
	 
	 public void addSkyAppManagerListener(SkyAppManagerCallback skyAppManagerCallback){
		 // Duplicates are kept here too, and uninstallApp adds to this same queue.
		 skyAppManagerCallbacks.add(skyAppManagerCallback);
	 }
	 
    /**
	 * 删除TV上APP安装、卸载等操作结果的通知
	 * 
	 * parameter使用SkyAppManagerCallback
	 */
	 public void removeSkyAppManagerListener(SkyAppManagerCallback skyAppManagerCallback){
		 // Removes one occurrence matched by equals, including a callback that uninstallApp added.
		 skyAppManagerCallbacks.remove(skyAppManagerCallback);
	 }
   
	/**
	 * 获取apk信息
	 * @param appid
	 * @param extra
	 * @param apkInfoGotCallback
	 */
	 
	 public void getApkInfo(String appid, String extra, GetApkInfoCallback apkInfoGotCallback){
		 GetApkInfoParams getApkInfo = new GetApkInfoParams();
		 getApkInfo.appid = appid;
		 getApkInfo.extra = extra;
		 AppParams<GetApkInfoParams> params = new AppParams<GetApkInfoParams>();
		 params.params = getApkInfo;
		 // This reply is matched in onResponseByDeChannel; onReceiveNotifyInfo has no case for
		 // this command.
		 getApkInfoCallbacks.put(params.id, apkInfoGotCallback);
		 super.readSyncChannelData(APP_SESSION, SKY_COMMAND_APPSTORE_MOBILE_GET_APKINFO.toString(), params.toString());
	 }
	
	public interface GetApkInfoCallback{
		 /**
		  * apkInfo is parsed from the reply's result.
		  */
		 public void onApkInfoGot(MobileApkInfo apkInfo);
	 }
	
	 
	 /**
	  * Unlike onReceiveNotifyInfo, this handler does not check the session and gets the id and
	  * result by parsing the whole value into an AppMessage.
	  */
	 public void onResponseByDeChannel(String session, String cmd, String value){
		 Log.d("SKYAppManager", "session:" + session + ",cmd:" + cmd + ",value:" + value);
		 try {
			 SkyDEServiceChannelEnum sdesce = SkyDEServiceChannelEnum.valueOf(cmd);
			 AppMessage appMessage = new AppMessage(value);
			 switch (sdesce) {
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART:
				DownloadAppResult onStart = AppBean.getObject(appMessage.result, DownloadAppResult.class);
				for (DownloadSkyAppCallback downloadSkyAppCallback : this.downloadSkyAppCallbacks) {
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP:
				DownloadAppResult onStop = AppBean.getObject(appMessage.result, DownloadAppResult.class);
				for (DownloadSkyAppCallback downloadSkyAppCallback : this.downloadSkyAppCallbacks) {
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS:
				OnProcessInfo onProcess = AppBean.getObject(appMessage.result, OnProcessInfo.class);
				for (DownloadSkyAppCallback downloadSkyAppCallback : this.downloadSkyAppCallbacks) {
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR:
				for (DownloadSkyAppCallback downloadSkyAppCallback : this.downloadSkyAppCallbacks) {
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH:
				DownloadAppResult onFinish = AppBean.getObject(appMessage.result, DownloadAppResult.class);
				for (DownloadSkyAppCallback downloadSkyAppCallback : this.downloadSkyAppCallbacks) {
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE:
				DownloadAppResult onDelete = AppBean.getObject(appMessage.result, DownloadAppResult.class);
				for (DownloadSkyAppCallback downloadSkyAppCallback : this.downloadSkyAppCallbacks) {
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE:
				DownloadAppResult onPrepare = AppBean.getObject(appMessage.result, DownloadAppResult.class);
				for (DownloadSkyAppCallback downloadSkyAppCallback : this.downloadSkyAppCallbacks) {
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_APPSTATUS: {
				// Same one-shot lookup and removal as in onReceiveNotifyInfo; the callback
				// receives the raw value.
				GetAppStatusCallback gasc = this.getAppStatusCallbacks.get(appMessage.id);
				if (null != gasc) {
					this.getAppStatusCallbacks.remove(appMessage.id);
					gasc.onAppStatusGot(value);
					List<GetAppStatusResult> list = AppBean.getArray(appMessage.result, GetAppStatusResult.class);
					if (null != list) {
						for (GetAppStatusResult getAppStatusResult : list) {
						}
					}
				}
			}
			break;
			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONINSTALLED:
				// The bean's success flag is passed through as the install result, and every
				// registered listener is told, including those added by uninstallApp.
				OnInstalled oninfo = AppBean.getObject(appMessage.result, OnInstalled.class);
				for (SkyAppManagerCallback skyAppManagerCallback : this.skyAppManagerCallbacks) {
					skyAppManagerCallback.onAppInstalled(oninfo.toAppInfo(), oninfo.success);
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLED:
				OnUnInstalled unInstalled = AppBean.getObject(appMessage.result, OnUnInstalled.class);
				for (SkyAppManagerCallback skyAppManagerCallback : this.skyAppManagerCallbacks) {
					skyAppManagerCallback.onAppUninstalled(unInstalled.toAppInfo(), unInstalled.success);
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONINSTALLSTART:
				OnInstallstart oninstall = AppBean.getObject(appMessage.result, OnInstallstart.class);
				for (SkyAppManagerCallback skyAppManagerCallback : this.skyAppManagerCallbacks) {
					skyAppManagerCallback.onAppInstallStart(oninstall.toAppInfo());
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLSTART:
				OnUnInstallStart ininstall = AppBean.getObject(appMessage.result, OnUnInstallStart.class);
				for (SkyAppManagerCallback skyAppManagerCallback : this.skyAppManagerCallbacks) {
					skyAppManagerCallback.onAppUninstallStart(ininstall.toAppInfo());
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_DOWNLOADED_SKYAPPS:
				// A reply without a matching pending id is ignored; otherwise the entry is removed
				// and the list parsed from result is handed over.
				GetNotInstalledAppsCallback notInstalledAppsCallback = this.getNotInstalledAppsCallbacks.get(appMessage.id);
				if (null != notInstalledAppsCallback) {
					this.getNotInstalledAppsCallbacks.remove(appMessage.id);
					notInstalledAppsCallback.onNotInstalledAppsGot(AppBean.getArray(appMessage.result, GetInstalled.class));
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_APKINFO:
				// One-shot: the entry is removed before the parsed MobileApkInfo is delivered.
				GetApkInfoCallback apkInfoCallback = this.getApkInfoCallbacks.get(appMessage.id);
				if( null != apkInfoCallback){
					this.getApkInfoCallbacks.remove(appMessage.id);
					apkInfoCallback.onApkInfoGot(AppBean.getObject(appMessage.result, MobileApkInfo.class));
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_START_APP:
				for (SkyAppManagerCallback skyAppManagerCallback : this.skyAppManagerCallbacks) {
					// Listeners receive the command name and the raw result string without
					// parsing.
					skyAppManagerCallback.onDataResult(SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_START_APP.toString(), appMessage.result);
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS: {
				// Mirrors the paging logic of onReceiveNotifyInfo, reading page and total from the
				// whole value, but this path also passes the app list parsed from result.
				PageInfo pageInfo = AppBean.getObject(value, PageInfo.class);
				GetInstalledAppsCallback installedAppsCallback = this.getInstalledAppsCallbacks.get(appMessage.id);
				if (null != installedAppsCallback) {
					int page = 0;
					int total = 0;
					try {
						page = Integer.parseInt(pageInfo.page);
						total = Integer.parseInt(pageInfo.total);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 每页50条，最后一页到达后移除回调
					if (0 == total || (total + 49) / 50 == page) {
						this.getInstalledAppsCallbacks.remove(appMessage.id);
					}
					installedAppsCallback.onInstalledAppsGot(AppBean.getArray(appMessage.result, GetInstalled.class), page, total, value);
				}
			}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_VERSION: {
				GetVerson getVerson = AppBean.getObject(appMessage.result, GetVerson.class);
				// Delivery needs both a stored callback and a reply id equal to the latest request
				// id; the callback stays stored for later calls.
				if (null != getVersionCallback && nVerRequestId.equals(appMessage.id)) {
					getVersionCallback.onVersionCode(getVerson.versionCode);
				}
			}
				break;
			default:
				break;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * TV上APP安装、卸载等操作结果的通知
	 */
	public interface SkyAppManagerCallback{
		/**
		 * Called for START_APP replies with the command name and the unparsed result string.
		 */
		public void onDataResult(String cmd, String data);
		// 应用安装成功提示
		public void onAppInstalled(AppInfo appInfo, boolean isInstallsuccess);
		// 应用卸载提示
		public void onAppUninstalled(AppInfo appInfo, boolean isUninstallsuccess);
		// 应用开始安装提示
		public void onAppInstallStart(AppInfo appInfo);
		// 应用开始卸载提示
		public void onAppUninstallStart(AppInfo appInfo);
	}

}
