/*
 * Keeps the latest monitor state reported by a device in one process-wide key/value map. This
 * state covers play mode, times, pause, mute, display mode, sources, volume, device model, MAC and
 * version. setData takes a command name and its encoded parameter and, depending on whether
 * SRTDEVersion reports the new protocol, sends it to a parser that writes into the static map and
 * the singleton's isPlaying flag. Readers use get, getString, getInt, getType and isPlaying.
 * Volume writes go through saveToCache, which also notifies registered listeners. The request
 * methods only ask the device controller to send fresh data.
 */
package com.obbetia.deservice.api.data;

import android.text.TextUtils;
import android.util.Log;

import com.obbetia.deservice.Device;
import com.obbetia.deservice.SRTAPIManagerBase;
import com.obbetia.deservice.SRTDEVersion;
import com.obbetia.deservice.api.SKYDeviceController;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceInfoEnum;
import com.selsarix.delib.deservice.data.SRTDEData;
import com.obbetia.deservice.olddata.SkyData;
import com.obbetia.deservice.util.SKYLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorCache {

	private static final String TAG = "MonitorCache";
	/**
	 * Created when the class loads; while this constructor runs INSTANCE is still null, so the
	 * creation log in the constructor is written exactly once, and getINSTANCE returns this
	 * object.
	 */
	private static MonitorCache INSTANCE = new MonitorCache();
	private Device device = null;

	/**
	 * Shared by every caller through static methods. Values are Integer, Boolean or String
	 * depending on the key, so readers must use the accessor that matches the stored type.
	 */
	private static HashMap<String, Object> cache = new HashMap<String, Object>();
	/**
	 * Lives on the singleton and is changed by the parsers and by setIsPlaying/setNotPlaying. It
	 * can differ from the "isPlaying" cache entry, for example during a pause.
	 */
	private boolean isPlaying = false;

	public static final String KEY_MONITOR_MODE = "KEY_MONITOR_MODE";
	public static final String KEY_DEVICE_MAC = "KEY_DEVICE_MAC";
	public static final String KEY_DEVICE_MODEL = "KEY_DEVICE_MODEL";
	public static final String KEY_DEVICE_VERSION = "KEY_DEVICE_VERSION";
	public static final String KEY_VOLUME_VALUE = "volumeValue";
	/**
	 * Static and append-only; its listeners are told only about volume changes.
	 */
	private static List<OnMonitorCacheChangeListener> changeListenerList = new ArrayList<OnMonitorCacheChangeListener>();

	private MonitorCache() {
		if (INSTANCE == null) {
			SKYLog.i("create MonitorCache");
		}
	}

	public static MonitorCache getINSTANCE() {
		if (INSTANCE == null) {
			synchronized (MonitorCache.class) {
				if (INSTANCE == null) {
					INSTANCE = new MonitorCache();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Empty command or parameter strings are ignored, and unmatched commands are dropped silently.
	 * SKY_INFO_DONGLE_UPDATE is accepted under both protocol versions. The upgrade handlers are
	 * static, while the others run on INSTANCE so they can also update its isPlaying flag.
	 */
	public static void setData(String cmd, String param, String action) {
if (TextUtils.isEmpty(cmd) || TextUtils.isEmpty(param)) return;		
if (SRTDEVersion.isNewVersion()) {
	Log.d(TAG, "new version ");
	if (cmd.equals(SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString())) {
		INSTANCE.handlePlayData(param);
	} else if (cmd.equals(SkyDEServiceInfoEnum.SKY_INFO_GET_TIMEDATA.toString())) {
		INSTANCE.handleTimeData(param);
	} else if (cmd.equals(SkyDEServiceInfoEnum.SKY_INFO_GET_RESOURCEDATA.toString())) {
		INSTANCE.handleResourceData(param);
	} else if (cmd.equals(SkyDEServiceInfoEnum.SKY_INFO_GET_DGTV_SETTING.toString())) {
		INSTANCE.handleNewSettingData(param);
	} else if (cmd.equals(SkyDEServiceInfoEnum.SKY_INFO_GET_VOLUME.toString())) {
		INSTANCE.handleVolumeData(param);
	} else if (SkyDEServiceInfoEnum.SKY_INFO_GET_UPGRADEDATA.toString().equals(cmd)) {
		handleNewUpgradedata(param);
	} else if (SkyDEServiceInfoEnum.SKY_INFO_DONGLE_UPDATE.toString().equals(cmd)) {
		handleOldUpgradeData(param);
	}
} else {
	Log.d(TAG, "old version ");
	if (cmd.equals(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_SYSTEM_SETTING.toString())) {
		INSTANCE.handleOldSettingData(param);
	} else if (cmd.equals(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_PLAYER_STATE.toString())) {
		INSTANCE.handlePlayerStateForOld(param);
	} else if (cmd.equals(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_MEDIA_DATA.toString())) {
		INSTANCE.handleMediaDataForOld(param);
	} else if (cmd.equals(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_PLAYER_SEEK.toString())) {
		INSTANCE.handlePlayerSeekForOld(param);
	} else if (SkyDEServiceInfoEnum.SKY_INFO_DONGLE_UPDATE.toString().equals(cmd)) {
		handleOldUpgradeData(param);
	}
}		
	}

	private void handleMediaDataForOld(String param) {
		SkyData data;
		// If the parameter cannot be parsed, the method returns without touching the cache.
		try {
			data = new SkyData(param);
		} catch (Exception e1) {
			e1.printStackTrace();
			return ;
		}
		Log.d(TAG, "handlerMediaDataForOldVersion -> data = " + data);
		data.deserialize(data.toString());
		String name = data.getString("name");
		Log.d(TAG, "name -> " + name);
	}

	private void handlePlayerSeekForOld(String param) {
		if (!TextUtils.isEmpty(param)) {
			// Expects "current/total" in whole units. For "30/120", curTime is 30 and totalTime is
			// 120, both are stored and isPlaying becomes true. For "30" there is no second part,
			// so totalTime stays 0 and the zero branch runs.
			String[] time = param.split("/");
			int curTime = 0;
			int totalTime = 0;
			try {
				curTime = Integer.valueOf(time[0]);
				totalTime = Integer.valueOf(time[1]);
				isPlaying = true;
			} catch (Exception e) {
				// malformed "cur/total" values leave the times at 0
			}

			// A total of zero or less, including any parse failure, resets both times to 0 and
			// marks playback as stopped.
			if (totalTime <= 0) {
				cache.put("curTime", 0);
				cache.put("totalTime", 0);
				isPlaying = false;
			} else {
				// A current time past the total is only logged and is still stored as received.
				if (curTime > totalTime) {
					Log.e(TAG, "curTime > TotalTime");
				}

				cache.put("curTime", curTime);
				cache.put("totalTime", totalTime);
			}
		}
	}

	/**
	 * Unknown states change nothing. A pause stores "isPlaying" false in the cache but keeps the
	 * isPlaying field true, so a paused session still counts as active.
	 */
	private void handlePlayerStateForOld(String param) {
		if (param.equals("SKYPLAYER_STATE_STOPPED")) {
			isPlaying = false;
			cache.put("isPlaying", false);
			cache.put("isPausing", false);
		} else if (param.equals("SKYPLAYER_STATE_PLAYING")) {
			cache.put("isPlaying", true);
			cache.put("isPausing", false);
			isPlaying = true;
		} else if (param.equals("SKYPLAYER_STATE_PAUSE")) {
			cache.put("isPlaying", false);
			cache.put("isPausing", true);
			isPlaying = true;
		}
	}

	private void handleVolumeData(String param) {
		SRTDEData data = new SRTDEData(param);
		try {
			int volumeValue = data.getIntValue("volumeValue");
			// A MIN_VALUE result from getIntValue is stored as 0, as in the other integer readers
			// here.
			if (volumeValue ==  Integer.MIN_VALUE) {
				volumeValue = 0;
			}
			// Goes through saveToCache rather than cache.put so that volume listeners are
			// notified.
			saveToCache(KEY_VOLUME_VALUE, volumeValue);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
		}
	}

	private void handleNewSettingData(String param) {
		SRTDEData data = new SRTDEData(param);
		// The model setting is itself an encoded object whose "current" field holds the model; an
		// empty value keeps any previously cached model.
		String DEProductModel = data.getStringValue("SKY_CFG_TV_ENUM_PRODUCT_MODEL");
		String mode = new SRTDEData(DEProductModel).getStringValue("current");
		if (!TextUtils.isEmpty(mode)) {
			cache.put(KEY_DEVICE_MODEL, mode);
		}
	}

	private void handleOldSettingData(String param) {
		SkyData newData = new SkyData(param);
		// Volume and mute are nested objects read through their "current" field. A null mute value
		// means not muted, SKY_CFG_TV_ON_MODE means muted, and any other value leaves "isMute" as
		// it was.
		String volume = newData.getString("SKY_CFG_TV_VOLUME");
		if (!TextUtils.isEmpty(volume)) {
			SkyData tvVolumeData = new SkyData(volume);
			Log.d(TAG, "volume:" + tvVolumeData.getInt("current"));
			saveToCache(KEY_VOLUME_VALUE, tvVolumeData.getInt("current"));
		}
		String mute = newData.getString("SKY_CFG_TV_AUDIO_MUTE");
		if (!TextUtils.isEmpty(mute)) {
			SkyData tvMuteData = new SkyData(mute);
			String currentSurround = tvMuteData.getString("current");
			Log.d(TAG, "currentSurround:" + currentSurround);
			if (currentSurround == null) {
				cache.put("isMute", false);
			} else {
				if (currentSurround.equals("SKY_CFG_TV_OFF_MODE")) {
					cache.put("isMute", false);
				}
				if (currentSurround.equals("SKY_CFG_TV_ON_MODE")) {
					cache.put("isMute", true);
				}
			}
		}
	}

	private void handleResourceData(String param) {
		SRTDEData data = new SRTDEData(param);
		// Each field has its own try block, so a failure on the name does not stop the URL from
		// being stored.
		try {
			cache.put("resourceName", data.getStringValue("resourceName"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}

		try {
			cache.put("resourceUrl", data.getStringValue("resourceUrl"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private void handleTimeData(String param) {
		SRTDEData data = new SRTDEData(param);
		// Unlike handlePlayData, a failure here leaves the previous curTime and totalTime in place
		// instead of resetting them to 0.
		try {
			int curTime = data.getIntValue("curTime");
			if (curTime == Integer.MIN_VALUE) {
				curTime = 0;
			}
			cache.put("curTime", curTime);
			isPlaying = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
		
		try {
			int totalTime = data.getIntValue("totalTime");
			if (totalTime == Integer.MIN_VALUE) {
				totalTime = 0;
			}
			cache.put("totalTime", totalTime);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private void handlePlayData(String param) {
		SRTDEData data = new SRTDEData(param);
		int type = -1;
		// Each field below is read in its own try block, so one malformed field does not stop the
		// rest. A missing or failing type is stored as mode -1, and the finally block then clears
		// isPlaying.
		try {
			type = data.getIntValue("type");
			if (type == Integer.MIN_VALUE) {
				type = -1;
			}
			if (type != -1) {
				isPlaying = true;
			}
			cache.put(KEY_MONITOR_MODE, type);
		} catch (Exception e) {
			e.printStackTrace();
			type = -1;
			cache.put(KEY_MONITOR_MODE, -1);
		} finally {
			if (type == -1) {
				isPlaying = false;
			}
		}

		// A failed read stores 0 here, so stale times from an earlier message do not survive.
		int curTime = 0;
		try {
			curTime = data.getIntValue("curTime");
			if (curTime == Integer.MIN_VALUE) {
				curTime = 0;
			}
			cache.put("curTime", curTime);
		} catch (Exception e) {
 			e.printStackTrace();
			cache.put("curTime", 0);
		} finally {
			
		}

		int totalTime = 0;
		try {
			totalTime = data.getIntValue("totalTime");
			if (totalTime == Integer.MIN_VALUE) {
				totalTime = 0;
			}
			cache.put("totalTime", totalTime);
		} catch (Exception e) {
			e.printStackTrace();
			cache.put("totalTime", 0);
		} finally {
		}
		
		boolean isMute = false;
		try {
			isMute = data.getBooleanValue("isMute");
			cache.put("isMute", isMute);
		} catch (Exception e) {
			e.printStackTrace();
			cache.put("isMute", false);
		} finally {
			
		}
		try {
			boolean isPausing = data.getBooleanValue("isPausing");
			cache.put("isPausing", isPausing);
		} catch (Exception e) {
			e.printStackTrace();
			cache.put("isPausing", false);
			isPlaying = true;
		} finally {
			
		}

		// Whatever the type check above decided, the isPlaying field ends with this message's
		// "isPlaying" value, or true if it cannot be read.
		try {
			isPlaying = data.getBooleanValue("isPlaying");
			cache.put("isPlaying", isPlaying);
		} catch (Exception e) {
			e.printStackTrace();
			cache.put("isPlaying", true);
			isPlaying = true;
		} finally {
			
		}
		
		// The display mode is a nested object. Its "current" value is always written, while each
		// DISPLAY_* option is written only when present, so options from an earlier message remain
		// when a later one omits them.
		try {
			String displayMode = data.getStringValue("displayMode");
			SRTDEData DEData = new SRTDEData(displayMode);
			cache.put("currentDisplayMode", DEData.getStringValue("current"));
			if (DEData.hasValue("DISPLAY_ORIGIN")) {
				cache.put("DISPLAY_ORIGIN", DEData.getStringValue("DISPLAY_ORIGIN"));
			}
			if (DEData.hasValue("DISPLAY_169")) {
				cache.put("DISPLAY_169", DEData.getStringValue("DISPLAY_169"));
			}
			if (DEData.hasValue("DISPLAY_43")) {
				cache.put("DISPLAY_43", DEData.getStringValue("DISPLAY_43"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
		}

		try {
			cache.put("currentResource", data.getStringValue("currentResource"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}

		try {
			String resolutinStr = data.getStringValue("sourceList");
			// 清除残留的资源解析数据
			cache.remove("SOURCE_UD");
			cache.remove("SOURCE_HD");
			cache.remove("SOURCE_SD");
			// An empty sourceList adds no SOURCE_* keys; sourceCount and volume are still updated
			// for this message.
			if (!TextUtils.isEmpty(resolutinStr)) {
				// Entries are colon-separated and each one becomes a key mapped to itself. For
				// "SOURCE_HD:SOURCE_SD", the keys SOURCE_HD and SOURCE_SD are present afterwards,
				// and SOURCE_UD stays absent because of the removals above.
				String[] parseStrings = resolutinStr.split(":");
				for (String parseString : parseStrings) {
					cache.put(parseString, parseString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}

		int sourceCount = 0;
		try {
			// A failed read leaves the previously cached count in place.
			sourceCount = data.getIntValue("sourceCount");
			if (sourceCount == Integer.MIN_VALUE) {
				sourceCount = 0;
			}
			cache.put("sourceCount", sourceCount);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
		
		int volumeValue = 0;
		try {
			// Saved through saveToCache so listeners receive the new volume as text.
			volumeValue = data.getIntValue(KEY_VOLUME_VALUE);
			if (volumeValue == Integer.MIN_VALUE) {
				volumeValue = 0;
			}
			saveToCache(KEY_VOLUME_VALUE, volumeValue);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}

	}

	/**
	 *  {@link #KEY_DEVICE_MAC}
	 *  {@link #KEY_DEVICE_VERSION}
	 */
	private static void handleNewUpgradedata(String value) {
		// The value is a JSON object. Because optString returns an empty string for an absent key,
		// both MAC and version are overwritten once the JSON parses. Invalid JSON leaves both keys
		// unchanged.
		if (!TextUtils.isEmpty(value)) {
			JSONObject macAndVersion = null;
			try {
				macAndVersion = new JSONObject(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (macAndVersion != null) {
				String mac = macAndVersion.optString("mac");
				String version = macAndVersion.optString("version");
				cache.put(KEY_DEVICE_MAC, mac);
				cache.put(KEY_DEVICE_VERSION, version);
			}
		}
		
	}

	/**
	 * Stores only the MAC; any exception, including one from a null value, is caught and logged.
	 */
	private static void handlerA55Mac(String value) {
		try {
			JSONObject macAndVersion = new JSONObject(value);
			String mac = macAndVersion.optString(
					"mac");
			cache.put(KEY_DEVICE_MAC, mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void handleOldUpgradeData(String value) {
		// Only null is rejected here; an empty string reaches the JSONObject constructor, fails to
		// parse and leaves the cache unchanged.
		if (value != null) {
			JSONObject macAndVersion = null;
			try {
				macAndVersion = new JSONObject(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (macAndVersion != null) {
				String mac = macAndVersion.optString(
						"mac");
				String version = macAndVersion.optString("version");
				cache.put(KEY_DEVICE_MAC, mac);
				cache.put(KEY_DEVICE_VERSION, version);
			}
		}
	}
	
	/**
	 * Only sends the query; this method does not read or store a response.
	 */
	public void requrestSettingData() {
		SKYDeviceController.sharedDevicesController().getSystemManager().querySystemSettingInfo();
	}

	public void requestPlayData() {
		SKYDeviceController.sharedDevicesController().getMediaManager().queryPlayerStatues();
	}

	private void requestResourceData() {
		// Resource data is queried only when the reported protocol version is "NEW"; otherwise
		// nothing is sent.
		if (SRTDEVersion.getDEVersion().equals("NEW")) {
			SKYDeviceController.sharedDevicesController().getMediaManager().queryResourceData();
		}
	}

	public void requestVolumeData() {
		if (SRTDEVersion.getDEVersion().equals("NEW")) {
			SKYDeviceController.sharedDevicesController().getSystemManager()
					.executeQueryCommand(SkyDEServiceInfoEnum.SKY_INFO_GET_VOLUME.toString(),
							
							new SRTAPIManagerBase.OnQueryListener() {
						
						@Override
						public void onReceive(String method, String arg) {
							// The reply is used only if it names the volume command, and it is
							// then parsed by handleVolumeData on this instance.
							if (method.equals(SkyDEServiceInfoEnum.SKY_INFO_GET_VOLUME.toString())) {
								handleVolumeData(arg);
							}
						}
					});
		}
	}
	
	public int getType() {
		// Returns -1 when the monitor mode key was never stored.
		return !cache.containsKey(KEY_MONITOR_MODE) ? -1 : (int) cache.get(KEY_MONITOR_MODE);
	}

	public void setOnChangeListener(OnMonitorCacheChangeListener changeListener) {
		// Duplicates, judged by equals, are ignored. There is no way to remove a listener, so
		// every registered listener stays in the static list.
		if (!changeListenerList.contains(changeListener)) {
			changeListenerList.add(changeListener);
		}
	}
	
	public interface OnMonitorCacheChangeListener {
		void onChanged(String key, String value);
	}

	/**
	 * 清除MonitorCache中缓存的所有数据
	 */
	public static void clear() {
		cache.clear();
	}

	/**
	 * Listeners are called synchronously on the caller's thread, and only for the volume key. The
	 * value is converted with string concatenation, so 35 is delivered as "35".
	 */
	public void saveToCache(String key, Object obj) {
		cache.put(key, obj);
		if (key.equals(KEY_VOLUME_VALUE)) {
			for (OnMonitorCacheChangeListener listener : changeListenerList) {
				listener.onChanged(KEY_VOLUME_VALUE, obj + "");
			}
		}
	}

	public Object get(String key) {
		return cache.get(key);
	}

	public boolean isPlaying() {
		return isPlaying;
	}
	
	public void setIsPlaying() {
		// Overrides the flag directly; the next parsed message may set it again.
		isPlaying = true;
	}
	
	public void setNotPlaying() {
		isPlaying = false;
	}

	public static String getString(String key) {
		// Returns "unknown" for a missing key; a non-String value, such as the Integer under
		// "curTime", would make the cast throw.
		return cache.get(key) == null ? "unknown" : (String) cache.get(key);
	}

	public static String getString(String key, String def) {
		// Returns def only when the key is missing; a non-String value still makes the cast throw.
		return cache.get(key) != null ? (String) cache.get(key) : def;
	}
	
	public int getInt(String key, int def) {
		int value = def;
		Object object = cache.get(key);
		if (object != null) {
			try {
				// A value that is not an Integer, such as the Boolean under "isMute", fails the
				// cast, and def is returned instead.
				value = (int) object;
			} catch (Exception e) {
				// not an Integer: keep the default
			}
		}
		
		return value;
	}
}
