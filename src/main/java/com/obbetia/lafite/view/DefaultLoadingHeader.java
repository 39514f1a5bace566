/*
 * A pull-to-refresh header view that inflates its own layout and switches which child views show,
 * and which title text appears, as the PtrFrameLayout reports each stage. Reset hides the hint and
 * progress indicators. Prepare shows the title and rotate view with a pull-down prompt. Begin
 * hides the title area, shows the searching hint and starts a looping frame animation, and
 * complete shows the done hint and stops that animation. While the user drags in prepare status,
 * position changes swap the title between the pull-down and release prompts each time the offset
 * crosses the refresh threshold.
 */
package com.obbetia.lafite.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.lafite.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class DefaultLoadingHeader extends FrameLayout implements PtrUIHandler {

    private static final String logTag = DefaultLoadingHeader.class.getSimpleName();

    private LinearLayout flHintLayout,searchingHintLayout;
    private LinearLayout headerTextLayout;
    private TextView headerTitle;
    private ImageView rotateView, rotateProgressView;

    private AnimationDrawable loadingAnimation;

    public DefaultLoadingHeader(Context context) {
        super(context);
        initViews();
    }

    public DefaultLoadingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DefaultLoadingHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates the layout with this view as parent, so its children attach directly here; each
     * cast must match the layout's view type or construction throws ClassCastException.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(R.layout.default_loading_header, this);
        flHintLayout = (LinearLayout) header.findViewById(R.id.fl_hint);
        searchingHintLayout = (LinearLayout) header.findViewById(R.id.searching_hint);
        headerTextLayout = (LinearLayout) header.findViewById(R.id.header_text);
        headerTitle = (TextView) header.findViewById(R.id.header_title);
        rotateView = (ImageView) header.findViewById(R.id.header_rotate_view);
        rotateProgressView = (ImageView) header.findViewById(R.id.header_rotate_view_progressbar);
        initAnimation(false);
    }
    /**
     * Sets the progress view's background to the loading drawable and keeps that drawable, which
     * must be an animation list for the cast to succeed; with oneShot false it loops until
     * stopped.
     */
    private void initAnimation(boolean oneShot) {
        rotateProgressView.setBackgroundResource(R.drawable.anim_devices_list_loading);
        loadingAnimation = (AnimationDrawable)rotateProgressView.getBackground();
        loadingAnimation.setOneShot(oneShot);

    }
    public void setHeaderText(CharSequence title){
        headerTitle.setText(title);
    }

    /**
     * Specify the text color for the header
     *
     * @param color color value.
     */
    public void setTextColor(int color) {
        headerTitle.setTextColor(color);
    }

    /**
     * Hides only the searching hint, progress animation and completion hint; the title area and
     * rotate view keep whatever visibility the last stage gave them.
     */
    private void hideIndicators() {
        searchingHintLayout.setVisibility(INVISIBLE);
        rotateProgressView.setVisibility(INVISIBLE);
        flHintLayout.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        hideIndicators();
        Log.d(logTag, "onUIReset: ");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        headerTextLayout.setVisibility(VISIBLE);
        rotateView.setVisibility(VISIBLE);
        flHintLayout.setVisibility(INVISIBLE);
        // The frame's refresh mode picks which of the two pull-down prompt strings is shown.
        if (frame.isPullToRefresh()) {
            headerTitle.setText(in.srain.cube.views.ptr.R.string.cube_ptr_pull_down_to_refresh);
        } else {
            headerTitle.setText(in.srain.cube.views.ptr.R.string.cube_ptr_pull_down);
        }
        Log.d(logTag, "onUIRefreshPrepare: ");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The title area and rotate view become GONE rather than INVISIBLE, so the searching hint
        // and progress animation take over their space.
        headerTextLayout.setVisibility(GONE);
        rotateView.setVisibility(GONE);
        rotateProgressView.setVisibility(VISIBLE);
        searchingHintLayout.setVisibility(VISIBLE);
        flHintLayout.setVisibility(INVISIBLE);
        headerTitle.setText(in.srain.cube.views.ptr.R.string.cube_ptr_refreshing);
        startAnimation();
        Log.d(logTag, "onUIRefreshBegin: ");
    }


    private void startAnimation() {
        loadingAnimation.start();
    }

    private void stopAnimation(){
        loadingAnimation.stop();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Brings back the completion hint and title area; the animation is stopped as well as
        // hidden so it does not keep cycling out of sight.
        flHintLayout.setVisibility(VISIBLE);
        rotateProgressView.setVisibility(INVISIBLE);
        searchingHintLayout.setVisibility(INVISIBLE);
        headerTextLayout.setVisibility(VISIBLE);
        headerTitle.setText(in.srain.cube.views.ptr.R.string.cube_ptr_refresh_complete);
        stopAnimation();

        Log.d(logTag, "onUIRefreshComplete: ");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Acts only on the move that crosses the threshold. With offset 100, a move from 120 to 90
        // takes the first branch and a move from 90 to 110 takes the second. A move ending exactly
        // on 100 matches neither, because currentPos must be strictly below or above it.
        int mOffsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // Prompts change only while a finger is down and the frame is still in prepare status,
            // not while it springs back or refreshes.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showPullDownHint(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showReleaseHint(frame);
            }
        }
    }

    /**
     * In pull-to-refresh mode the title is left unchanged here; only the other mode gets the
     * release prompt.
     */
    private void showReleaseHint(PtrFrameLayout frame) {
        final boolean isPullToRefresh = frame.isPullToRefresh();
        if (!isPullToRefresh) {
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(in.srain.cube.views.ptr.R.string.cube_ptr_release_to_refresh);
        }
    }

    private void showPullDownHint(PtrFrameLayout frame) {
        headerTitle.setVisibility(View.VISIBLE);
        if (frame.isPullToRefresh()) {
            headerTitle.setText(in.srain.cube.views.ptr.R.string.cube_ptr_pull_down_to_refresh);
        } else {
            headerTitle.setText(in.srain.cube.views.ptr.R.string.cube_ptr_pull_down);
        }
    }

}
