package com.selsarix.tvpi.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selsarix.standin.StandInRenderer;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.activity.ScreenCastActivity;
import com.selsarix.tvpi.dlna.activity.ScreenSaverDetailsActivity;
import com.selsarix.tvpi.dlna.activity.ScreenSaverListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreenSaverTest {

    private final DlnaTestRig rig = new DlnaTestRig();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.withDefaultData().start(0);
        System.setProperty("tvpi.base.url", backend.baseUrl());
        rig.start();
    }

    @After
    public void tearDown() {
        rig.stop();
        backend.stop();
        System.clearProperty("tvpi.base.url");
    }

    /**
     * Job: screensavers. The cast page loads the list from the backend, "more" opens the list
     * screen, a card opens its details, and "start screensaver" makes the TV open its screensaver
     * page (an app start through AVTransport).
     */
    @Test
    public void screensaverFromTheListStartsOnTheTv() throws Exception {
        rig.connectTv();
        Activity cast = Robolectric.buildActivity(ScreenCastActivity.class).setup().get();
        RecyclerView recommended = cast.findViewById(R.id.screen_saver_list);
        assertTrue("list loaded", DlnaTestRig.waitFor(() -> recommended.getAdapter().getItemCount() > 0
                && recommended.getAdapter().getItemCount() != 3, 10000));
        int themes = recommended.getAdapter().getItemCount();

        cast.findViewById(R.id.tv_screen_saver_more).performClick();
        Intent listIntent = shadowOf(cast).getNextStartedActivity();
        assertEquals(ScreenSaverListActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity listScreen = Robolectric.buildActivity(ScreenSaverListActivity.class, listIntent).setup().get();
        RecyclerView list = listScreen.findViewById(R.id.dlna_media_list);
        assertEquals(themes, list.getAdapter().getItemCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Lake at dawn", ((TextView) list.getChildAt(0).findViewById(R.id.screen_cast_perview)).getText());
        list.getChildAt(0).performClick();

        Intent detailIntent = shadowOf(listScreen).getNextStartedActivity();
        assertEquals(ScreenSaverDetailsActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(ScreenSaverDetailsActivity.class, detailIntent).setup().get();
        ViewPager pager = details.findViewById(R.id.dlna_media_list);
        assertEquals(1, pager.getAdapter().getCount());
        View start = pager.findViewById(R.id.screen_saver_customized);
        assertNotNull(start);
        start.performClick();

        assertTrue("TV asked to start the screensaver", DlnaTestRig.waitFor(
                () -> !rig.renderer.getActions().isEmpty(), 10000));
        StandInRenderer.Action set = rig.renderer.getActions().get(0);
        assertEquals("SetAVTransportURI", set.name);
        String uri = set.args.get("CurrentURI");
        assertTrue(uri, uri.endsWith(".skyact"));
        assertTrue(uri, uri.contains("com.selsarix.app_browser"));
        assertTrue(uri, uri.contains("selsarix.intent.action.browser.no_trans"));
        assertTrue("button usable again", DlnaTestRig.waitFor(start::isEnabled, 5000));
        List<StandInRenderer.Fetch> fetches = rig.renderer.getFetches();
        assertTrue("an app start is not fetched as media", fetches.isEmpty());
    }
}
