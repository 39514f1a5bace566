/*
 * Envelope with a NewVideo list, a play_way code and its extra settings.
 */
package com.selsarix.tvpi.data.newvideo;

import java.util.List;

public class TryWatchResp {

    public int code;
    public String msg;
    public List<NewVideo> data;
    public int play_way;
    public PlayWayExt play_way_ext;

    /**
     * This is a non-static inner class, and try_watch_seconds is a string, so numeric use needs
     * parsing.
     */
    public class PlayWayExt {
        public String try_watch_seconds;
    }
}
