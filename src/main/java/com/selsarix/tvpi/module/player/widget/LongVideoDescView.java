/*
 * A LinearLayout that shows a long video's director, actors and description. Each constructor
 * stores the context and calls initView, which inflates the detail layout into this view and
 * caches the two rows and three text views. Callers then pass the three strings to updateViews,
 * which shows or hides the director and actor rows and fills in the description.
 */
package com.selsarix.tvpi.module.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.Logger2;

public class LongVideoDescView extends LinearLayout {

    private final static String TAG = LongVideoDescView.class.getSimpleName();

    private Context context;

    private LinearLayout directorLayout, actorLayout;
    private TextView directorText, actorText, descText;

    public LongVideoDescView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        Logger2.d(TAG, "initView");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.long_video_detail_desc_view, this);
        // The lookups run after the inflate because the views only exist as children once the
        // layout is attached to this view.
        directorLayout = (LinearLayout) findViewById(R.id.ll_long_video_director);
        actorLayout = (LinearLayout) findViewById(R.id.ll_long_video_actor);
        directorText = (TextView) findViewById(R.id.long_video_director_tv);
        actorText = (TextView) findViewById(R.id.long_video_actor_tv);
        descText = (TextView) findViewById(R.id.long_video_desc_tv);
    }

    public void updateViews(String detectorStr, String actorStr, String descStr) {
        // A null or empty string hides the whole row rather than showing blank text; a non-empty
        // one makes the row visible again after an earlier hide.
        if (!TextUtils.isEmpty(detectorStr)) {
            directorLayout.setVisibility(View.VISIBLE);
            directorText.setText(detectorStr);
        } else {
            directorLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(actorStr)) {
            actorLayout.setVisibility(View.VISIBLE);
            actorText.setText(actorStr);
        } else {
            actorLayout.setVisibility(View.GONE);
        }

        // The description view is never hidden: a null or empty string just leaves whatever text
        // it already had, such as from an earlier call.
        if (!TextUtils.isEmpty(descStr)) {
            descText.setText(descStr);
        }
    }

    public LongVideoDescView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LongVideoDescView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

}
