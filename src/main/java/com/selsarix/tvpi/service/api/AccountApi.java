package com.selsarix.tvpi.service.api;

import android.graphics.Bitmap;

import com.selsarix.tvpi.data.device.TVSourceResp;
import com.selsarix.tvpi.library.data.user.AgoraUserInfo;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.service.request.CallbackReceiver2;

/**
 * The account service (passport): sign-in by SMS code or password, the user's records and the TV
 * source report. Obtained through ServiceLocator; each call is sent when its callback is set.
 */
public interface AccountApi {

    /** An image captcha of the given size; the SMS request must quote its text. */
    CallbackReceiver2<Bitmap> getImageCaptcha(int width, int height);

    /** Sends an SMS code to the phone, once the image captcha text is right. */
    CallbackReceiver2<Boolean> getSmsCaptcha(String phone, String imgCaptcha);

    /** Signs in (or registers) with the phone and the SMS code sent to it; gives the access token. */
    CallbackReceiver2<String> smsCaptchaLogin(String phone, String captcha);

    /** Signs in with account and password; gives the access token. */
    CallbackReceiver2<String> accountLogin(String account, String password);

    CallbackReceiver2<SelsarixUserInfo> getUserInfo(String accessToken);

    /** The video-call identity of the account (message-service id and token). */
    CallbackReceiver2<AgoraUserInfo> getAgoraUserInfo(String accessToken);

    /** Which content source the TV with this MAC uses. */
    CallbackReceiver2<TVSourceResp> getTVSource(String mac);

    /** Same, reporting the connected TV's model, version and name too. */
    CallbackReceiver2<TVSourceResp> getTVSource(String mac, String model, String version, String tvName);
}
