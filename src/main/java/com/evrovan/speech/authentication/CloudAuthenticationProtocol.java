/*
 * Performs one blocking license request. The query's app id, package name and device identifier
 * are joined into a form string, encrypted with EncryptUtil and POSTed to the license server. The
 * outcome is wrapped in a CloudAuthenticationResponse. Apart from a null query, which throws,
 * every failure is folded into the response's success flag and error code instead of being thrown.
 */
package com.evrovan.speech.authentication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CloudAuthenticationProtocol implements AutenticationErrorCode,
        IAuthenticationSetting, ICloudAuthenticationProtocol {

    /** The licence server's URL can be set with this system property (the tests point it at a stand-in). */
    public static final String PROP_AUTH_URL = "tvpi.speech.auth.url";

    /**
     * The system property is read on every call, so changing it affects later requests without
     * rebuilding the protocol.
     */
    static String authUrl() {
        return System.getProperty(PROP_AUTH_URL, "http://open.speech.evrovan.com/authen");
    }

    @Override
    public CloudAuthenticationResponse cloudAuthenticate(CloudAuthenticationQuery query) {
        if (query == null) {
            throw new NullPointerException("cloud authentication query == null");
        }
        String appid = query.getAppid();
        String packageName = query.getPackageName();
        String imeiNo = query.getImeiNo();
        boolean success = true;
        // statusCode stays -1 when the request fails before a response code is read. errorCode
        // stays -1 on success.
        int statusCode = -1;
        int errorCode = -1;

        Exception exception = null;
        byte[] replyContent = null;
        try {
            HttpURLConnection urlConnection = openConnection(new URL(authUrl()));
            // The three values are inserted as given, followed by a trailing '&'. Only the
            // encrypted form of the whole string is written to the connection.
            String body = String.format("appid=%s&package_name=%s&imeiNo=%s&", appid, packageName, imeiNo);
            String encryptBody = EncryptUtil.encrypt(body.getBytes("utf-8"), true);
            AuthLogUtil.log("url:" + authUrl() + ",body content:" + body);
            AuthLogUtil.log("encrypt body content:" + encryptBody);
            DataOutputStream tmpOut = new DataOutputStream(urlConnection.getOutputStream());
            if (body != null) {
                tmpOut.write(encryptBody.getBytes("UTF-8"));
            }
            tmpOut.flush();
            tmpOut.close();

            // Only HTTP 200 reads a body. Any other status gives -100004 with null content. Any
            // exception, including a timeout, gives -100005 and keeps the exception in the
            // response.
            statusCode = urlConnection.getResponseCode();
            if (statusCode == 200) {
                InputStream tmpIn = urlConnection.getInputStream();
                replyContent = getBytesFromServer(tmpIn);
                AuthLogUtil.log("reply Content.length:" + replyContent.length);
            } else {
                success = false;
                errorCode = -100004;
            }
        } catch (Exception ex) {
            errorCode = -100005;
            success = false;
            exception = ex;
        }
        return new CloudAuthenticationResponse(success, statusCode, errorCode, exception, replyContent);
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        urlConn.setDoOutput(true);
        urlConn.setDoInput(true);
        urlConn.setRequestMethod("POST");
        urlConn.setConnectTimeout(10000);
        urlConn.setReadTimeout(8000);

        urlConn.setUseCaches(false);
        urlConn.setInstanceFollowRedirects(false);
        urlConn.addRequestProperty("Accept-Charset", "GBK");
        urlConn.connect();
        return urlConn;
    }

    private byte[] getBytesFromServer(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[4096];
        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        buffer.flush();
        return buffer.toByteArray();
    }
}
