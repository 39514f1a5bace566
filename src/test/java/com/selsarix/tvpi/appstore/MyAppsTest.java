package com.selsarix.tvpi.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.module.mine.myapp.MyAppActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The TV's installed apps ("my apps", from the mine tab): the list the TV reports, and uninstalling from it. */
@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {

    @Rule
    public final TvAppsRig rig = new TvAppsRig();

    /** Job: list the TV's own apps (not its system apps) and uninstall one. */
    @Test
    public void listsTheTvsAppsAndUninstallsOne() throws Exception {
        rig.tv.addInstalledApp("com.standin.tool.files", "电视文件管理", false);
        rig.connect();
        ActivityController<HomeActivity> home = TvAppsRig.launch();
        home.get().findViewById(R.id.ll_mine).performClick();
        home.get().findViewById(R.id.mine_my_app).performClick();
        ActivityController<MyAppActivity> c = TvAppsRig.follow(home.get(), MyAppActivity.class);
        MyAppActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.activity_my_app_recyclerview);
        TvAppsRig.waitFor("the TV's apps", 10000, () -> list.getAdapter().getItemCount() == 2);
        assertTrue(TvAppsRig.row(list, "StandIn Player") != null);
        assertNull("system apps are not listed", TvAppsRig.row(list, "StandIn Settings"));
        // the store's details fill in what the TV does not say (size, installs)
        TvAppsRig.waitFor("details from the store", 10000,
                () -> TvAppsRig.texts(TvAppsRig.row(list, "电视文件管理")).contains("5MB  120.0万次安装"));

        // 编辑 in the action bar starts the selection
        TextView edit = a.findViewById(R.id.title_btn_right);
        assertEquals("编辑", edit.getText().toString());
        assertTrue(AppRunner.tap(a.getWindow().getDecorView(), edit));
        View row = TvAppsRig.row(list, "电视文件管理");
        row.findViewById(R.id.img_my_app_item_uninstall).performClick();
        a.findViewById(R.id.my_app_uninstall_tv_number).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnR).performClick();
        TvAppsRig.idle();

        TvAppsRig.waitFor("uninstalled on the TV", 10000,
                () -> !rig.tv.getInstalledPackages().contains("com.standin.tool.files"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(TvAppsRig.row(list, "StandIn Player") != null);
        c.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** A TV with only system apps shows the empty state, and editing is off. */
    @Test
    public void onlySystemAppsShowTheEmptyState() throws Exception {
        rig.connect();
        // uninstall the one user app on the TV first, the way another phone would
        ActivityController<MyAppActivity> first = Robolectric.buildActivity(MyAppActivity.class).setup();
        RecyclerView firstList = first.get().findViewById(R.id.activity_my_app_recyclerview);
        TvAppsRig.waitFor("the TV's apps", 10000, () -> firstList.getAdapter().getItemCount() == 1);
        first.get().getRightButton().performClick();
        first.get().findViewById(R.id.my_app_uninstall_tv_select_all).performClick();
        first.get().findViewById(R.id.my_app_uninstall_tv_number).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnR).performClick();
        TvAppsRig.idle();
        View tips = first.get().findViewById(R.id.activity_my_app_loadtipsview);
        assertEquals("removing the last app shows the empty state", View.VISIBLE, tips.getVisibility());
        TvAppsRig.waitFor("uninstalled on the TV", 10000,
                () -> !rig.tv.getInstalledPackages().contains("com.selsarix.standin.player"));
        first.pause().stop().destroy();

        ActivityController<MyAppActivity> c = Robolectric.buildActivity(MyAppActivity.class).setup();
        View emptyTips = c.get().findViewById(R.id.activity_my_app_loadtipsview);
        TvAppsRig.waitFor("empty state", 10000, () -> emptyTips.getVisibility() == View.VISIBLE);
        RecyclerView list = c.get().findViewById(R.id.activity_my_app_recyclerview);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(c.get().getRightButton().isEnabled());
        c.pause().stop().destroy();
    }
}
