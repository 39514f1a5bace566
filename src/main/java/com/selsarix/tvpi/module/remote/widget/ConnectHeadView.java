/*
 * Header row inflated from connect_head_layout with a title that shows a found-TV count. Like the
 * footer, it switches between a progress spinner and a refresh text whose taps go to a
 * RefreshListener.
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

public class ConnectHeadView extends LinearLayout {

    private static  final  String TAG=ConnectHeadView.class.getSimpleName();

    private Context context;

    private TextView titleText;
    private TextView refreshText;

    private RefreshListener listener;

    private ProgressBar progressBar;

    public ConnectHeadView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ConnectHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ConnectHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }



    /**
     * Builds the title around n, so n = 3 puts 3 between the fixed words. Any int is accepted,
     * including 0 or negative values.
     */
    public void setConnectNum(int n) {
        titleText.setText("搜索到 " + n + " 台电视");
    }


    public void setResearchListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the spinner and hides the refresh text with GONE. showRefresh does the reverse, so
     * exactly one of the two is visible after either call.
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
     * The three child lookups need inflate to have attached connect_head_layout to this view
     * first. With a null listener, taps on the refresh text do nothing.
     */
    private void initView() {

        Logger2.debug(TAG,"initView");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.connect_head_layout, this);
        titleText = (TextView) findViewById(R.id.connect_head_title);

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
