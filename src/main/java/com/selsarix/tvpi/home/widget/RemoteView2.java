/*
 * Custom LinearLayout that fills itself from remote_view2_layout: each of the three constructors
 * stores the context and inflates that layout with this view as parent, so the layout's views
 * become children of this one.
 */
package com.selsarix.tvpi.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.Logger2;

public class RemoteView2 extends LinearLayout {
    private static final String TAG = RemoteView2.class.getSimpleName();
    /**
     * Kept for initView, which every constructor calls after super.
     */
    private Context context;

    public RemoteView2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RemoteView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RemoteView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        Logger2.d(TAG, "initView");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.remote_view2_layout, this);
    }
}
