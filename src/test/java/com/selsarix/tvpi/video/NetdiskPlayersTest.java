package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.baidunetdisk.IjkActivity;
import com.selsarix.tvpi.module.baidunetdisk.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: the developer test players for network-disk streams play the "path" extra (with its cookie)
 * from a stream served on this machine: the ijk player (stand-in over MediaPlayer) and the VideoView one.
 * Nothing in the app opens these developer players: the tests start them with their extras.
 */
@RunWith(RobolectricTestRunner.class)
public class NetdiskPlayersTest {
    private VideoRig rig;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        rig = new VideoRig();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.setCreateListener(null);
        rig.close();
    }

    private Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("path", rig.server.baseUrl() + "/media/short-68-720.wav").putExtra("cookie", "BDUSS=test");
    }

    private boolean anyPlaying() {
        for (MediaPlayer p : players) {
            if (((ShadowMediaPlayer) Shadow.extract(p)).isReallyPlaying()) return true;
        }
        return false;
    }

    @Test
    public void ijkPlayerPlaysAndPauses() throws Exception {
        IjkActivity page = Robolectric.buildActivity(IjkActivity.class, intent(IjkActivity.class)).setup().get();
        page.findViewById(R.id.start).performClick();
        VideoRig.waitFor("ijk plays", this::anyPlaying);
        TextView pause = page.findViewById(R.id.pause);
        assertEquals("暂停", pause.getText().toString());
        pause.performClick();
        assertFalse(anyPlaying());
        assertEquals("继续", pause.getText().toString());
    }

    @Test
    public void videoViewPlayerPlaysThePath() throws Exception {
        PlayerActivity page = Robolectric.buildActivity(PlayerActivity.class, intent(PlayerActivity.class)).setup().get();
        page.findViewById(R.id.play).performClick();
        VideoView video = page.findViewById(R.id.video);
        ShadowVideoView shadow = Shadow.extract(video);
        String url = rig.server.baseUrl() + "/media/short-68-720.wav";
        // The VideoView holds the path and the cookie header for its player.
        assertEquals(Uri.parse(url), field(video, "mUri"));
        assertEquals("BDUSS=test", ((java.util.Map<?, ?>) field(video, "mHeaders")).get("Cookie"));
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The platform's VideoView prepares a player for the uri (Robolectric's VideoView has none):
        // the served stream prepares, and the screen's prepared handler starts it.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(page, Uri.parse(url));
        player.setOnPreparedListener(shadow.getOnPreparedListener());
        player.prepareAsync();
        VideoRig.waitFor("prepared and started", this::anyPlaying);
        assertEquals("开始播放！", ShadowToast.getTextOfLatestToast());
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = VideoView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
