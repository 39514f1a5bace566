// Working replacement for okhttputils' callback.StringCallback (not served), real name; same as g.h.a.a.e.d_2.
package com.zhy.http.okhttp.callback;

public abstract class StringCallback extends g.h.a.a.e.d_2 {
}
