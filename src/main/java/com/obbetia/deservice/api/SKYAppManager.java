/*
 * Sends app-store requests from the mobile side to a TV over the tianci_appstore channel, and
 * routes the TV's replies and pushed events to registered callbacks. Each request method builds a
 * parameter object, turns it into a string with toString and hands it to the inherited
 * readSyncChannelData. One-shot queries first store their callback in a map, keyed by the id of
 * the message they send. Replies arrive through onResponseByDeChannel and pushes through
 * onNotifyByDeChannel, which the constructors wire up by registering this object as its own
 * channel listener. Both handlers parse the command into an enum, then either look up the callback
 * by message id or fan out to every listener in a queue, and they log and swallow any exception.
 */
package com.obbetia.deservice.api;

import android.content.Context;

import com.obbetia.deservice.SRTDEVersion;
import com.obbetia.deservice.api.SKYDEChannelManager.SKYDEChannelListener;
import com.obbetia.deservice.api.data.AppBean;
import com.obbetia.deservice.api.data.AppBean.DownloadAppResult;
import com.obbetia.deservice.api.data.AppBean.GetAppStatus;
import com.obbetia.deservice.api.data.AppBean.GetInstalled;
import com.obbetia.deservice.api.data.AppBean.GetVerson;
import com.obbetia.deservice.api.data.AppBean.MobileApkInfo;
import com.obbetia.deservice.api.data.AppBean.OnInstalled;
import com.obbetia.deservice.api.data.AppBean.OnInstallstart;
import com.obbetia.deservice.api.data.AppBean.OnProcessInfo;
import com.obbetia.deservice.api.data.AppBean.OnUnInstallStart;
import com.obbetia.deservice.api.data.AppBean.OnUnInstalled;
import com.obbetia.deservice.api.data.AppBean.PageInfo;
import com.obbetia.deservice.api.data.AppMessage;
import com.obbetia.deservice.api.data.AppMessage.Objects.ApkInfo;
import com.obbetia.deservice.api.data.AppMessage.Objects.AppInfo;
import com.obbetia.deservice.api.data.AppMessage.Params.CommonAppParams;
import com.obbetia.deservice.api.data.AppMessage.Params.DownloadSkyAppParams;
import com.obbetia.deservice.api.data.AppMessage.Params.GetApkInfoParams;
import com.obbetia.deservice.api.data.AppMessage.Result.GetAppStatusResult;
import com.obbetia.deservice.api.data.AppMessage.Result.TvInfoResult;
import com.obbetia.deservice.api.data.AppParams;
import com.obbetia.deservice.api.data.AppParams.StartApp;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceChannelEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 应用商店相关消息的请求与回调 <br/>
 * 通过 tianci_appstore 通道与电视端交互
 */
public class SKYAppManager extends SKYDEChannelManager implements SKYDEChannelListener{

	/**
	 * Session name sent with every request. Both handlers ignore their session argument and
	 * dispatch on the command alone.
	 */
	private static final String APP_SESSION = "tianci_appstore";
	/**
	 * Set only by the Context constructor; the no-argument constructor leaves it null.
	 */
	public Context context;
	
	/**
	 * Registers this instance as the channel listener, so the superclass can hand channel traffic
	 * to onNotifyByDeChannel and onResponseByDeChannel below.
	 */
	public SKYAppManager() {
		this.setDechannelListener(this);
	}
	
	public SKYAppManager(Context context) {
		this.setDechannelListener(this);
		this.context=context;
	}

	/**
	 * 启动电视端应用
	 * 
	 * @param pkgname
	 * @param mainActivity
	 */
	public void startApp(String pkgname, String mainActivity) {
		// No callback is registered for this request. Its reply reaches every
		// SkyAppManagerCallback through onDataResult, and only on the response path, since the
		// notify handler has no START_APP case.
		StartApp info = new StartApp();

		info.pkgname = pkgname;
		info.mainActivity = mainActivity;
		AppParams<StartApp> params = new AppParams<StartApp>();
		params.params = info;
		String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_START_APP.toString();
		this.readSyncChannelData(APP_SESSION, command, params.toString());
	}
	
	/**********************
	 * 升级应用，暂未实现
	 ********************/
	public void updateApp() {
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	// 获取版本信息请求 回调接口 ///////////////////////////////////////////////////////////////////////////////////////
	public interface GetVersionCallback {
		/**
		 * Receives the versionCode field parsed from the reply's result.
		 */
		public void onVersionCode(int verCode);
	}
	
	/**
	 * Only one version request is tracked at a time. Each call overwrites this id, so a reply to
	 * an earlier call no longer matches and is dropped.
	 */
	private String nVerRequestId = "";//请求id
	private GetVersionCallback getVersionCallback;
	public void getVersion(GetVersionCallback callback) {
		AppParams<Object> params = new AppParams<Object>();
		// The id is recorded before the send, so a reply that comes back straight away can already
		// be matched.
		nVerRequestId = params.id;// 请求id
		String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_GET_VERSION.toString();
		
		// A null callback keeps the previously stored one, which then receives the reply to this
		// new request. The stored callback is never cleared after delivery, so it also fires for
		// any later reply with the matching id.
		if(callback!=null)
			this.getVersionCallback = callback;
		
		this.readSyncChannelData(APP_SESSION, command, params.toString());
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////
	// 获取已安装应用列表请求 回调接口 ///////////////////////////////////////////////////////////////////////////////////////
	public interface GetInstalledAppsCallback {

		/**
		 * currentPage and total come from the reply's page info, or are 0 when they cannot be
		 * parsed. This may be called several times for one request, once per page.
		 */
		public void onInstalledAppsGot(List<GetInstalled> apps,int currentPage,int total);

	}
	/**
	 * Callbacks for paged installed-app listings, keyed by request id. An entry stays while pages
	 * keep arriving, and the handlers remove it on the last page.
	 */
	private ConcurrentHashMap<String,GetInstalledAppsCallback> getInstalledAppsCallbacks=new ConcurrentHashMap<String, GetInstalledAppsCallback>();

	
	/**
	 * 获取已安装应用列表
	 * @param cb
	 */
	public void getInstalledApps(GetInstalledAppsCallback cb){
		AppMessage data = new AppMessage();
		// ConcurrentHashMap.put rejects a null callback with NullPointerException, so a null cb
		// fails here before anything is sent. Registering before the send lets an immediate reply
		// find its entry.
		getInstalledAppsCallbacks.put(data.id, cb);
		String data_str = data.toString();
		String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS.toString();
		this.readSyncChannelData(APP_SESSION,command,data_str);
	}
	// ///////////////////////////////////////////////////////////////////////////////////////
	// 获取已下载未安装应用列表请求 回调接口 ///////////////////////////////////////////////////////////////////////////////////////
	public interface GetNotInstalledAppsCallback {

		/**
		 * Called at most once per request, because the handlers remove the entry before calling.
		 */
		public void onNotInstalledAppsGot(List<GetInstalled> apps);

	}
	/**
	 * One-shot callbacks keyed by request id. Each is removed the first time its reply is handled.
	 */
	private ConcurrentHashMap<String, GetNotInstalledAppsCallback> getNotInstalledAppsCallbacks=new ConcurrentHashMap<String, GetNotInstalledAppsCallback>();

	
	/**
	 * 获取已下载未安装应用列表接口
	 * @param cb
	 */
	public void getNotInstalledApps(GetNotInstalledAppsCallback cb){
		AppMessage data = new AppMessage();
		getNotInstalledAppsCallbacks.put(data.id, cb);
		String data_str = data.toString();
		String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_GET_DOWNLOADED_SKYAPPS.toString();
		// The reply must carry the same id as data for the handlers to find the callback.
		this.readSyncChannelData(APP_SESSION,command,data_str);
	}

	// 不注册回调
	public void getDownLoadedApps() {
		// Sends the same command as getNotInstalledApps but stores no callback, so its reply
		// matches no map entry and the handlers deliver nothing.
		AppParams<Object> params = new AppParams<Object>();
		String str = params.toString();
		String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_GET_DOWNLOADED_SKYAPPS.toString();
		this.readSyncChannelData(APP_SESSION, command, str);
	}
	

	/**
	 * 下载skyapp回调监听
	 */
    private ConcurrentLinkedQueue<DownloadSkyAppCallback> downloadSkyAppCallbacks = new ConcurrentLinkedQueue<SKYAppManager.DownloadSkyAppCallback>();
    /**
     * Listeners in this queue receive every download event, whatever app or request it concerns.
     * The concurrent queue lets listeners be added or removed while a handler iterates over it.
     * Adding the same listener twice makes it receive each event twice, and a null listener is
     * rejected with NullPointerException.
     */
    public void addDownloadSkyAppListener(DownloadSkyAppCallback cb) {
        downloadSkyAppCallbacks.add(cb);
    }
    public void removeDownloadSkyAppListener(DownloadSkyAppCallback cb) {
    	// Removes one occurrence matched by equals. A handler already iterating the queue may or
    	// may not still reach it.
    	downloadSkyAppCallbacks.remove(cb);
    }
    
    /**
     * 下载skyapp
     * @param appid
     * @param extra
     */
    public void downloadSkyApp(String appid, String extra) {
        // Unlike pause, start and cancel, this wraps the parameters in AppParams rather than
        // calling toAppMessage. Progress and results come back only as events to the download
        // listeners, not through a per-request callback.
        DownloadSkyAppParams params = new DownloadSkyAppParams();
        params.appid = appid;
        params.extra = extra;
        AppParams<DownloadSkyAppParams> m_params = new AppParams<DownloadSkyAppParams>();
        
        m_params.params = params;

        String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_DOWNLOAD_SKYAPP.toString();
        
        this.readSyncChannelData(APP_SESSION, command, m_params.toString());
    }
    /**
     * 暂停下载skyapp
     * @param appid
     * @param extra
     */
    public void pauseDownloadSkyApp(String appid, String extra) {
    	// No reply is matched to this call. Any resulting change reaches the download listeners as
    	// events.
    	DownloadSkyAppParams params = new DownloadSkyAppParams();
    	params.appid = appid;
    	params.extra = extra;
    	
    	AppMessage message = params.toAppMessage();
    	
    	String str = message.toString();
    	String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_PAUSEDOWNLOAD_SKYAPP.toString();
    	
    	this.readSyncChannelData(APP_SESSION, command, str);
    }
    
    /**
     * 开始下载skyapp
     * @param appid
     * @param extra
     */
    public void startDownloadSkyApp(String appid, String extra) {
    	// Same message shape as the pause request; only the command differs.
    	DownloadSkyAppParams params = new DownloadSkyAppParams();
    	params.appid = appid;
    	params.extra = extra;
    	
    	AppMessage message = params.toAppMessage();
    	
    	String str = message.toString();
    	String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_STARTDOWNLOAD_SKYAPP.toString();
    	
    	this.readSyncChannelData(APP_SESSION, command, str);
    }
    
    /**
     * 取消下载skyapp
     * @param appid
     * @param extra
     */
    public void cancelDownloadSkyApp(String appid, String extra) {
    	// Same message shape as the pause request; only the command differs.
    	DownloadSkyAppParams params = new DownloadSkyAppParams();
    	params.appid = appid;
    	params.extra = extra;
    	
    	AppMessage message = params.toAppMessage();
    	
    	String str = message.toString();
    	String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_CANCELDOWNLOAD_SKYAPP.toString();
    	
    	this.readSyncChannelData(APP_SESSION, command, str);
    }
    

    
    /**
     * 获取APP状态回调接口
     */
    public interface GetAppStatusCallback{
        /**
         * Called once per status in the reply, so a batch query yields several calls on the same
         * callback.
         */
        public void onAppStatusGot(GetAppStatusResult result);
    }
    /**
     * One-shot callbacks keyed by request id. One entry can still fire several times, once per
     * status in its reply.
     */
    private ConcurrentHashMap<String, GetAppStatusCallback> getAppStatusCallbacks = new ConcurrentHashMap<String, GetAppStatusCallback>();
    public void getAppStatus(String pkgname,GetAppStatusCallback cb){
        // Wraps one package name in a list, so single and batch queries share one request path and
        // one reply shape.
        List<String> pkgnames = new ArrayList<String>();
        pkgnames.add(pkgname);
        getAppListStatus(pkgnames, cb);
    }
    public void getAppListStatus(List<String> pkgnames,GetAppStatusCallback cb){
        List<GetAppStatus> params = new ArrayList<AppBean.GetAppStatus>();
        // An empty list still sends a request with an empty params list. A null list throws
        // NullPointerException before anything is sent.
        for(String pkgname:pkgnames){
            GetAppStatus param = new GetAppStatus();
            param.pkgName = pkgname;
            params.add(param);
        }
        AppParams<List<GetAppStatus>> data = new AppParams<List<GetAppStatus>>();
        data.params = params;
        // Stored under the id of the AppParams being sent, which the reply must echo for the
        // lookup in the handlers to succeed. A null cb throws here, before the send.
        getAppStatusCallbacks.put(data.id, cb);
        String data_str = data.toString();
        String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_GET_APPSTATUS.toString();
        this.readSyncChannelData(APP_SESSION, command, data_str);
    }
    

    /**
     * 获取APK的信息接口
     * @param appid
     * @param extra
     * @param cb
     */
    private ConcurrentHashMap<String, GetApkInfoCallback> getApkInfoCallbacks = new ConcurrentHashMap<String, GetApkInfoCallback>();
    public interface GetApkInfoCallback{
        /**
         * Receives whatever the reply's result parses into; there is no null check before
         * delivery.
         */
        public void onApkInfoGot(MobileApkInfo info);
    }
    /**
     * The callback is removed when the first matching reply is handled.
     */
    public void getApkInfo(String appid, String extra,GetApkInfoCallback cb){
    	GetApkInfoParams params = new GetApkInfoParams();
    	params.appid = appid;
    	params.extra = extra;
    	
    	AppParams<GetApkInfoParams> m_params = new AppParams<GetApkInfoParams>();
    	m_params.params = params;
    	
    	
        getApkInfoCallbacks.put(m_params.id, cb);
        String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_GET_APKINFO.toString();
        this.readSyncChannelData(APP_SESSION, command, m_params.toString());
    }
    
	// ///////////////////////////////////////////////////////////////////////////////////////
	// 安装应用程序请求 回调接口 ///////////////////////////////////////////////////////////////////////////////////////
    /**
     * SkyAppManager回调接口及接口
     */
    private ConcurrentLinkedQueue<SkyAppManagerCallback> skyAppManagerCallbacks=new ConcurrentLinkedQueue<SkyAppManagerCallback>();
    /**
     * Listeners for install and uninstall events and for the startApp reply. Every listener gets
     * every event, with no filtering by package.
     */
    public interface SkyAppManagerCallback {
        /**
         * cmd is the command name and result the raw result string. In this class only the
         * startApp reply uses this method.
         */
        public void onDataResult(String cmd, String result);
        public void onAppInstallStart(AppInfo info);
        public void onAppInstalled(AppInfo info, boolean isSuccess);
        public void onAppUninstallStart(AppInfo info);
        public void onAppUninstalled(AppInfo info, boolean isSuccess);
    } 
    public void addSkyAppManagerListener(SkyAppManagerCallback cb) {
        skyAppManagerCallbacks.add(cb);
    }
    public void removeSkyAppManagerListener(SkyAppManagerCallback cb) {
        skyAppManagerCallbacks.remove(cb);
    }

    /**
	 * 安装某个应用
	 * 
	 * @param path
	 */
	public void installApp(String path) {
		// Only the path is filled in. Install progress reaches SkyAppManagerCallback listeners
		// through the install events, not through a reply to this call.
		ApkInfo apkinfo = new ApkInfo();
		apkinfo.path = path;
		AppParams<ApkInfo> params = new AppParams<ApkInfo>();
		params.params = apkinfo;
		String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_INSTALL_APP.toString();
		this.readSyncChannelData(APP_SESSION, command, params.toString());
	}	
	
	/**
	 * 卸载某个应用
	 * 
	 * @param pkgname
	 */
	public void uninstallApp(String pkgname) {
		// Only the package name is set. Uninstall progress arrives as uninstall events to the
		// SkyAppManagerCallback listeners.
		CommonAppParams params = new CommonAppParams();
		params.pkgname = pkgname;
		AppMessage data = params.toAppMessage();
		String str = data.toString();
		String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_UNINSTALL_APP.toString();
		this.readSyncChannelData(APP_SESSION, command, str);
	}
	
	public boolean isSupportApp(){
		// Returns false for the device types skycast, linuxTV, thirdPartTV and skytv, whatever the
		// version. For any other type it returns true only if SRTDEVersion.isNewVersion() or
		// SRTDEVersion.hasChannelServer holds. For example, "skytv" gives false even on a new
		// version, while another type with hasChannelServer set gives true. A null device type
		// throws NullPointerException on the first equals.
		return !(mDeviceController.getDeviceType().equals("skycast")||mDeviceController.getDeviceType().equals("linuxTV")
				||mDeviceController.getDeviceType().equals("thirdPartTV")||mDeviceController.getDeviceType().equals("skytv"))&&(SRTDEVersion.isNewVersion()||SRTDEVersion.hasChannelServer);
	}
	/**
	 * 获取tv频道列表版本信息
	 */
	public interface GetTvChannelVersionCallback {
		/**
		 * result is parsed from the reply's result field with no null check.
		 */
		public void onTvChannelVersion(TvInfoResult result);
	}
	 /**
	  * One-shot callbacks keyed by request id. Only the response handler reads this map.
	  */
	 private ConcurrentHashMap<String, GetTvChannelVersionCallback> getTvChannelVersionCallbacks = new ConcurrentHashMap<String, GetTvChannelVersionCallback>();
	public void getTvChannelVersion(GetTvChannelVersionCallback callback){
		CommonAppParams params = new CommonAppParams();
		AppMessage data = params.toAppMessage();
		String str = data.toString();
		String command = SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_GET_TV_CHANNELVERSION.toString();
		// Stored after the message is built, because the key is that message's id, and before the
		// send, so the reply can find it.
		getTvChannelVersionCallbacks.put(data.id, callback);
		this.readSyncChannelData(APP_SESSION, command, str);
	}

	/**
	 * Handles pushes from the TV. It covers the install and download events, ONREADY (which only
	 * this handler has) and the query replies. START_APP and GET_TV_CHANNELVERSION fall to default
	 * here and are ignored.
	 */
	@Override
	public void onNotifyByDeChannel(String session, String command,
			String value) {
		try {
			// valueOf needs the command to match an enum constant name exactly. Any other command
			// throws IllegalArgumentException, which the outer catch only logs, so unknown
			// commands are dropped.
			SkyDEServiceChannelEnum result = SkyDEServiceChannelEnum.valueOf(command);
			// Parsed once for every case. Its result field carries the payload and its id keys the
			// callback maps.
			AppMessage data = new AppMessage(value);
			switch (result) {
			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONINSTALLED:
				// There is no null check here. If getObject returns null, the call on installed
				// throws, the outer catch logs it, and the remaining listeners get nothing for
				// this message.
				OnInstalled installed = AppBean.getObject(data.result,OnInstalled.class);
				for (SkyAppManagerCallback cb : skyAppManagerCallbacks) {
					cb.onAppInstalled(installed.toAppInfo(),installed.success);
				}
				break;

			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONINSTALLSTART:
				OnInstallstart installStart = AppBean.getObject(data.result,OnInstallstart.class);
				for (SkyAppManagerCallback cb : skyAppManagerCallbacks) {
					cb.onAppInstallStart(installStart.toAppInfo());
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLED:
				OnUnInstalled uninstalled = AppBean.getObject(data.result,OnUnInstalled.class);
				for (SkyAppManagerCallback cb : skyAppManagerCallbacks) {
					cb.onAppUninstalled(uninstalled.toAppInfo(),uninstalled.success);
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLSTART:
				OnUnInstallStart uninstallStart = AppBean.getObject(data.result,OnUnInstallStart.class);
				for (SkyAppManagerCallback cb : skyAppManagerCallbacks) {
					cb.onAppUninstallStart(uninstallStart.toAppInfo());
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE:
				// The null check sits inside the loop, so a payload that parses to null reaches no
				// listener, and an empty queue makes no calls at all.
				DownloadAppResult result_delete = AppBean.getObject(data.result,DownloadAppResult.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks) {
					if(result_delete!=null){
					cb.onDelete(result_delete);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY:
				DownloadAppResult result_ready = AppBean.getObject(data.result,DownloadAppResult.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks) {
					if(result_ready!=null){
					cb.onReady(result_ready);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE:
				DownloadAppResult result_init = AppBean.getObject(data.result,DownloadAppResult.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks) {
					if(result_init!=null){
					cb.onPrepare(result_init);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP:
				DownloadAppResult result_stop = AppBean.getObject(data.result,DownloadAppResult.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks) {
					if(result_stop!=null){
					cb.onStop(result_stop);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH:
				DownloadAppResult result_finish = AppBean.getObject(data.result,DownloadAppResult.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks) {
					if(result_finish!=null){
					cb.onFinish(result_finish);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART:
				DownloadAppResult result_start = AppBean.getObject(data.result,DownloadAppResult.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks) {
					if(result_start!=null){
					cb.onStart(result_start);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR:
				// The raw result string is passed on unparsed, so listeners receive the error
				// payload as text.
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks ) {
					cb.onError(data.result);
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS:
				OnProcessInfo pinfo = AppBean.getObject(data.result, OnProcessInfo.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks ) {
					if(pinfo!=null){
						cb.onProcess(pinfo);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_VERSION:
				GetVerson info = AppBean.getObject(data.result, GetVerson.class);
				// Fires only for the id of the most recent getVersion call. info is not
				// null-checked, so a null parse throws into the outer catch.
				if (getVersionCallback != null && nVerRequestId.equals(data.id)) { // 接收请求一致
					getVersionCallback.onVersionCode(info.versionCode);
				}	
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS:
				// Page and total are read from the whole message value, not from data.result,
				// which holds the app list itself.
				PageInfo pageInfo =AppBean.getObject(value, PageInfo.class);
				GetInstalledAppsCallback getInstalledAppsCallback = getInstalledAppsCallbacks.get(data.id);
				if (getInstalledAppsCallback != null) {
					int page = 0;
					int total = 0;
					// A null pageInfo or a non-numeric field lands in this catch and leaves page,
					// total or both at 0. A total of 0 then counts as the last page.
					try {
						page = Integer.parseInt(pageInfo.page);
						total = Integer.parseInt(pageInfo.total);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The formula treats 50 as the page size. For total 120, 120 / 50 + 1 = 3 in
					// integer division, so the entry is removed when page 3 arrives; earlier pages
					// leave it registered for the pages still to come.
					if (total == 0||(total / 50 + 1 == page)) { // 最后一页
						getInstalledAppsCallbacks.remove(data.id);// 移除最后的callback
					}
					// Called after the possible removal, so the last page is still delivered even
					// though its entry is gone.
					getInstalledAppsCallback.onInstalledAppsGot(AppBean.getArray(data.result, GetInstalled.class),page,total);
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_DOWNLOADED_SKYAPPS:
				GetNotInstalledAppsCallback callback = getNotInstalledAppsCallbacks.get(data.id);
				if (callback != null) {
					// Removed before the callback runs, so a repeated reply with the same id is
					// dropped.
					getNotInstalledAppsCallbacks.remove(data.id);// 移除最后的callback
					callback.onNotInstalledAppsGot(AppBean.getArray(data.result, GetInstalled.class));
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_APPSTATUS:
                GetAppStatusCallback getAppStatusCallback = getAppStatusCallbacks.get(data.id);
                if (getAppStatusCallback != null) {
                    // Removed before iterating, so the callback fires once per status in this
                    // reply and never for a later duplicate. A null or empty list produces no
                    // calls.
                    getAppStatusCallbacks.remove(data.id);
                    List<GetAppStatusResult> results = AppBean.getArray(data.result, GetAppStatusResult.class);
                    if(results!=null){
                    	for(GetAppStatusResult statusResult:results){
                    		getAppStatusCallback.onAppStatusGot(statusResult);
                    	}
                    }
                }
                break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_APKINFO:
                GetApkInfoCallback getApkInfoCallback = getApkInfoCallbacks.get(data.id);
                if(getApkInfoCallback != null) {
                	// Removed before delivery. The parsed MobileApkInfo is passed on with no null
                	// check.
                	getApkInfoCallbacks.remove(data.id);
                    MobileApkInfo apkInfo = AppBean.getObject(data.result, MobileApkInfo.class);
                    getApkInfoCallback.onApkInfoGot(apkInfo);
                }
                break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception, including one thrown by a listener, is only logged. It ends handling
			// of this message, so listeners later in the queue miss it.
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Handles replies to requests. It repeats the notify handler's cases except ONREADY, and adds
	 * START_APP and GET_TV_CHANNELVERSION, so those two results arrive only on this path. A change
	 * to a shared case should be made in onNotifyByDeChannel as well, or the two paths will behave
	 * differently.
	 */
	@Override
	public void onResponseByDeChannel(String session, String command,String value) {
		try {
			// An unmatched command name throws here and is only logged, as in the notify handler.
			SkyDEServiceChannelEnum result = SkyDEServiceChannelEnum.valueOf(command);
			AppMessage data = new AppMessage(value);
			switch (result) {
			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONINSTALLED:
				OnInstalled installed = AppBean.getObject(data.result,OnInstalled.class);
				for (SkyAppManagerCallback cb : skyAppManagerCallbacks) {
					cb.onAppInstalled(installed.toAppInfo(),installed.success);
				}
				break;

			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONINSTALLSTART:
				OnInstallstart installStart = AppBean.getObject(data.result,OnInstallstart.class);
				for (SkyAppManagerCallback cb : skyAppManagerCallbacks) {
					cb.onAppInstallStart(installStart.toAppInfo());
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLED:
				OnUnInstalled uninstalled = AppBean.getObject(data.result,OnUnInstalled.class);
				for (SkyAppManagerCallback cb : skyAppManagerCallbacks) {
					cb.onAppUninstalled(uninstalled.toAppInfo(),uninstalled.success);
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLSTART:
				OnUnInstallStart uninstallStart = AppBean.getObject(data.result,OnUnInstallStart.class);
				for (SkyAppManagerCallback cb : skyAppManagerCallbacks) {
					cb.onAppUninstallStart(uninstallStart.toAppInfo());
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE:
				DownloadAppResult result_delete = AppBean.getObject(data.result,DownloadAppResult.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks) {
					if(result_delete!=null){
					cb.onDelete(result_delete);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE:
				DownloadAppResult result_init = AppBean.getObject(data.result,DownloadAppResult.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks) {
					if(result_init!=null){
					cb.onPrepare(result_init);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP:
				DownloadAppResult result_stop = AppBean.getObject(data.result,DownloadAppResult.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks) {
					if(result_stop!=null){
					cb.onStop(result_stop);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH:
				DownloadAppResult result_finish = AppBean.getObject(data.result,DownloadAppResult.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks) {
					if(result_finish!=null){
					cb.onFinish(result_finish);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART:
				DownloadAppResult result_start = AppBean.getObject(data.result,DownloadAppResult.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks) {
					if(result_start!=null){
					cb.onStart(result_start);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR:
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks ) {
					cb.onError(data.result);
				}
				break;
			case SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS:
				OnProcessInfo pinfo = AppBean.getObject(data.result, OnProcessInfo.class);
				for (DownloadSkyAppCallback cb : downloadSkyAppCallbacks ) {
					if(pinfo!=null){
						cb.onProcess(pinfo);
					}
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_VERSION:
				GetVerson info = AppBean.getObject(data.result, GetVerson.class);
				// Same rule as the notify path: only the latest request id is answered, and the
				// callback stays stored.
				if (getVersionCallback != null && nVerRequestId.equals(data.id)) { // 接收请求一致
					getVersionCallback.onVersionCode(info.versionCode);
				}	
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS:
				PageInfo pageInfo =AppBean.getObject(value, PageInfo.class);
				GetInstalledAppsCallback getInstalledAppsCallback = getInstalledAppsCallbacks.get(data.id);
				if (getInstalledAppsCallback != null) {
					int page = 0;
					int total = 0;
					try {
						page = Integer.parseInt(pageInfo.page);
						total = Integer.parseInt(pageInfo.total);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Same last-page rule as the notify handler: a total of 0, or a page equal to
					// total / 50 + 1, removes the entry before the page is delivered.
					if (total == 0||(total / 50 + 1 == page)) { // 最后一页
						getInstalledAppsCallbacks.remove(data.id);// 移除最后的callback
					}
					getInstalledAppsCallback.onInstalledAppsGot(AppBean.getArray(data.result, GetInstalled.class),page,total);
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_DOWNLOADED_SKYAPPS:
				GetNotInstalledAppsCallback callback = getNotInstalledAppsCallbacks.get(data.id);
				if (callback != null) {
					getNotInstalledAppsCallbacks.remove(data.id);// 移除最后的callback
					callback.onNotInstalledAppsGot(AppBean.getArray(data.result, GetInstalled.class));
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_APPSTATUS:
                GetAppStatusCallback getAppStatusCallback = getAppStatusCallbacks.get(data.id);
                if (getAppStatusCallback != null) {
                    // Removed first, so a duplicate reply finds nothing. Each parsed status then
                    // triggers one call.
                    getAppStatusCallbacks.remove(data.id);
                    List<GetAppStatusResult> results = AppBean.getArray(data.result, GetAppStatusResult.class);
                    if(results!=null){
                    	for(GetAppStatusResult statusResult:results){
                    		getAppStatusCallback.onAppStatusGot(statusResult);
                    	}
                    }
                }
                break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_APKINFO:
                GetApkInfoCallback getApkInfoCallback = getApkInfoCallbacks.get(data.id);
                if(getApkInfoCallback != null) {
                	getApkInfoCallbacks.remove(data.id);
                    MobileApkInfo apkInfo = AppBean.getObject(data.result, MobileApkInfo.class);
                    getApkInfoCallback.onApkInfoGot(apkInfo);
                }
                break;
			case SKY_COMMAND_APPSTORE_MOBILE_START_APP:
				// Every listener receives this reply through onDataResult, with the command name
				// and the raw result string, whichever startApp call it answers.
				for (SkyAppManagerCallback cb : skyAppManagerCallbacks) {
					cb.onDataResult(SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_START_APP.toString(), data.result);
				}
				break;
			case SKY_COMMAND_APPSTORE_MOBILE_GET_TV_CHANNELVERSION:
				// remove fetches and clears the entry in one step, so at most one reply per
				// request id reaches the callback.
				GetTvChannelVersionCallback getTvChannelVersionCallback = getTvChannelVersionCallbacks.remove(data.id);
				if (getTvChannelVersionCallback != null) {
					getTvChannelVersionCallback.onTvChannelVersion(AppBean.getObject(data.result, TvInfoResult.class));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Exceptions from parsing or from listeners are only logged. Handling of this message
			// stops, and the next message is processed normally.
			e.printStackTrace();
		}
		
	}
}
