/*
 * Footer row inflated from connect_foot_layout that shows either a progress spinner or a refresh
 * text, and passes taps on the refresh text to a RefreshListener.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.Logger2;

public class ConnectFootView extends LinearLayout {

   private static  final  String TAG=ConnectFootView.class.getSimpleName();
    private Context context;
    private TextView refreshText;

    private RefreshListener listener;

    private ProgressBar progressBar;

    public ConnectFootView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ConnectFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ConnectFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    /**
     * Replaces any earlier listener. Null is allowed and turns taps on the refresh text into
     * no-ops.
     */
    public void setResearchListener(RefreshListener listener) {
        this.listener = listener;
    }


    /**
     * showProgress and showRefresh are mutually exclusive: each shows one of the two views and
     * sets the other to GONE so it takes no layout space.
     */
    public void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.GONE);
    }

    public void showRefresh(){
        progressBar.setVisibility(View.GONE);
        refreshText.setVisibility(View.VISIBLE);
    }

    /**
     * Every constructor calls this after storing the context, since the inflater comes from it.
     * The children are looked up only after inflate attaches them to this layout.
     */
    private void initView() {

        Logger2.debug(TAG,"initView");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.connect_foot_layout, this);

        progressBar=findViewById(R.id.progress);
        refreshText = (TextView) findViewById(R.id.tv_refresh);

        refreshText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
    }


    public interface RefreshListener {
        void refresh();
    }
}
