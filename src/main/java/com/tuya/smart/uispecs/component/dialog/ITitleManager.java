/*
 * Base for dialog title areas: it inflates the given layout with a weakly held context and returns
 * that view. Unlike the content and footer bases, it keeps no dialog.
 */
package com.tuya.smart.uispecs.component.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class ITitleManager {
    protected WeakReference<Context> activityWeakReference;
    protected View mContentView;

    public ITitleManager(Context context, int contentViewRid){
        activityWeakReference = new WeakReference<>(context);
         mContentView = LayoutInflater.from(activityWeakReference.get()).inflate(contentViewRid, null);
    }

    public View getContentView(){
        return mContentView;
    }

    /**
     * Afterwards activityWeakReference is null, so any later use of it in a subclass throws
     * NullPointerException.
     */
    public void onDestroy(){
        if(null != activityWeakReference){
            activityWeakReference.clear();
            activityWeakReference = null;
        }
    }
}
