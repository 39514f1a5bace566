/*
 * Base for dialog content areas. It holds the content view, taken as given or inflated from a
 * layout, a weak reference to the context, and the dialog the view was last handed to. Subclasses
 * override getData to report a value; the base returns null.
 */
package com.tuya.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class IContentManager {
    protected WeakReference<Context> activityWeakReference;
    protected View mContentView;
    protected Dialog mDialog;
    public WeakReference<Context> getActivityWeakReference(){
        return activityWeakReference;
    }

    public IContentManager(Context context, int contentViewRid, View contentView){
        activityWeakReference = new WeakReference<>(context);
        if (contentView != null){
            mContentView = contentView;
        } else {
            // Used only when no view was supplied. Inflating with a null root leaves the view
            // without a parent until a caller adds it.
            mContentView = LayoutInflater.from(activityWeakReference.get()).inflate(contentViewRid, null);
        }
    }

    public View getContentView(Dialog dialog){
        mDialog = dialog;
        return mContentView;
    }

    /**
     * After this, getActivityWeakReference returns null; a second call does nothing.
     */
    public void onDestroy(){
        if(null != activityWeakReference){
            activityWeakReference.clear();
            activityWeakReference = null;
        }
    }

    public Object getData() {
        return null;
    }
}
