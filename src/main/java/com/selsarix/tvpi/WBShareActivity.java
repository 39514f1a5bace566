package com.selsarix.tvpi;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博客户端回调接入
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
