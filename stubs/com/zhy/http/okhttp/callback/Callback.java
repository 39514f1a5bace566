// Working replacement for okhttputils' callback.Callback<T> (not served).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Called off the main thread; false reports an error instead of parsing. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    /** Called off the main thread with the response; the result goes to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Main thread. */
    public abstract void onError(Call call, Exception e, int id);

    /** Main thread. */
    public abstract void onResponse(T response, int id);
}
