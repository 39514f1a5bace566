// Stand-in for Umeng share (share service, not served): only the members this app calls; sharing reports that the app is not installed.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
