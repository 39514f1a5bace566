package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.module.player.LongVideoDetailActivity2;
import com.selsarix.tvpi.module.player.video.VipVideoPlayer;
import com.selsarix.tvpi.module.vip.MemberPurchaseActivity;
import com.selsarix.tvpi.views.paydiaglog.PayDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: a trial video from the home feed, watched in full screen, stops at its limit and shows the "buy VIP" layer; it opens
 * the purchase screen, which lists the server's packages; paying places an order that the
 * (stand-in) payment leaves unpaid, and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPurchaseTest {
    private VideoRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new VideoRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void trialLimitLeadsToPurchaseThatStaysUnpaid() throws Exception {
        HomeActivity home = rig.launch();
        VideoRig.tapFeedVideo(home, "热播剧集", 0);   // 长安十二时辰, episode 1: 5 s trial
        LongVideoDetailActivity2 detail = rig.follow(home, LongVideoDetailActivity2.class);
        VipVideoPlayer inline = detail.findViewById(R.id.zj_video_player);
        VideoRig.waitFor("the trial plays", VideoRig::isPlaying);
        inline.getFullscreenButton().performClick();   // the trial runs out in full screen
        VipVideoPlayer player = (VipVideoPlayer) inline.getFullWindowPlayer();
        assertEquals(View.GONE, player.findViewById(R.id.vip_layout).getVisibility());
        VideoRig.play(4000);
        assertTrue("still inside the trial", VideoRig.isPlaying());
        VideoRig.play(2500);
        assertFalse("stopped at the trial limit", VideoRig.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.vip_layout).getVisibility());

        player.findViewById(R.id.buy_vip).performClick();
        MemberPurchaseActivity page = rig.follow(detail, MemberPurchaseActivity.class);
        assertEquals("a1001", page.getIntent().getStringExtra(MemberPurchaseActivity.KEY_PURCHASE_MEDIA_ID));
        ListView list = page.findViewById(R.id.member_purchase_package_lv);
        VideoRig.waitFor("packages", () -> list.getAdapter().getCount() == 3);
        String texts = String.join("|", AppRunner.texts(page.getWindow().getDecorView()));
        assertTrue(texts, texts.contains("您还不是会员"));

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);   // the year card
        page.findViewById(R.id.member_purchase_pay_btn).performClick();
        VideoRig.waitFor("pay dialog", () -> page.getFragmentManager().findFragmentByTag(PayDialogFragment.DIALOG_FRAGMENT_TAG) != null);
        PayDialogFragment dialog = (PayDialogFragment) page.getFragmentManager().findFragmentByTag(PayDialogFragment.DIALOG_FRAGMENT_TAG);
        ListView platforms = dialog.getView().findViewById(R.id.fragment_pay_dialog_listview);
        assertEquals(2, platforms.getAdapter().getCount());
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);   // WeChat

        VideoRig.waitFor("pay result", () -> String.join("|", AppRunner.texts(page.getWindow().getDecorView())).contains("未支付"));
        JsonObject orders = rig.data.getAsJsonObject("account_state").getAsJsonObject("vip_orders");
        assertEquals(1, orders.size());
        JsonObject order = orders.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("3", order.get("product_id").getAsString());
        assertEquals("wechat", order.get("platform").getAsString());
        assertEquals(0, order.get("pay_status").getAsInt());

        // The limit stays in force: back on the detail page, nothing plays.
        assertFalse(VideoRig.isPlaying());
    }
}
