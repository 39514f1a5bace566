/*
 * Hooks the sharing library's callback activity into this app without adding any behavior.
 */
package com.selsarix.tvpi.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {

}
