/*
 * Serializable pair of a video id and an integer approval state.
 */
package com.selsarix.tvpi.data.local;

import java.io.Serializable;

public class LocalApproval implements Serializable{
    public int videoId;
    /**
     * This is the only constructor and it needs both values, so there is no no-argument form.
     */
    public LocalApproval(int videoId,int approvalState){
        this.videoId = videoId;
        this.approvalState = approvalState;
    }

    public int approvalState;

}
