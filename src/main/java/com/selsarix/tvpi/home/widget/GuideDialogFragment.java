/*
 * Non-cancelable, full-width guide dialog that moves through five steps using its button and a
 * one-second countdown. A click at step 1 plays the first video and starts a 3-second countdown
 * (step 2). When the countdown reaches zero the step advances to 3 and the button becomes a
 * clickable "next". A click at step 3 plays the second video with another countdown (step 4),
 * which ends at step 5 with an end button; a click there dismisses the dialog. Videos loop, and
 * pending countdown callbacks are dropped in onDestroy.
 */
package com.selsarix.tvpi.home.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selsarix.tvpi.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class GuideDialogFragment extends DialogFragment {
    private static final String SERIALIZE_KEY = "COMMON_DIALOG_SERIALIZE_KEY";
    private TextView guideButton;
    private ImageView guideImage;
    private ImageView guideTipImage;
    private VideoView guideVideo;
    /**
     * Seconds left in the current countdown, set to 3 by each click that starts one and
     * decremented once per second by countdownRunnable.
     */
    private int countdown;
    private View rootView;
    /**
     * Steps 2 and 4 are the countdown phases, during which the button is not clickable.
     */
    private int step = STEP_1;
    private static final int STEP_1 = 1;
    private static final int STEP_2 = 2;
    private static final int STEP_3 = 3;
    private static final int STEP_4 = 4;
    private static final int STEP_5 = 5;

    private final GuideHandler handler = new GuideHandler(getActivity());

    public static final String FRAGMENT_TAG = GuideDialogFragment.class.getSimpleName();
    private static final String PAGE_NAME = GuideDialogFragment.class.getSimpleName();

    /**
     * Only dismisses if the dialog was added under FRAGMENT_TAG; with any other tag the lookup
     * returns null and nothing happens.
     */
    public void dismissDialog() {
        Fragment prev = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    /**
     * Trace from countdown 3: after 1 s it shows "2" and reposts, then shows "1" and reposts. At 0
     * the text is not updated; the step advances and the button is restyled with no repost.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                guideButton.setText("" + countdown);
            }
            if (countdown == 0) {
                step++;
                // The countdown only starts from steps 2 and 4, so after the increment it lands on
                // 3 or 5.
                if (step == STEP_3) {
                    guideButton.setClickable(true);
                    guideButton.setText("");
                    guideButton.setBackgroundResource(R.drawable.bg_guide_dialog_next_btn_selector);
                } else if (step == STEP_5) {
                    guideButton.setClickable(true);
                    guideButton.setText("");
                    guideButton.setBackgroundResource(R.drawable.bg_guide_dialog_end_btn_selector);
                }
            } else {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    private static class GuideHandler extends Handler {
        private final
        WeakReference<Activity> activityRef;

        public GuideHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside touches cannot close the guide; only the end button at step 5 does.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature must be requested before content is attached, which is why it is done
        // here before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.animate_guide_dialog);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = inflater.inflate(R.layout.guide_dialog_layout, container);
        bindViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown from touching the views after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onStart() {
        // The dialog window exists by onStart, so its size is forced here: screen width in pixels,
        // height wrapping the content, centred.
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
    }

    private void bindViews() {
        guideVideo = rootView.findViewById(R.id.guide_video);
        guideButton = rootView.findViewById(R.id.guide_btn);
        guideImage = rootView.findViewById(R.id.guide_iv);
        guideTipImage = rootView.findViewById(R.id.guide_tip_iv);

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 1 swaps the guide image for the tip image before the first video starts.
                if (step == STEP_1) {
                    step = STEP_2;
                    guideButton.setClickable(false);
                    guideButton.setBackgroundResource(R.drawable.bg_guide_dialog_timer_btn_selector);
                    countdown = 3;
                    guideButton.setText("" + countdown);
                    guideImage.setVisibility(View.GONE);
                    guideTipImage.setVisibility(View.VISIBLE);
                    handler.postDelayed(countdownRunnable, 1000L);
                    guideVideo.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131755015"));
                    guideVideo.start();
                } else if (step == STEP_3) {
                    step = STEP_4;
                    guideButton.setClickable(false);
                    guideButton.setBackgroundResource(R.drawable.bg_guide_dialog_timer_btn_selector);
                    countdown = 3;
                    guideButton.setText("" + countdown);
                    guideImage.setVisibility(View.GONE);
                    guideTipImage.setBackgroundResource(R.drawable.bg_guide_dialog_tip_progress);
                    handler.postDelayed(countdownRunnable, 1000L);
                    guideVideo.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131755014"));
                    guideVideo.start();
                } else if(step == STEP_5){
                    dismissDialog();
                }
            }
        });

        guideVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion keeps the current step's video looping until the next
                // video is set or the dialog closes.
                guideVideo.start();
            }
        });
    }

}
