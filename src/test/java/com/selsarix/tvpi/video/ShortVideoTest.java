package com.selsarix.tvpi.video;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.module.player.ShortVideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: watch short videos. A short video the user cast earlier, opened from the Mine tab's push
 * history, plays in its detail page with the list of related short videos; a tap on one of them
 * opens and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {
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
    public void historyShortVideoPlaysAndRelatedOnePlaysNext() throws Exception {
        rig.signIn();
        HomeActivity home = rig.launch();
        VideoRig.tapPushHistory(home, "药神里的真实故事");
        ShortVideoPlayerActivity detail = rig.follow(home, ShortVideoPlayerActivity.class);
        VideoRig.waitFor("video 70 plays", () -> VideoRig.isPlaying()
                && (rig.server.baseUrl() + "/media/short-70-720.wav").equals(VideoRig.playingUrl()));

        ListView related = detail.findViewById(R.id.fragment_short_video_detail_lv);
        String texts = String.join("|", VideoRig.rowTexts(related));
        assertTrue(texts, texts.contains("电影原型人物采访。"));
        VideoRig.tapText(related, "长安十二时辰：张小敬的一天");
        ShortVideoPlayerActivity next = rig.follow(detail, ShortVideoPlayerActivity.class);
        VideoRig.waitFor("video 68 plays", () -> VideoRig.isPlaying()
                && (rig.server.baseUrl() + "/media/short-68-720.wav").equals(VideoRig.playingUrl()));
        assertTrue(AppRunner.texts(next.getWindow().getDecorView()).contains("长安十二时辰：张小敬的一天"));
    }
}
