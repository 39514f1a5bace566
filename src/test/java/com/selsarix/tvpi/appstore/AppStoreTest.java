package com.selsarix.tvpi.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.standin.StandInRenderer;
import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.module.applist.AppListActivity;
import com.selsarix.tvpi.module.mine.myappdetail.MyAppDetailActivity;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

import java.time.Duration;

/**
 * The app store, from the launcher's home feed (its TV-app row): a category, paging, installing an app on the TV
 * with its progress, opening it there, and an app's details with the recommended apps; against the stand-in
 * backend and TV.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {

    private static final int MORE = -1;
    /** The home feed's app categories: 全部软件, 影音, 游戏. */
    private static final int GAMES_TILE = 2;

    @Rule
    public final TvAppsRig rig = new TvAppsRig();
    private ActivityController<HomeActivity> home;

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    /** From the launcher: the home feed's TV-app row, then its "more" (all apps) or the category tile at tile. */
    private ActivityController<AppListActivity> openFromHome(int tile) throws InterruptedException {
        home = TvAppsRig.launch();
        View row = TvAppsRig.homeAppRow(home.get());
        if (tile < 0) {
            row.findViewById(R.id.app_holder_more).performClick();
        } else {
            RecyclerView tiles = row.findViewById(R.id.app_holder_recyclerview);
            tiles.findViewHolderForAdapterPosition(tile).itemView.findViewById(R.id.app_category_item_iv).performClick();
        }
        return TvAppsRig.follow(home.get(), AppListActivity.class);
    }

    /** The category feed's link opens the list the way the app's router does. */
    private ActivityController<AppListActivity> openCategory(String link) {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.startActivityByURL(feed, link);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppListActivity.class, intent).setup();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.activity_app_list_recyclerview);
    }

    /** Job: browse a category; the first page comes most-installed first, a pull-up loads the rest. */
    @Test
    public void browsesACategoryPageByPage() throws Exception {
        rig.tv.addInstalledApp("com.standin.tool.files", "电视文件管理", false);
        rig.connect();
        ActivityController<AppListActivity> c = openFromHome(MORE);
        AppListActivity a = c.get();
        RecyclerView list = list(a);
        TvAppsRig.waitFor("first page", 10000, () -> list.getAdapter().getItemCount() == 10);
        assertTrue(TvAppsRig.texts(a).contains("全部软件"));
        TvAppsRig.layout(list);
        assertTrue(TvAppsRig.texts(list.getChildAt(0)).contains("云视听极光"));
        // the TV's own list marks what is installed there
        TvAppsRig.waitFor("installed app marked", 10000,
                () -> TvAppsRig.texts(TvAppsRig.row(list, "电视文件管理")).contains("打开"));
        assertTrue(TvAppsRig.texts(TvAppsRig.row(list, "云视听极光")).contains("安装"));

        pullUp(a.findViewById(R.id.activity_app_list_springview));
        TvAppsRig.waitFor("second page", 10000, () -> list.getAdapter().getItemCount() == 14);
        // the action bar shows the category's name whole, and its back button closes the screen
        View title = a.findViewById(R.id.title_tv_title);
        Rect shown = new Rect();
        assertTrue(title.getGlobalVisibleRect(shown) && shown.height() == title.getHeight());
        assertEquals("全部软件", ((TextView) title).getText().toString());
        assertTrue(AppRunner.tap(a.getWindow().getDecorView(), a.findViewById(R.id.title_btn_left)));
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    /** Job: install an app on the TV from the list, see its progress, then open it there. */
    @Test
    public void installsAnAppOnTheTvAndOpensIt() throws Exception {
        rig.connect();
        ActivityController<AppListActivity> c = openFromHome(GAMES_TILE);
        RecyclerView list = list(c.get());
        TvAppsRig.waitFor("games", 10000, () -> list.getAdapter().getItemCount() == 4);
        View row = TvAppsRig.row(list, "围棋对弈");
        assertNotNull(row);
        row.findViewById(R.id.bt_app_item_state).performClick();
        // installing: the button gives way to the progress
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_app_item_progress).getVisibility());
        TvAppsRig.waitFor("the TV asked to download it", 10000,
                () -> rig.tv.last("SKY_COMMAND_APPSTORE_MOBILE_DOWNLOAD_SKYAPP") != null);
        assertEquals("{\"appid\":\"com.standin.game.go\",\"extra\":\"\"}",
                paramsOf(rig.tv.last("SKY_COMMAND_APPSTORE_MOBILE_DOWNLOAD_SKYAPP").param));
        // the TV reports the steps; the last one turns the row into "open"
        TvAppsRig.waitFor("installed", 10000,
                () -> TvAppsRig.texts(TvAppsRig.row(list, "围棋对弈")).contains("打开"));
        assertTrue(rig.tv.getInstalledPackages().contains("com.standin.game.go"));

        TvAppsRig.row(list, "围棋对弈").findViewById(R.id.bt_app_item_state).performClick();
        TvAppsRig.waitFor("the TV asked to start it", 10000, () -> startedOnTv("com.standin.game.go"));
        c.pause().stop().destroy();
    }

    /** A download the TV cannot finish sets the row back to "install". */
    @Test
    public void aFailedInstallOffersInstallAgain() throws Exception {
        rig.tv.failingInstalls.add("com.standin.game.racing");
        rig.connect();
        ActivityController<AppListActivity> c = openCategory(
                "selsarix://app.tvpi.com/app_list?classify_id=374&classify_name=游戏");
        RecyclerView list = list(c.get());
        TvAppsRig.waitFor("games", 10000, () -> list.getAdapter().getItemCount() == 4);
        TvAppsRig.row(list, "极速赛车").findViewById(R.id.bt_app_item_state).performClick();
        TvAppsRig.waitFor("download started", 10000,
                () -> rig.tv.last("SKY_COMMAND_APPSTORE_MOBILE_DOWNLOAD_SKYAPP") != null);
        TvAppsRig.waitFor("back to install", 10000, () -> {
            View r = TvAppsRig.row(list, "极速赛车");
            return r.findViewById(R.id.bt_app_item_state).getVisibility() == View.VISIBLE
                    && TvAppsRig.texts(r).contains("安装");
        });
        assertFalse(rig.tv.getInstalledPackages().contains("com.standin.game.racing"));
        c.pause().stop().destroy();
    }

    /** With no TV connected, install opens the connect dialog and sends nothing. */
    @Test
    public void installWithoutATvOpensTheConnectDialog() throws Exception {
        ActivityController<AppListActivity> c = openCategory(
                "selsarix://app.tvpi.com/app_list?classify_id=374&classify_name=游戏");
        RecyclerView list = list(c.get());
        TvAppsRig.waitFor("games", 10000, () -> list.getAdapter().getItemCount() == 4);
        drainStarted();
        TvAppsRig.row(list, "围棋对弈").findViewById(R.id.bt_app_item_state).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ConnectDialogActivity.class.getName(), next.getComponent().getClassName());
        assertNull(rig.tv.last("SKY_COMMAND_APPSTORE_MOBILE_DOWNLOAD_SKYAPP"));
        c.pause().stop().destroy();
    }

    /** An install event with no TV connected opens the connect dialog once, not again every 10 seconds. */
    @Test
    public void anInstallEventWithoutATvOpensTheConnectDialogOnce() throws Exception {
        ActivityController<AppListActivity> c = openCategory(
                "selsarix://app.tvpi.com/app_list?classify_id=374&classify_name=游戏");
        RecyclerView list = list(c.get());
        TvAppsRig.waitFor("games", 10000, () -> list.getAdapter().getItemCount() == 4);
        drainStarted();
        EventBus.getDefault().post(new AppModel());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        int dialogs = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (ConnectDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                dialogs++;
            }
        }
        assertEquals(1, dialogs);
        c.pause().stop().destroy();
    }

    /** Job: an app's details from its row: version, size, installs, screenshots, and apps of its categories. */
    @Test
    public void showsAnAppsDetailsAndRecommendedApps() throws Exception {
        rig.connect();
        ActivityController<AppListActivity> c = openFromHome(GAMES_TILE);
        RecyclerView list = list(c.get());
        TvAppsRig.waitFor("games", 10000, () -> list.getAdapter().getItemCount() == 4);
        TvAppsRig.row(list, "消消乐大师").performClick();
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MyAppDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyAppDetailActivity> d = Robolectric.buildActivity(MyAppDetailActivity.class, intent).setup();
        RecyclerView detail = d.get().findViewById(R.id.my_app_detail_recyclerview);
        // detail row + "猜你喜欢" + the three other games, most installed first
        TvAppsRig.waitFor("details and recommendations", 10000, () -> detail.getAdapter().getItemCount() == 5);
        TvAppsRig.layout(detail);
        View top = detail.getChildAt(0);
        assertEquals("消消乐大师", ((android.widget.TextView) top.findViewById(R.id.my_app_detail_app_name)).getText().toString());
        assertEquals("版本：7.2.1   |   大小：70MB   |   540.0万次安装",
                ((android.widget.TextView) top.findViewById(R.id.my_app_detail_version_size)).getText().toString());
        RecyclerView shots = top.findViewById(R.id.my_app_detail_screenshot_recyclerview);
        assertEquals(2, shots.getAdapter().getItemCount());
        assertTrue(TvAppsRig.texts(detail.getChildAt(1)).contains("猜你喜欢"));
        assertTrue(TvAppsRig.texts(detail.getChildAt(2)).contains("欢乐斗地主TV"));
        assertTrue(TvAppsRig.texts(detail.getChildAt(4)).contains("围棋对弈"));
        d.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    /** An app the store does not know shows the error view and no rows. */
    @Test
    public void anUnknownAppShowsTheErrorView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAppDetailActivity.class)
                .putExtra("pkg", "com.nowhere.app");
        ActivityController<MyAppDetailActivity> d = Robolectric.buildActivity(MyAppDetailActivity.class, intent).setup();
        View tips = d.get().findViewById(R.id.my_app_detail_loadtipview);
        TvAppsRig.waitFor("error view", 10000, () -> tips.getVisibility() == View.VISIBLE);
        RecyclerView detail = d.get().findViewById(R.id.my_app_detail_recyclerview);
        assertEquals(0, detail.getAdapter().getItemCount());
        d.pause().stop().destroy();
    }

    private boolean startedOnTv(String pkg) {
        for (StandInRenderer.Action action : rig.renderer.getActions()) {
            String uri = action.args.get("CurrentURI");
            if ("SetAVTransportURI".equals(action.name) && uri != null && uri.contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** The params object of a DE app-store request (its id left out). */
    private static String paramsOf(String param) {
        return com.google.gson.JsonParser.parseString(param).getAsJsonObject().get("params").toString();
    }

    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier screens
        }
    }

    /** A finger pulling the list up past its end. */
    private static void pullUp(View spring) {
        TvAppsRig.layout(spring);
        long t = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        for (int y = 1450; y >= 300; y -= 50) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }
}
