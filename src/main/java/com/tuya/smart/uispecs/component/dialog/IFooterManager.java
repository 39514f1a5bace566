/*
 * Base for dialog footers. It inflates its layout with a weakly held context and keeps the
 * confirm/cancel listener. It also stores the content manager given through handleData and the
 * dialog given through getContentView, both for use by subclasses. onDestroy drops the context
 * reference.
 */
package com.tuya.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class IFooterManager {
    protected IContentManager mContentManager;
    protected BooleanConfirmAndCancelListener mListener;
    protected WeakReference<Context> activityWeakReference;
    protected View mContentView;
    protected Dialog mDialog;

    public IFooterManager(Context context, int contentViewRid, BooleanConfirmAndCancelListener listener){
        activityWeakReference = new WeakReference<>(context);
        // Inflated with a null root, so the view has no parent until the dialog adds it.
        mContentView = LayoutInflater.from(activityWeakReference.get()).inflate(contentViewRid, null);
        mListener = listener;
    }

    public View getContentView(Dialog dialog){
        mDialog = dialog;
        return mContentView;
    }

    /**
     * Replaces any content manager stored earlier.
     */
    public void handleData(IContentManager contentManager){
        this.mContentManager = contentManager;
    }

    public void onDestroy(){
        if(null != activityWeakReference){
            activityWeakReference.clear();
            activityWeakReference = null;
        }
    }
}
