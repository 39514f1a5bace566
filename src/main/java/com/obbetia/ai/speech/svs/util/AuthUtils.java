/*
 * Builds an HTTP Authorization value. The current UTC time, formatted to the second, is appended
 * to the subscription text and signed with HMAC-SHA256 under the secret. The signature is then
 * joined with the key and that same time, so the receiver can rebuild the signed text from the
 * header alone.
 */
package com.obbetia.ai.speech.svs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AuthUtils {

    /**
     * 生成认证字段
     * @param credentialkey
     * @param credentialsecrect
     * @param subscription
     * @return
     * @throws Exception
     */
    public static String getAuthorization(final String credentialkey,final String credentialsecrect, String subscription) throws Exception{

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.CHINA);

        // Fixing the zone to GMT makes the same instant give the same Datetime text whatever time
        // zone the device uses.
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/GMT"));
        String datetime = sdf.format(date);
        String authStr = HmacUtils.HMACSHA256(subscription+datetime,credentialsecrect);

        String authorization = "TVS-HMAC-SHA256-BASIC CredentialKey="+credentialkey+", Datetime="+datetime+", Signature="+authStr;

        return authorization;
    }
}
