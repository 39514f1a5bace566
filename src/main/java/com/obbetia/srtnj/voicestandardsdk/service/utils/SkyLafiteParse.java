/*
 * Turns speech recognition results into display text and typed intention objects, using static
 * methods that share no state. parseResult and parseLafiteContents read a Bundle's status, amount,
 * content and semantic_result keys and build a line of recognized words followed by pretty-printed
 * semantic JSON. parseLafiteInfo maps a SpeechSemResult's semantic JSON into SkyLafiteInfo with
 * fastjson and adds the recognized text to it. parseLafiteRstResponde and parseLafiteRstDetail
 * resolve the intention string to an IBaseLafites.Intention constant, re-serialize the responde or
 * detail part to JSON and parse it into the class chosen for that intention. parseLafitePostInfo
 * packs an info object, an error code and TV info into one post object.
 */
package com.obbetia.srtnj.voicestandardsdk.service.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.intention.aircondition.AirconditionDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.app.AppDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.baike.BaikeDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.baike.BaikeResponde;
import com.obbetia.srtnj.voicestandardsdk.intention.camera.CameraDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.command.CommandDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.doudizhu.DoudizhuDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.fridge.FridgeDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.hydrofilter.HydrofilterDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.instruction.InstructionDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.joke.JokeResponde;
import com.obbetia.srtnj.voicestandardsdk.intention.music.MusicDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.player.PlayerDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.setting.SettingDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.stock.StockResponde;
import com.obbetia.srtnj.voicestandardsdk.intention.talking.TalkingDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.telephone.TelephoneDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.tvstation.StationDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.video.VideoDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.washingmachine.WashMachineDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.WeatherDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.WeatherResponde;
import com.obbetia.srtnj.voicestandardsdk.showcase.ShowCaseDetail;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteRstInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.post.SkyLafitePostInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.post.SkyLafiteTvInfo;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.utils.FormatJSONStr;
import com.evrovan.speech.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SkyLafiteParse {
    private static final String TAG = "SkyLafiteParse";
    /**
     * Recognized words are added only when status is above 1 and amount is positive, and semantic
     * JSON only when status is exactly 2. For example, status 3, amount 1, content ["a","b"] gives
     * "a b \n". Status 2 with an empty semantic_result gives "a b \nsemantic_result:".
     */
    public static String parseResult(Bundle asrResultBundle) {
        StringBuffer debugInfo = new StringBuffer();
        // Bundle.getInt returns 0 for a missing key, so a Bundle without status or amount skips
        // both blocks and yields an empty string.
        int status = asrResultBundle.getInt("status");
        int amount = asrResultBundle.getInt("amount");
        debugInfo.append("status").append(":").append(status).append("\n");
        debugInfo.append("amount").append(":").append(amount).append("\n");

        StringBuffer displayContent = new StringBuffer();
        if (status > 1 && amount > 0) {
            debugInfo.append("content:\n");
            // When this branch runs, content must be present, because size() is called on it with
            // no null check.
            ArrayList<String> content = asrResultBundle.getStringArrayList("content");

            for (int i = 0; i < content.size(); i++) {
                debugInfo.append(content.get(i)).append(" ");
                displayContent.append(content.get(i)).append(" ");
            }
            debugInfo.append("\n");
            displayContent.append("\n");
        }

        if (status == 2 && amount > 0) {
            String semanicsResStr = asrResultBundle.getString("semantic_result");
            displayContent.append("semantic_result").append(":");
            // A null or empty semantic string returns the text built so far, ending with the bare
            // "semantic_result:" label.
            if (TextUtils.isEmpty(semanicsResStr)) {
                return displayContent.toString();
            }

            try {
                // Parsing into JSONObject rejects text that is not a JSON object; in that case
                // only the label is kept and the error is logged.
                JSONObject semanicsResObj = new JSONObject(semanicsResStr);
                try {
                    // The formatted JSON is encoded as UTF-8 and decoded again with the platform
                    // default charset before it is appended.
                    String formatSemanticsRes = new String(FormatJSONStr.format(semanicsResObj.toString()).getBytes("utf-8"));
                    displayContent.append(formatSemanticsRes);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.loge("parsing semantics res json error:" + e.toString());
            }
        }

        return displayContent.toString();
    }

    /**
     * Returns null when the argument is null, when fastjson yields null, or when any exception is
     * caught; otherwise the object holds the recognized strings as well as the semantic fields.
     */
    public static SkyLafiteInfo parseLafiteInfo(SpeechSemResult asrResultBundle) {
        SkyLafiteInfo mSkyLafiteInfo = null;
        List<String> contentlist = new ArrayList<>();
        try {
            Log.e(TAG, "asrResultBundle: " + asrResultBundle.toString());
            List<String> asrRes = asrResultBundle.getContent();
            // A null or empty recognition list leaves contentlist empty, so no text is added
            // later.
            if (asrRes != null && asrRes.size() > 0) {
                for (int i = 0; i < asrRes.size(); i++) {
                    contentlist.add(asrRes.get(i));
                }
            }

            String semanticsResStr = asrResultBundle.getSemanticResult();
            Log.e(TAG, "semanticsResStr: " + semanticsResStr);
            if (semanticsResStr != null && !TextUtils.isEmpty(semanticsResStr)) {
                // The semantic string is checked and normalised through JSONObject and the
                // formatter before fastjson maps it. Malformed JSON throws here and the method
                // returns null.
                JSONObject semanticsResObj = new JSONObject(semanticsResStr);
                String formatSemanticsRes = new String(FormatJSONStr.format(semanticsResObj.toString()).getBytes("utf-8"));
                mSkyLafiteInfo = JSON.parseObject(formatSemanticsRes, SkyLafiteInfo.class);
                if (mSkyLafiteInfo != null) {
                    // The recognized strings go after whatever the list returned by getContent()
                    // already holds from the semantic JSON. The order is kept.
                    mSkyLafiteInfo.getContent().addAll(contentlist);
                    Log.e(TAG, mSkyLafiteInfo.toString());
                } else {
                    Log.e(TAG, "mSkyLafiteInfo is null!");
                }
            } else {
                // Without semantic text the result is a fresh SkyLafiteInfo that carries only the
                // recognized strings, so a non-null object still comes back.
                Log.e(TAG, "skyLafiteInfo semanticsResStr is null");
                mSkyLafiteInfo = new SkyLafiteInfo();
                mSkyLafiteInfo.getContent().addAll(contentlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mSkyLafiteInfo;
    }

    /**
     * Builds the same display string as parseResult for the same Bundle, with the same status and
     * amount rules.
     */
    public static String parseLafiteContents(Bundle asrResultBundle) {
        StringBuffer debugInfo = new StringBuffer();
        int status = asrResultBundle.getInt("status");
        int amount = asrResultBundle.getInt("amount");
        debugInfo.append("status").append(":").append(status).append("\n");
        debugInfo.append("amount").append(":").append(amount).append("\n");

        StringBuffer displayContent = new StringBuffer();
        if (status > 1 && amount > 0) {
            debugInfo.append("content:\n");
            ArrayList<String> content = asrResultBundle.getStringArrayList("content");

            for (int i = 0; i < content.size(); i++) {
                debugInfo.append(content.get(i)).append(" ");
                displayContent.append(content.get(i)).append(" ");
            }
            debugInfo.append("\n");
            displayContent.append("\n");
        }

        if (status == 2 && amount > 0) {
            String semanicsResStr = asrResultBundle.getString("semantic_result");
            displayContent.append("semantic_result").append(":");
            if (TextUtils.isEmpty(semanicsResStr)) {
                return displayContent.toString();
            }

            try {
                JSONObject semanicsResObj = new JSONObject(semanicsResStr);
                try {
                    String formatSemanticsRes = new String(FormatJSONStr.format(semanicsResObj.toString()).getBytes("utf-8"));
                    displayContent.append(formatSemanticsRes);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.loge("parsing semantics res json error:" + e.toString());
            }
        }

        return displayContent.toString();
    }

    /**
     * Only WEATHER, STOCK, BAIKE and JOKE produce an object; any other constant falls out of the
     * switch and returns null. The intention is upper-cased first, so "weather" resolves to
     * WEATHER. A name with no matching constant makes Enum.valueOf throw, and the method returns
     * null.
     */
    public static Object parseLafiteRstResponde(SkyLafiteRstInfo info) {
        try {
            IBaseLafites.Intention intention = Enum.valueOf(IBaseLafites.Intention.class, info.getIntention().toUpperCase());
            // The untyped responde is serialized back to JSON text so it can be parsed into the
            // class chosen below.
            String infoStr = JSON.toJSONString(info.getResponde());
            Log.e(TAG, "intention: " + intention);
            Log.e(TAG, "infoStr: " + infoStr);
            switch (intention) {
                case WEATHER:
                    WeatherResponde weatherResponde = JSON.parseObject(infoStr, WeatherResponde.class);
                    // If parsing yields null, this toString call throws, and the outer catch makes
                    // the method return null.
                    Log.e(TAG, "weatherResponde: " + weatherResponde.toString());
                    return weatherResponde;
                case STOCK:
                    StockResponde stockResponde = JSON.parseObject(infoStr, StockResponde.class);
                    Log.e(TAG, "stockResponde: " + stockResponde.toString());
                    return stockResponde;
                case BAIKE:
                    BaikeResponde baikeResponde = JSON.parseObject(infoStr, BaikeResponde.class);
                    Log.e(TAG, "baikeResponde: " + baikeResponde.toString());
                    return baikeResponde;
                case JOKE:
                    JokeResponde jokeResponde = null;
                    // The joke parse has its own try, so a failure here moves on to the fallback
                    // below and does not abort the method.
                    try {
                        jokeResponde = JSON.parseObject(infoStr, JokeResponde.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jokeResponde == null) {
                        // The fallback parses the responde's own toString() text, not its fastjson
                        // serialization. This second attempt is not guarded locally, so its
                        // failure reaches the outer catch and returns null.
                        jokeResponde = JSON.parseObject(info.getResponde().toString(), JokeResponde.class);
                    }
                    // String concatenation logs a null result as "null" without throwing, so a
                    // null joke object is returned as it is.
                    Log.e(TAG, "jokeResponde: " + jokeResponde);
                    return jokeResponde;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps each of nineteen intentions to its detail class; TV_INSTRUCTION yields StationDetail.
     * Unknown intention strings, null arguments and parse failures all return null through the
     * catch.
     */
    public static Object parseLafiteRstDetail(SkyLafiteRstInfo info) {
        try {
            IBaseLafites.Intention intention = Enum.valueOf(IBaseLafites.Intention.class, info.getIntention().toUpperCase());
            // The detail is serialized to JSON text first, so each case parses the same string
            // into its own class.
            String detail = JSON.toJSONString(info.getDetail());
            switch (intention) {
                case WEATHER:
                    WeatherDetail weatherDetail = JSON.parseObject(detail, WeatherDetail.class);
                    // As in the other cases that call toString, a null parse result throws here
                    // and is turned into a null return by the catch.
                    Log.d(TAG, "weatherDetail: " + weatherDetail.toString());
                    return weatherDetail;
                case BAIKE:
                    BaikeDetail baikeDetail = JSON.parseObject(detail, BaikeDetail.class);
                    Log.d(TAG, "baikeDetail: " + baikeDetail.toString());
                    return baikeDetail;
                case TALKING:
                    TalkingDetail talkingDetail = JSON.parseObject(detail, TalkingDetail.class);
                    Log.d(TAG, "talkingDetail: " + talkingDetail.toString());
                    return talkingDetail;
                case VIDEO:
                    VideoDetail videoDetail = JSON.parseObject(detail, VideoDetail.class);
                    Log.d(TAG, "videoDetail: " + videoDetail.toString());
                    return videoDetail;
                case INSTRUCTION:
                    InstructionDetail instructionDetail = JSON.parseObject(detail, InstructionDetail.class);
                    Log.d(TAG, "instructionDetail: " + instructionDetail.toString());
                    return instructionDetail;
                case SETTING:
                    SettingDetail settingDetail = JSON.parseObject(detail, SettingDetail.class);
                    Log.d(TAG, "settingDetail: " + settingDetail.toString());
                    return settingDetail;
                case PLAYER:
                    PlayerDetail playerDetail = JSON.parseObject(detail, PlayerDetail.class);
                    Log.d(TAG, "playerDetail: " + playerDetail.toString());
                    return playerDetail;
                case CAMERA:
                    CameraDetail cameraDetail = JSON.parseObject(detail, CameraDetail.class);
                    Log.d(TAG, "cameraDetail: " + cameraDetail.toString());
                    return cameraDetail;
                case AIRCONDITION:
                    AirconditionDetail airconditionDetail = JSON.parseObject(detail, AirconditionDetail.class);
                    Log.d(TAG, "airconditionDetail: " + airconditionDetail.toString());
                    return airconditionDetail;
                case TELEPHONE:
                    TelephoneDetail telephoneDetail = JSON.parseObject(detail, TelephoneDetail.class);
                    Log.d(TAG, "telephoneDetail: " + telephoneDetail.toString());
                    return telephoneDetail;
                case COMMAND:
                    CommandDetail commandDetail = JSON.parseObject(detail, CommandDetail.class);
                    Log.d(TAG, "commandDetail: " + commandDetail.toString());
                    return commandDetail;
                case MUSIC:
                    MusicDetail musicDetail = JSON.parseObject(detail, MusicDetail.class);
                    Log.d(TAG, "musicDetail: " + musicDetail.toString());
                    return musicDetail;
                case TV_INSTRUCTION:
                    StationDetail stationDetail = JSON.parseObject(detail, StationDetail.class);
                    Log.d(TAG, "stationDetail: " + stationDetail.toString());
                    return stationDetail;
                case DOUDIZHU:
                    DoudizhuDetail doudizhuDetail = JSON.parseObject(detail, DoudizhuDetail.class);
                    Log.d(TAG, "doudizhuDetail: " + doudizhuDetail.toString());
                    return doudizhuDetail;
                case APP:
                    AppDetail appDetail = JSON.parseObject(detail, AppDetail.class);
                    Log.d(TAG, "appDetail: " + appDetail.toString());
                    return appDetail;
                case SHOWCASE:
                    ShowCaseDetail showCaseDetail = JSON.parseObject(detail, ShowCaseDetail.class);
                    Log.d(TAG, "showCaseDetail: " + showCaseDetail.toString());
                    return showCaseDetail;
                case WASHING_MACHINE:
                    WashMachineDetail washMachineDetail = JSON.parseObject(detail, WashMachineDetail.class);
                    Log.d(TAG, "washMachineDetail: " + washMachineDetail.toString());
                    return washMachineDetail;
                case FRIDGE:
                    FridgeDetail fridgeDetail = JSON.parseObject(detail, FridgeDetail.class);
                    // Concatenation does not call toString directly, so a null FridgeDetail is
                    // logged and returned as null without throwing.
                    Log.d(TAG, "fridgeDetail: " + fridgeDetail);
                    return fridgeDetail;
                case HYDROFILTER:
                    HydrofilterDetail hydrofilterDetail = JSON.parseObject(detail, HydrofilterDetail.class);
                    // Like the fridge case, a null parse result is logged as "null" and returned
                    // without an exception.
                    Log.d(TAG, "hydrofilterDetail: " + hydrofilterDetail);
                    return hydrofilterDetail;
                // Intentions with no detail class are logged with their serialized detail and fall
                // through to the null return.
                default:
                    Log.d(TAG, "intention: " + intention);
                    Log.d(TAG, "detail: " + detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The three arguments are passed to the setters as given, and any of them may be null. The
     * result is null only if construction or one of the setters throws.
     */
    public static SkyLafitePostInfo parseLafitePostInfo(SkyLafiteInfo skyLafiteInfo, String errorCode, SkyLafiteTvInfo skyLafiteTvInfo) {
        SkyLafitePostInfo mSkyLafitePostInfo = null;
        try {
            mSkyLafitePostInfo = new SkyLafitePostInfo();
            mSkyLafitePostInfo.setTv_info(skyLafiteTvInfo);
            mSkyLafitePostInfo.setSougou_error(errorCode);
            mSkyLafitePostInfo.setSougou_content(skyLafiteInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mSkyLafitePostInfo;
    }
}
