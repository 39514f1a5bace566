package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.module.player.LongVideoDetailActivity2;
import com.selsarix.tvpi.module.player.video.VipVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: from the home feed, open a long video's detail page, pick an episode and a quality, and play
 * a stream served on this machine. Rule: the episode's play_type decides playback (0 trial, cut at
 * its limit every time; 1 member, plays on; 2 not signed in, does not play; a signed-in user gets
 * 1 for a login-only episode).
 */
@RunWith(RobolectricTestRunner.class)
public class LongVideoTest {
    private VideoRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new VideoRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** Launcher, home tab, the "热播剧集" row's first video: 长安十二时辰 (a1001, three episodes). */
    private LongVideoDetailActivity2 openA1001() throws Exception {
        HomeActivity home = rig.launch();
        VideoRig.tapFeedVideo(home, "热播剧集", 0);
        LongVideoDetailActivity2 page = rig.follow(home, LongVideoDetailActivity2.class);
        RecyclerView episodes = page.findViewById(R.id.long_video_episodes_rv);
        VideoRig.waitFor("episodes", () -> episodes.getAdapter().getItemCount() == 3);
        return page;
    }

    private static void pickEpisode(LongVideoDetailActivity2 page, int index) {
        RecyclerView episodes = page.findViewById(R.id.long_video_episodes_rv);
        VideoRig.layout(episodes, 1080, 200);
        episodes.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private static VipVideoPlayer player(LongVideoDetailActivity2 a) {
        return a.findViewById(R.id.zj_video_player);
    }

    @Test
    public void feedVideoPlaysChosenEpisodeInChosenQuality() throws Exception {
        LongVideoDetailActivity2 page = openA1001();
        String texts = String.join("|", AppRunner.texts(page.getWindow().getDecorView()));
        assertTrue(texts, texts.contains("长安十二时辰"));
        assertTrue(texts, texts.contains("雷佳音"));

        VideoRig.waitFor("episode 1 plays", VideoRig::isPlaying);
        pickEpisode(page, 1);   // episode 2: play_type 1
        String base = rig.server.baseUrl() + "/media/a1001-2-";
        VideoRig.waitFor("episode 2 plays", () -> VideoRig.isPlaying() && (base + "720.wav").equals(VideoRig.playingUrl()));

        // Full screen offers the qualities of the extracted streams; picking 360p plays that stream.
        player(page).getFullscreenButton().performClick();
        VipVideoPlayer full = (VipVideoPlayer) player(page).getFullWindowPlayer();
        assertNotNull(full);
        ListView qualities = full.findViewById(R.id.lv_media_quality);
        assertEquals(2, qualities.getAdapter().getCount());
        qualities.performItemClick(qualities.getChildAt(0), 0, 0);
        VideoRig.waitFor("360p plays", () -> VideoRig.isPlaying() && (base + "360.wav").equals(VideoRig.playingUrl()));
    }

    @Test
    public void playTypeDecidesPlayback() throws Exception {
        LongVideoDetailActivity2 page = openA1001();   // starts on episode 1: play_type 0, 5 s trial
        VipVideoPlayer player = player(page);
        VideoRig.waitFor("the trial plays", VideoRig::isPlaying);
        VideoRig.play(6500);
        assertFalse("cut at the trial limit", VideoRig.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.vip_layout).getVisibility());
        // Starting again is cut at the limit again.
        player.findViewById(R.id.start).performClick();
        VideoRig.waitFor("plays again", VideoRig::isPlaying);
        VideoRig.play(6500);
        assertFalse(VideoRig.isPlaying());
        assertEquals(GSYVideoView.CURRENT_STATE_NORMAL, player.getCurrentState());

        pickEpisode(page, 1);   // play_type 1: no limit
        VideoRig.waitFor("member episode plays", VideoRig::isPlaying);
        VideoRig.play(6500);
        assertTrue("a member episode plays past the trial limit", VideoRig.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.vip_layout).getVisibility());

        pickEpisode(page, 2);   // play_type 2: sign in first
        assertEquals(View.VISIBLE, player.findViewById(R.id.vip_layout).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.login).getVisibility());
        VideoRig.play(3000);
        assertFalse("no playback without sign-in", VideoRig.isPlaying());
    }

    @Test
    public void signedInUserPlaysLoginEpisode() throws Exception {
        rig.signIn();
        LongVideoDetailActivity2 page = openA1001();
        VideoRig.waitFor("episode 1 plays", VideoRig::isPlaying);
        pickEpisode(page, 2);   // login-only: play_type 1 for a signed-in user
        VideoRig.waitFor("episode 3 plays", () -> VideoRig.isPlaying()
                && (rig.server.baseUrl() + "/media/a1001-3-720.wav").equals(VideoRig.playingUrl()));
        VideoRig.play(3000);
        assertTrue("plays on", VideoRig.isPlaying());
        assertEquals(View.GONE, player(page).findViewById(R.id.vip_layout).getVisibility());
        assertEquals(View.GONE, player(page).findViewById(R.id.login).getVisibility());
    }
}
