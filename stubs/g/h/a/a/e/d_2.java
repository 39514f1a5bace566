// Working replacement for okhttputils' callback.StringCallback (not served), under the obfuscated name g.h.a.a.e.d_2.
package g.h.a.a.e;

import java.io.IOException;

import okhttp3.Response;

public abstract class d_2 extends b<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
