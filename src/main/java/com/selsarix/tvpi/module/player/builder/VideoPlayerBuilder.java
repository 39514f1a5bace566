package com.selsarix.tvpi.module.player.builder;

import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.module.player.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Player options of a short-video row: besides the common options it carries the row's
 * ShortVideoListModel, which build() hands to a SampleCoverVideo (poster and title now, play url
 * after extraction).
 */
public class VideoPlayerBuilder extends GSYVideoOptionBuilder {
    private ShortVideoListModel videoModel;

    @Override
    public VideoPlayerBuilder setIsTouchWiget(boolean isTouchWiget) {
        super.setIsTouchWiget(isTouchWiget);
        return this;
    }

    public VideoPlayerBuilder setVideoModel(ShortVideoListModel videoModel) {
        this.videoModel = videoModel;
        return this;
    }

    @Override
    public void build(StandardGSYVideoPlayer player) {
        super.build(player);
        if (videoModel != null && player instanceof SampleCoverVideo) {
            ((SampleCoverVideo) player).setUp(videoModel, mCacheWithPlay, null, null);
        }
    }
}
