/*
 * Serializable pair of a video id and an integer tread state.
 */
package com.selsarix.tvpi.data.local;

import java.io.Serializable;

public class LocalTread implements Serializable{
    public int videoId;
    /**
     * This is the only constructor and it needs both values, so there is no no-argument form.
     */
    public LocalTread(int videoId,int treadState){
        this.videoId = videoId;
        this.treadState = treadState;
    }

    public int treadState;

}
