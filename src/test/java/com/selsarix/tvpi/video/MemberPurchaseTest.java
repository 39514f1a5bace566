package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.vip.MemberPurchaseActivity;
import com.selsarix.tvpi.views.paydiaglog.PayDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: buy VIP. The purchase screen lists the packages the server offers; paying through the pay
 * dialog places an order, and the (stand-in) payment answers "not paid", which the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPurchaseTest {
    private VideoRig rig;
    private ActivityController<MemberPurchaseActivity> controller;

    @Before
    public void setUp() throws Exception {
        rig = new VideoRig();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        rig.close();
    }

    @Test
    public void packagesAreListedAndPaymentAnswersUnpaid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberPurchaseActivity.class)
                .putExtra(MemberPurchaseActivity.KEY_MEDIA_TYPE, 0)
                .putExtra(MemberPurchaseActivity.KEY_PURCHASE_MEDIA_ID, "a1001");
        controller = Robolectric.buildActivity(MemberPurchaseActivity.class, intent).setup();
        MemberPurchaseActivity page = controller.get();
        ListView list = page.findViewById(R.id.member_purchase_package_lv);
        VideoRig.waitFor("packages", () -> list.getAdapter().getCount() == 3);
        String texts = String.join("|", AppRunner.texts(page.getWindow().getDecorView()));
        assertTrue(texts, texts.contains("您还不是会员"));

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);   // the year card
        page.findViewById(R.id.member_purchase_pay_btn).performClick();
        VideoRig.waitFor("pay dialog", () -> page.getFragmentManager().findFragmentByTag(PayDialogFragment.DIALOG_FRAGMENT_TAG) != null);
        PayDialogFragment dialog = (PayDialogFragment) page.getFragmentManager().findFragmentByTag(PayDialogFragment.DIALOG_FRAGMENT_TAG);
        ListView platforms = dialog.getView().findViewById(R.id.fragment_pay_dialog_listview);
        assertNotNull(platforms);
        assertEquals(2, platforms.getAdapter().getCount());
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);   // WeChat

        VideoRig.waitFor("pay result", () -> String.join("|", AppRunner.texts(page.getWindow().getDecorView())).contains("未支付"));
        // The server has the order for the year card, still unpaid.
        com.google.gson.JsonObject orders = rig.data.getAsJsonObject("account_state").getAsJsonObject("vip_orders");
        assertEquals(1, orders.size());
        com.google.gson.JsonObject order = orders.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("3", order.get("product_id").getAsString());
        assertEquals("wechat", order.get("platform").getAsString());
        assertEquals(0, order.get("pay_status").getAsInt());
    }

    @Test
    public void unknownOrderIsNotPaid() throws Exception {
        com.google.gson.JsonObject reply = rig.get("/vip/v1/pay/result?order_id=order-forged");
        assertTrue(reply.get("code").getAsInt() != 0);
        com.google.gson.JsonObject bad = rig.post("/vip/v1/prepay", "{\"product_id\":\"99\",\"pay_platform\":\"wechat\"}");
        assertTrue(bad.get("code").getAsInt() != 0);
    }
}
