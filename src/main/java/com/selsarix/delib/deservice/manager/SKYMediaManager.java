/*
 * Builds play requests for a remote media player and sends each one as a SKY_COMMAND_PLAYER_PLAY
 * command through the inherited executeCommand. It also issues info queries and passes incoming
 * notifications to listeners. The short push methods fill in defaults and call the 11-argument
 * pushMedia, which hands everything to newPushMedia. newPushMedia switches on MEDIA_TYPE to decide
 * which keys go into a fresh SRTDEData payload. The 4-argument pushLive builds its own payload and
 * skips that switch. onReceiveNotifyInfo finds a reply's listener by key in the inherited
 * mQueryListenerMap.
 */
package com.selsarix.delib.deservice.manager;

import android.util.Log;

import com.selsarix.delib.deservice.data.SRTDEData;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.delib.deservice.def.SkyMediaParseStatus;
import com.selsarix.delib.deservice.def.SkyMediaType;

import java.util.List;

import org.json.JSONObject;

public class SKYMediaManager extends SRTAPIManagerBase {

    /**
     * Picks the branch in newPushMedia. MEDIA_TYPE_ONLINE is still sent with mediaType
     * MEDIA_VIDEO, but it is the only type sent as unparsed.
     */
    public enum MEDIA_TYPE {
        MEDIA_TYPE_IMAGE,
        MEDIA_TYPE_MUSIC,
        MEDIA_TYPE_VIDEO,
        MEDIA_TYPE_LIVE,
        MEDIA_TYPE_ONLINE,

    }

    /**
     * Passed as the extra argument by pushMusic, pushImage, pushVideo and pushOnlineSource. Only
     * the MEDIA_TYPE_VIDEO branch writes extra into the payload, so the other types drop it.
     */
    private static final String MEDIA_SOURCE_OTHER = "1";

    /**
     * Passed as extra by pushLive(title, url). The MEDIA_TYPE_LIVE branch does not write extra, so
     * this value is not sent.
     */
    private static final String MEDIA_SOURCE_LIVE_TELECAST = "-2";
    private APICallResult callsuccess = new APICallResult(RESULTTYPE.API_CALL_SUCCESS, "");

    public SKYMediaManager() {
        super();
    }

    public SKYMediaManager(String manager_name) {
        super(manager_name);
    }

    /**
     * These four shortcuts send an empty source and resourceId, historyId 0 and duration 0. For
     * video and music, that duration becomes seekTime 0.
     */
    public void pushMusic(String title, String url) {
        pushMedia("", MEDIA_SOURCE_OTHER,  SKYMediaManager.MEDIA_TYPE.MEDIA_TYPE_MUSIC, title, url, "", 0, 0);
    }
    public void pushLive(String title, String url) {
        pushMedia("", MEDIA_SOURCE_LIVE_TELECAST,  SKYMediaManager.MEDIA_TYPE.MEDIA_TYPE_LIVE, title, url, "", 0, 0);
    }
    public void pushImage(String title, String url) {
        pushMedia("", MEDIA_SOURCE_OTHER,  SKYMediaManager.MEDIA_TYPE.MEDIA_TYPE_IMAGE, title, url, "", 0, 0);
    }
    public void pushVideo(String title, String url) {
        pushMedia("", MEDIA_SOURCE_OTHER,  SKYMediaManager.MEDIA_TYPE.MEDIA_TYPE_VIDEO, title, url, "", 0, 0);
    }

    /**
     * Defaults resourceId, mediaId and childId to empty strings, historyId to 0 and thirdResource
     * to null.
     */
    public void pushMedia(String source, String extra, MEDIA_TYPE mediaType, String title, String preUrl, int duration) {
        pushMedia(source, extra, mediaType, title, preUrl, "", 0, duration, "", "", null);
    }

    /**
     * Fixes the type to MEDIA_TYPE_ONLINE with extra MEDIA_SOURCE_OTHER. thirdResource is always
     * null here, so that key is sent only when callers use the 11-argument pushMedia directly.
     */
    public void pushOnlineSource(String source, String title, String preUrl, String resourceId, long historyId, int duration, String mediaId, String childId) {
        pushMedia(source, MEDIA_SOURCE_OTHER, MEDIA_TYPE.MEDIA_TYPE_ONLINE, title, preUrl, resourceId, historyId, duration, mediaId, childId, null);

    }

    public void pushMedia(String source, String extra, MEDIA_TYPE mediaType, String title, String preUrl, String resourceId, long historyId, int duration) {
        pushMedia(source, extra, mediaType, title, preUrl, resourceId, historyId, duration, "", "", null);
    }

    /**
     * The only public overload that accepts a thirdResource JSON object.
     */
    public void pushMedia(String source, String extra, MEDIA_TYPE mediaType, String title, String preUrl, String resourceId, long historyId, int duration, String mediaId, String childId, JSONObject thirdResource) {
        newPushMedia( source,  extra,  mediaType,  title,  preUrl,  resourceId,  historyId,  duration,  mediaId,  childId,  thirdResource);
    }

    /**
     * A null mediaType throws NullPointerException at the switch, as Java does for enum switches.
     * Every branch creates its own SRTDEData and sends it at once, so no payload state is kept
     * between calls. The preUrl argument is always written under "url". Except for
     * MEDIA_TYPE_ONLINE, the "preUrl" key gets the literal text "null".
     */
    private void newPushMedia(String source, String extra, MEDIA_TYPE mediaType, String title, String preUrl, String resourceId, long historyId, int duration, String mediaId, String childId, JSONObject thirdResource) {
        SRTDEData data = null;
        switch (mediaType) {
            case MEDIA_TYPE_IMAGE:
                data = new SRTDEData();
                data.addValue("mediaType", SkyMediaType.MEDIA_PICTURE.toString());
                data.addValue("preUrl", "null");
                data.addValue("url", preUrl);
                data.addValue("name", title);
                data.addValue("isOnline", "0");
                // The ordinal is sent as a string, so reordering the SkyMediaParseStatus constants
                // changes the number the receiver sees.
                data.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_PARSED.ordinal()));
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), data.toString());
                break;
            case MEDIA_TYPE_VIDEO:
                data = new SRTDEData();
                data.addValue("mediaType", SkyMediaType.MEDIA_VIDEO.toString());
                data.addValue("preUrl", "null");
                data.addValue("url", preUrl);
                data.addValue("name", title);
                data.addValue("extra", extra);
                // The duration argument is sent under seekTime.
                data.addValue("seekTime", duration);
                data.addValue("needHistory", "false");
                data.addValue("isOnline", "0");
                data.addValue("phone", "true");
                data.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_PARSED.ordinal()));
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), data.toString());
                break;
            case MEDIA_TYPE_MUSIC:
                data = new SRTDEData();
                data.addValue("mediaType", SkyMediaType.MEDIA_AUDIO.toString());
                data.addValue("preUrl", "null");
                data.addValue("url", preUrl);
                data.addValue("name", title);
                data.addValue("seekTime", duration);
                data.addValue("isOnline", "0");
                data.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_PARSED.ordinal()));
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), data.toString());
                break;

            case MEDIA_TYPE_LIVE:
                data = new SRTDEData();
                data.addValue("mediaType", SkyMediaType.MEDIA_LIVE.toString());
                data.addValue("preUrl", "null");
                data.addValue("url", preUrl);
                data.addValue("name", title);
                data.addValue("isOnline", "1");
                data.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_PARSED.ordinal()));

                // The JSONObject is serialized with toString() and stored as a string value.
                if (thirdResource != null) {
                    data.addValue("thirdResource", thirdResource.toString());
                }
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), data.toString());
                break;

            case MEDIA_TYPE_ONLINE:
                // Only this branch sends source, historyId and needHistory "true", and it sends
                // resourceId under "userId". It is also the only branch marked MEDIA_URL_UNPARSE.
                data = new SRTDEData();
                data.addValue("source", source);
                data.addValue("mediaType", SkyMediaType.MEDIA_VIDEO.toString());
                data.addValue("preUrl", preUrl);
                data.addValue("url", preUrl);
                data.addValue("name", title);
                data.addValue("userId", resourceId);
                data.addValue("historyId", historyId);
                data.addValue("seekTime", duration);
                data.addValue("mediaID", mediaId);
                data.addValue("childId", childId);
                data.addValue("needHistory", "true");
                data.addValue("isOnline", "1");
                data.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_UNPARSE.ordinal()));

                if (thirdResource != null) {
                    data.addValue("thirdResource", thirdResource.toString());
                }
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), data.toString());
                break;
        }

    }

    /**
     * preUrl must not be null, because endsWith is called on it before anything is sent. A null
     * list still produces a "urlList" key.
     */
    public void pushLive(String mediaId, String title, String preUrl, List<String> list) {
        SRTDEData data = null;
        data = new SRTDEData();
        data.addValue("mediaType", SkyMediaType.MEDIA_LIVE.toString());
        data.addValue("preUrl", "null");

        // strip the trailing parse marker from the url
        String url = preUrl;
        // The suffix is cut at its first occurrence. For example, "ch1" followed by the marker
        // becomes "ch1". A URL that carries the marker but does not end with it is sent unchanged.
        if(preUrl.endsWith("?skyworthneedparse")) {
            url = preUrl.substring(0,preUrl.indexOf("?skyworthneedparse"));
        }
        data.addValue("url", url);
        data.addValue("name", title);
        data.addValue("mediaID", mediaId);
        if (list != null) {
            // A null list is sent as an empty string, so receivers always find a "urlList" key.
            data.addValue("urlList", list);
        }else {
            data.addValue("urlList", "");
        }

        data.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_PARSED.ordinal()));
        // Logs the complete payload, URL included, at info level.
        Log.i("hq","data.toString()="+data.toString());
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), data.toString());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 下面是查询接口
    ///////////////////////////////////////////////////////////////////////////
    public void queryPlayData(OnQueryListener onQueryListener) {
        // Passes the listener to executeQueryCommand. The reply comes back through
        // onReceiveNotifyInfo, which looks the listener up by strKey.
        executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString(), onQueryListener);
    }

    public void queryResourceData() {
        // Sends the query without a listener, so this class has no callback for the reply.
        executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_RESOURCEDATA.toString());
    }

    public void queryPlayerStatues() {
        // Sends the same SKY_INFO_GET_PLAYDATA info command as queryPlayData, without a listener.
        executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString());
    }

    ///////////////////////////////////////////////////////////////////////////
    //从网络接来的查询，通知
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onReceiveNotifyInfo(String curCommand, String strKey, String strValue) {
        // Only strKey selects the listener; curCommand is not used. A notification with no
        // registered listener is dropped without any error.
        SRTAPIManagerBase.OnQueryListener onQueryListener = mQueryListenerMap.get(strKey);
        if (onQueryListener != null) {
            onQueryListener.onReceive(strKey, strValue);
        }

    }

}
