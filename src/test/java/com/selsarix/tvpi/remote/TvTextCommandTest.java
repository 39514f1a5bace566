package com.selsarix.tvpi.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: text commands to the TV. The launcher's tool bar asks the connected TV what it plays
 * (SKY_INFO_GET_PLAYDATA as a text command) and shows the answer; the TV's later player-state
 * notice switches the bar to its playback view.
 */
@RunWith(RobolectricTestRunner.class)
public class TvTextCommandTest {

    @Rule
    public final ConnectedTvRig rig = new ConnectedTvRig();

    @Test
    public void toolBarAsksTheTvWhatPlaysAndShowsIt() throws Exception {
        String query = SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString();
        int before = rig.tv.getRecords().size();
        ActivityController<? extends Activity> launcher = TvTestSupport.launcher();
        View bar = launcher.get().getWindow().getDecorView();

        StandInTv.Record asked = rig.tv.await(query, before, 5000);
        assertNotNull("the tool bar's text command reached the TV", asked);
        assertEquals("info", asked.type);

        // The TV's answer ("StandIn Show_01", episode 1 of 12) is shown without its suffix.
        TextView title = bar.findViewById(R.id.title_tv);
        TvTestSupport.waitFor("the play data on the bar", 5000, () -> "StandIn Show".contentEquals(title.getText()));
        assertEquals("第1集", ((TextView) bar.findViewById(R.id.info_tv)).getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.episode_layout).getVisibility());

        // The TV says it is playing: the bar swaps its remote view for the playback view.
        rig.tv.notifyPhone(null, SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_PLAYER_STATE.toString(), "SKYPLAYER_STATE_PLAYING");
        TvTestSupport.waitFor("playback view", 5000, () -> bar.findViewById(R.id.media_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bar.findViewById(R.id.remote_layout).getVisibility());
    }
}
