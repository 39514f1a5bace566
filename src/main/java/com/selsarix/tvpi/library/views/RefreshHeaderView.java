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
    private final String idleText;
    private final String releaseText;
    private final String loadingText;
    private TextView textView;
    private ProgressBar progressBar;

    public RefreshHeaderView(Context context) {
        this(context, "下拉刷新", "释放立即刷新", "正在刷新...");
    }

    /** The same view with other texts: the idle hint, the hint past the limit, and the one while loading. */
    protected RefreshHeaderView(Context context, String idleText, String releaseText, String loadingText) {
        this.context = context;
        this.idleText = idleText;
        this.releaseText = releaseText;
        this.loadingText = loadingText;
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
        textView.setText(idleText);
        root.addView(textView);
        return root;
    }

    @Override
    public void onPreDrag(View rootView) {
        progressBar.setVisibility(View.GONE);
        textView.setText(idleText);
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        textView.setText(upORdown ? releaseText : idleText);
    }

    @Override
    public void onStartAnim() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(loadingText);
    }

    @Override
    public void onFinishAnim() {
        progressBar.setVisibility(View.GONE);
        textView.setText(idleText);
    }
}
