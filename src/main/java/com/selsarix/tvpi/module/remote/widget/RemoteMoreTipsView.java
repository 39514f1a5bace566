/*
 * Tip overlay: showAnim waits one second, then fades the tip in and slides it down 45dp. A tap on
 * the tip layout fades the tip out, sets this view GONE and stores 1 in preferences under tipsKey.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ScreenUtils;

public class RemoteMoreTipsView extends RelativeLayout {

    /**
     * Preference key that hideAnim sets to 1 once the fade-out ends. It is public and static, so
     * the same key can be read from outside this view.
     */
    public static String tipsKey = "REMOTE_MODE_TIPS_KEY";

    private View tipsView;

    private Context context;

    private RelativeLayout tipsLayout;

    public RemoteMoreTipsView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RemoteMoreTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RemoteMoreTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void hideAnim() {

        // The one-second fade starts before the listener is added. This still works because
        // onAnimationEnd is only delivered when the fade finishes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tipsView, "alpha", 1.0f, 0.0f);
        animator.setDuration(1000).start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                PreferenceHelper.putInt(BaseApplication.getContext(),tipsKey,1);
            }
        });

    }

    public void showAnim() {

        // Each call makes a new Handler bound to the calling thread's looper. The 1000 ms delay
        // runs before the 200 ms fade-in and slide start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
                PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("translationY", 0.0f, ScreenUtils.dp2Px(context, 45));

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tipsView, holder1, holder2);
                animator.setDuration(200);
                animator.start();

            }
        },1000);

    }


    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.remote_more_tips_view, this);

        tipsLayout = (RelativeLayout) findViewById(R.id.remote_more_tips_rl);
        tipsView = findViewById(R.id.remote_more_tips);

        tipsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                hideAnim();

            }
        });

    }


}
