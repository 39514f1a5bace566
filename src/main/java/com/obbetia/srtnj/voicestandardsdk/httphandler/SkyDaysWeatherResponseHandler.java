/*
 * Builds a multi-day weather view from an HTTP reply and a recognition result, then posts it to
 * the Handler as message 26 under "skyDaysWeather". parseResponse reads the "days" array into
 * SkyWeatherDaysInfo objects. It takes the air quality and state from the parsed response of the
 * first final result, and the place and current date from its parsed detail. From these it
 * composes a spoken answer. Any exception, including a missing or empty "days" list, ends in
 * message 9 with the weather error code. That message is sent by parseResponse on a successful
 * request and by onFailure on a failed one, and the null result it leaves is ignored by onSuccess.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.SkyWeatherDaysInfo;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.SkyWeatherViewInfo;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.WeatherDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.WeatherResponde;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.WeatherResult;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyLafiteParse;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteRstInfo;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

public class SkyDaysWeatherResponseHandler extends BaseJsonHttpResponseHandler<SkyWeatherViewInfo> {

    private final static String TAG = SkyDaysWeatherResponseHandler.class.getSimpleName();


    private Handler mHandler;
    /**
     * Recognition info for this request; its first final result feeds both SkyLafiteParse calls,
     * and its input goes on every message.
     */
    private SkyLafiteInfo skyLafiteInfo;
    public SkyDaysWeatherResponseHandler(Handler handler, SkyLafiteInfo mSkyLafiteInfo) {
        mHandler = handler;
        skyLafiteInfo = mSkyLafiteInfo;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SkyWeatherViewInfo result) {
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure rawJsonData >> " + rawJsonData);
        Log.e(TAG, "onFailure throwable >> " + throwable.getMessage());
        Log.e(TAG, "onFailure errorResponse >> " + result);

        Message msg = mHandler.obtainMessage(9);
        Bundle bb = new Bundle();
        bb.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_WEATHER.value());
        bb.putString("INPUT", skyLafiteInfo.getInput());
        msg.setData(bb);
        msg.sendToTarget();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SkyWeatherViewInfo result) {
        if(result != null) {
            try{
                Log.d(TAG, "onSuccess" + result.toString());
                    Message m = mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putParcelable("skyDaysWeather", result);
                    m.setData(b);
                    m.what = 26;
                    mHandler.sendMessage(m);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected SkyWeatherViewInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        show(rawJsonData);
        Log.d(TAG, "parseResponse>" + isFailure);
        try{
            // Parsing to a Map first lets the presence of "days" be checked before that part is
            // parsed into typed objects.
            Map jsons = JSON.parseObject(rawJsonData, Map.class);
            // A reply without "days", or with an empty list, takes the error path.
            if(jsons.containsKey("days")){
                List<SkyWeatherDaysInfo> list = JSON.parseArray(jsons.get("days").toString(), SkyWeatherDaysInfo.class);
                if(list != null && list.size() > 0){
                    SkyWeatherViewInfo resultInfo = new SkyWeatherViewInfo();
                    resultInfo.setInput(skyLafiteInfo.getInput());
                    resultInfo.setDaysWeatherInfo(list);
                    // get(0) needs a non-empty final result list; otherwise it throws into the
                    // catch and the whole reply is reported as an error even though the days
                    // parsed.
                    List<SkyLafiteRstInfo> resultList = skyLafiteInfo.getFinal_result();
                    SkyLafiteRstInfo skyLafiteRstInfo = resultList.get(0);
                    // A response of another type makes the cast throw into the error path, while a
                    // null response just leaves aqi and state unset.
                    WeatherResponde weatherResponde = (WeatherResponde) SkyLafiteParse.parseLafiteRstResponde(skyLafiteRstInfo);
                    if(weatherResponde != null){
                        WeatherResult weatherResult = weatherResponde.getResult();
                        if(weatherResult != null){
                            resultInfo.setAqi(weatherResult.getAqi());
                            resultInfo.setState(weatherResult.getState());
                        }
                    }

                    // Without a detail the answer stays unset, but the view info with its days is
                    // still returned.
                    WeatherDetail weatherDetail = (WeatherDetail) SkyLafiteParse.parseLafiteRstDetail(skyLafiteRstInfo);
                    if(weatherDetail != null){
                        // If getDate() returns null, the exception here discards the whole result
                        // and posts the error.
                        resultInfo.setCurrentDate(weatherDetail.getDate().getValue());
                        resultInfo.setPlace(weatherDetail.getPlace());
                        StringBuilder builder = new StringBuilder();
                        builder.append(resultInfo.getPlace());
                        // Only days whose date equals the current date add text, and the index
                        // picks the wording: 0 today, 1 tomorrow, 2 the day after, later indexes a
                        // generic label. For example, a current date equal to entry 1's date
                        // appends the tomorrow text with its weather, then the maximum and minimum
                        // degrees. With no match the answer holds only the place and the optional
                        // air quality and state; if several entries match, each one appends its
                        // text.
                        for(int i = 0; i < list.size(); i++ ) {
                            SkyWeatherDaysInfo info = list.get(i);

                            if (!TextUtils.isEmpty(resultInfo.getCurrentDate())) {
                                if (resultInfo.getCurrentDate().equals(info.getDate())) {
                                    switch (i) {
                                        case 0:
                                            builder.append("今天天气" + info.getWeather());
                                            break;
                                        case 1:
                                            builder.append("明天天气" + info.getWeather());
                                            break;
                                        case 2:
                                            builder.append("后天天气" + info.getWeather());
                                            break;
                                        default:
                                            builder.append("所查询天气" + info.getWeather());
                                            break;
                                    }
                                    builder.append(",最高温度" + info.getMaxDegree() + "摄氏度,最低温度" + info.getMinDegree() + "摄氏度");
                                    // Wind is spoken only when both the wind and the flow values
                                    // are non-empty.
                                    if(!TextUtils.isEmpty(info.getWind()) && !TextUtils.isEmpty(info.getFlow())) {
                                        builder.append("," + info.getWind() + info.getFlow() + "级");
                                    }
                                }
                            }
                        }
                        if(!TextUtils.isEmpty(resultInfo.getAqi())){
                            builder.append(",空气质量指数为" + resultInfo.getAqi());
                        }

                        if(!TextUtils.isEmpty(resultInfo.getState())) {
                            builder.append("," + resultInfo.getState());
                        }
                        String answer = builder.toString();
                        Log.d("TAG", "answer==" + answer);
                        resultInfo.setAnswer(answer);
                    }

                    return resultInfo;
                }
            }
            // Reached when "days" is absent or parses to a null or empty list; throwing sends this
            // case through the same catch as a parse error.
            throw new IllegalStateException("no days");
        }catch (Exception e){
            Log.d("TAG", "Exception==" + e.getMessage());
            // On a failed request onFailure posts the error itself, so this guard keeps it from
            // being sent twice.
            if (!isFailure) {
                Message msg = mHandler.obtainMessage(9);
                Bundle bb = new Bundle();
                bb.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_WEATHER.value());
                bb.putString("INPUT", skyLafiteInfo.getInput());
                msg.setData(bb);
                msg.sendToTarget();
            }
        }
        return null;
    }

    /**
     * Logs the trimmed text in slices of at most 4000 characters; a 10000-character body gives
     * slices starting at 0, 4000 and 8000, the last 2000 characters long, and each slice is
     * trimmed again before logging.
     */
    public void show(String text ){
        text = text.trim();
        int index = 0;
        int maxLength = 4000;
        String sub;
        while(index < text.length()) {
            // java的字符不允许指定超过总的长度end
            if (text.length() <= index + maxLength) {
                sub = text.substring(index);
            } else {
                sub = text.substring(index, index + maxLength);
            }
            index += maxLength;
            Log.d(TAG, sub.trim());
        }
    }
}
