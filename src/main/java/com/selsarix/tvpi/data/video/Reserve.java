/*
 * Describes one reservable video with its update count, reserve date, name, poster and reservation
 * flag.
 */
package com.selsarix.tvpi.data.video;

public class Reserve {

    public int videoId;
    public int episodesNowUpdate;
    public int reserveDate;
    public String videoName;
    public String videoPoster;
    public boolean reserveState; //true:已预约，false:没预约

}
