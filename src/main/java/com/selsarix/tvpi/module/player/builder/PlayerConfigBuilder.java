package com.selsarix.tvpi.module.player.builder;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

/**
 * The player options of the detail screens (long video, short video detail): the player library's
 * option builder under the app's own name.
 */
public class PlayerConfigBuilder extends GSYVideoOptionBuilder {
}
