// Working replacement for okhttputils' callback.StringCallback (not served), under the obfuscated name
// com.zhy.http.okhttp.b.d; same as g.h.a.a.e.d_2.
package com.zhy.http.okhttp.b;

public abstract class d extends g.h.a.a.e.d_2 {
}
