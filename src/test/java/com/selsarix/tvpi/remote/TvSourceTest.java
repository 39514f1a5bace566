package com.selsarix.tvpi.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.standin.StandInRenderer;
import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: see and switch the TV's signal source. With the TV connected (its control side and its DLNA side), the
 * remote opened from the launcher's tool bar asks the TV for its sources; the "more" panel lists them with the
 * current one marked, and picking another switches the TV to it.
 */
@RunWith(RobolectricTestRunner.class)
public class TvSourceTest {

    private StandInTv tv;
    private StandInRenderer renderer;

    @Before
    public void setUp() throws Exception {
        tv = TvTestSupport.startTv();
        TvTestSupport.connect(tv);
        renderer = TvTestSupport.connectDlna(tv);
    }

    @After
    public void tearDown() {
        TvTestSupport.tearDown(tv);
        if (renderer != null) {
            renderer.stop();
        }
        System.clearProperty("tvpi.upnp.search.port");
    }

    @Test
    public void theMorePanelListsTheTvSourcesAndPickingOneSwitchesTheTv() throws Exception {
        Activity remote = TvTestSupport.openRemoteFromToolBar(TvTestSupport.launcher().get()).get();
        RecyclerView list = remote.findViewById(R.id.remote_more_source_recyclerview);
        TvTestSupport.waitFor("the TV's sources", 15000, () -> list.getAdapter().getItemCount() == 4);

        remote.findViewById(R.id.remote_view_volume_more).performClick();
        TvTestSupport.idle(500);
        assertEquals(View.VISIBLE, remote.findViewById(R.id.remote_view_more_view).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        List<TextView> rows = rows(list);
        List<String> names = new ArrayList<>();
        TextView current = null;
        for (TextView row : rows) {
            names.add(row.getText().toString());
            if (row.isSelected()) {
                current = row;
            }
        }
        assertEquals(List.of("TV", "HDMI1", "HDMI2", "AV"), names);
        assertNotNull("the current source is marked", current);
        assertEquals("HDMI1", current.getText().toString());

        int before = tv.getRecords().size();
        rows.get(2).performClick();
        String change = SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_CHANG_SETTING.toString();
        assertNotNull("the switch reached the TV", tv.await(change, before, 10000));
        assertEquals("HDMI2", tv.getSource());
        TvTestSupport.idle(200);
        assertTrue("the picked source is marked", rows(list).get(2).isSelected());
    }

    /** The source rows' texts, with the list laid out on a phone-sized screen. */
    private static List<TextView> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((ViewGroup) list.getChildAt(i)).findViewById(R.id.remote_more_tvsource_item));
        }
        return out;
    }
}
