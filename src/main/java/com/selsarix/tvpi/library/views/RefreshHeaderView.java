package com.selsarix.tvpi.library.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liaoinstan.springview.container.BaseHeader;

/**
 * The pull-to-refresh header of the app's lists: a line of text that follows the pull, with a
 * spinner while the list refreshes.
 */
public class RefreshHeaderView extends BaseHeader {

    private final Context context;
    private TextView textView;
    private ProgressBar progressBar;

    public RefreshHeaderView(Context context) {
        this.context = context;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(pad / 2, 0, 0, 0);
        textView.setText("下拉刷新");
        root.addView(textView);
        return root;
    }

    @Override
    public void onPreDrag(View rootView) {
        progressBar.setVisibility(View.GONE);
        textView.setText("下拉刷新");
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        textView.setText(upORdown ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onStartAnim() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("正在刷新...");
    }

    @Override
    public void onFinishAnim() {
        progressBar.setVisibility(View.GONE);
        textView.setText("下拉刷新");
    }
}
