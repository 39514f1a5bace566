/*
 * Handles an online-setting reply. fastjson turns the body into a SkyOnlieSettingInfo, and its key
 * and value are written to preferences. The library calls parseResponse first and passes its
 * result to onSuccess or onFailure. Any parse error becomes null, so onSuccess then writes
 * nothing. The context given to the constructor is kept only for that preference write.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import cz.msebera.android.httpclient.Header;

public class SkyOnlineSettingHandler extends BaseJsonHttpResponseHandler<SkyOnlieSettingInfo> {
  	 /**
  	  * Kept for the lifetime of the handler; onSuccess needs it to reach preferences.
  	  */
  	 private Context mContext;
     private static final String TAG="SkyOnlineSettingHandler";
         public SkyOnlineSettingHandler(Context cxt){
        	 mContext = cxt;
         }
         @Override
         public void onFailure(int statusCode, Header[] headers,
                 Throwable throwable, String rawJsonData,
                 SkyOnlieSettingInfo errorResponse) {
       	  Log.e("SkyOnlineSettingHandler", "onFailure statusCode >> "+statusCode);
       	  Log.e("SkyOnlineSettingHandler", "onFailure rawJsonData >> "+rawJsonData);
       	  Log.e("SkyOnlineSettingHandler", "onFailure throwable >> "+throwable.getMessage());
       	  Log.e("SkyOnlineSettingHandler", "onFailure errorResponse >> "+errorResponse);
         }
         public void onSuccess(int statusCode, Header[] headers, String rawJsonData,
        		 SkyOnlieSettingInfo response) {
       	  // Null here means parseResponse failed, so no setting is stored and nothing else is
       	  // reported.
       	  if(response != null) {
       		  try {
       			  Log.d("SkyOnlineSettingHandler","onSuccess"+response.toString());
                     // Stores the server's key/value pair as given; a second reply with the same
                     // key goes through the same call again.
                     SkyVoicePreferencesWrapper.setOnlineSetting(mContext,response.key, response.value);

       		  } catch (Exception e) {
       			  e.printStackTrace();
       		  }
       	  }
         }
         
         @Override
         protected SkyOnlieSettingInfo parseResponse(String rawJsonData,
                 boolean isFailure) throws Throwable {
       	  Log.d("SkyOnlineSettingHandler","parseResponse>" + rawJsonData);
       	  Log.d("SkyOnlineSettingHandler","parseResponse>" + isFailure);
       	  SkyOnlieSettingInfo info = null;
       	  try {
       		  info = JSON.parseObject(rawJsonData, SkyOnlieSettingInfo.class);
       		// If parsing yields null, this toString throws, and the catch turns that into a null
       		// result as well.
       		Log.d("SkyOnlineSettingHandler","info>" + info.toString());
         } catch (Exception e) {
       	  e.printStackTrace();
       	  info = null;
         }
         return info;
	 }

}
