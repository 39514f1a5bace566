/*
 * Sends form-encoded POST requests on background threads and reports the response body or the
 * failure to one shared listener. createRequest builds the URL from HttpConfig's base URL. execute
 * runs openPostConnection and then readResponse on a new thread. Each failing step calls the
 * listener's onError and ends the thread, while success calls onSuccess with the trimmed body. All
 * requests report to the single listener field of the singleton.
 */
package dlna.http.server;

import android.text.TextUtils;

import com.selsarix.tvpi.library.network.okhttp.HttpConfig;

import dlna.http.connect.Connector.ResultCallback2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {
    /**
     * Shared by every request made through this client. It is cast to ResultCallback2 on each
     * callback, and while it is null, results and errors are dropped.
     */
    public Listener listener;
    public volatile static HttpClient instance;

    /**
     * Double-checked locking: the second check inside the lock stops two threads from each
     * creating an instance, and the volatile field publishes the finished object.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }

        }
        return instance;
    }

    public HttpAsyncRequest createRequest(String path, Map<String, String> params) {
        // the app's one base-URL setting moves the placeholder host onto the configured server
        String base = HttpConfig.getBaseUrl();
        return new HttpAsyncRequest((base == null ? "http://api.example" : base) + "/" + path + "?", params);
    }

    public class HttpAsyncRequest {
        public String url;
        public Map<String, String> params;

        public HttpAsyncRequest(String url, Map<String, String> params) {
            this.params = params;
            this.url = url;
        }

        public void execute() {
            // Each execute starts its own thread, so listener callbacks run on that thread and not
            // on the caller's.
            new Thread() {
                @Override
                public void run() {
                    HttpURLConnection client = HttpClient.this.openPostConnection(url, params);
                    if (client == null) {
                        // openPostConnection has already reported the error, so the thread ends
                        // quietly.
                        return;
                    }
                    String result = readResponse(client);
                    if (result == null) {
                        return;
                    }
                    if (listener != null)
                        ((ResultCallback2) listener).onSuccess(result);
                }
            }.start();
        }
    }


    public final byte[] encodeParams(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        // Example: {"q":"a b","n":"1"} becomes "q=a+b&n=1", in the map's iteration order. The
        // trailing "&" is removed, an empty map gives an empty body, and a null key or value is
        // sent as "null".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(encodeComponent(entry.getKey()));
            sb.append("=");
            sb.append(encodeComponent(entry.getValue()));
            sb.append("&");
        }
        String temp = sb.toString();
        int end = temp.lastIndexOf("&");
        if (end >= 0) {
            temp = temp.substring(0, end);
        }
        temp = temp.trim();
        return temp.getBytes();
    }

    private static String encodeComponent(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public final String readResponse(HttpURLConnection client) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(client.getInputStream(), "utf-8"));
            StringBuffer sb = new StringBuffer();
            String data = null;
            // Lines are joined without separators, so line breaks in the body are lost.
            while ((data = bufferedReader.readLine()) != null) {
                sb.append(data);
            }
            return sb.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                ((ResultCallback2) listener).onError(e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The connection is closed whether or not the read succeeded. On failure onError has
            // already run and null is returned.
            client.disconnect();
        }
        return null;
    }

    public final HttpURLConnection openPostConnection(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null)
                ((ResultCallback2) listener).onError(new NullPointerException("url must not null"));
            return null;
        }
        HttpURLConnection client = null;
        try {
            client = (HttpURLConnection) new URL(url).openConnection();

        } catch (Exception e) {
            if (listener != null)
                ((ResultCallback2) listener).onError(e);
            e.printStackTrace();
        }
        // The error from openConnection has already been reported, so null is returned.
        if (client == null) return null;
        try {
            client.setRequestMethod("POST");
            client.setReadTimeout(20000);
            client.setConnectTimeout(20000);
            client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        } catch (Exception e) {
            // A failure in this setup is only printed, and the request goes ahead.
            e.printStackTrace();
        }
        OutputStream outputStream = null;
        try {
            client.connect();
            try {
                outputStream = client.getOutputStream();
                outputStream.write(encodeParams(params));
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrown so the outer handler reports it through onError. The finally block
                // still closes the stream when the write fails.
                throw e;
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            int code = client.getResponseCode();
            // Any other status, including other 2xx codes, is reported as an IOException naming
            // the code.
            if (code == 200) {
                return client;
            } else {
                if (listener != null)
                    ((ResultCallback2) listener).onError(new IOException(" error code " + code));
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                ((ResultCallback2) listener).onError(e);
        }
        // Reached only on failure paths; a successful connection is returned open for
        // readResponse.
        client.disconnect();
        return null;
    }
}
