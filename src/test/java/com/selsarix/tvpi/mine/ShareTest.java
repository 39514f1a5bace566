package com.selsarix.tvpi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.mine.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Share the app (from the mine tab): copy the link for real; WeChat sharing goes to the Umeng stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void copyLinkAndShareToWechat() throws Exception {
        ShareActivity activity = AccountStandIn.startFromMineTab(R.id.mine_share, ShareActivity.class);
        activity.findViewById(R.id.share_ll_copy_txt).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", AccountStandIn.latestToast());

        activity.findViewById(R.id.share_ll_wechat).performClick();
        AccountStandIn.waitFor("share answered", () -> true);
        assertFalse(activity.isFinishing());
    }
}
