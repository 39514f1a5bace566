/*
 * Serializable pair of a video id and an integer attention state.
 */
package com.selsarix.tvpi.data.local;

import java.io.Serializable;

public class Attention implements Serializable{

    public int videoId;
    public int attentionState;

}
