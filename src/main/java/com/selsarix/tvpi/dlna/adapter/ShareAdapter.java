package com.selsarix.tvpi.dlna.adapter;

import android.content.Context;

import com.selsarix.tvpi.home.list.ShareTargetAdapter;

/**
 * The share targets under a DLNA TV screenshot: the same list as the remote's screenshot view
 * (ShareTargetAdapter), with the listener type the DLNA screenshot view names.
 */
public class ShareAdapter extends ShareTargetAdapter {

    public interface ShareItemClickListener extends ShareTargetAdapter.OnItemClickListener {
    }

    public ShareAdapter(Context context) {
        super(context);
    }
}
