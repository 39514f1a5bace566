/*
 * Pairs an Android View with an int type value; it has no JSON mapping.
 */
package com.selsarix.tvpi.data.tvlive;

import android.view.View;

public class TVLiveAnim {

    public int mType;
    public View mView;
}
