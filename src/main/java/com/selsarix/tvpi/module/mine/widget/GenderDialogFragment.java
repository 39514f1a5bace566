/*
 * A full-width dialog docked at the bottom of the screen with two tappable icons, recording 1 for
 * the male icon, 2 for the female icon and 0 for no choice. It reports a changed choice through
 * OnGenderSelectListener. setDefaultGender should be called before the view is built, because
 * initViews highlights the default. Taps swap the icon drawables and run scale animations. The
 * selectionChanged flag decides whether the other icon is scaled back. OK notifies the listener
 * only when the selection differs from the default, then dismisses by TAG.
 */
package com.selsarix.tvpi.module.mine.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selsarix.tvpi.R;
import com.umeng.analytics.MobclickAgent;

public class GenderDialogFragment extends DialogFragment {

    private static final String logTag = GenderDialogFragment.class.getSimpleName();
    /**
     * dismissDialog finds the fragment under this tag, so the dialog must be shown with it.
     */
    public static final String TAG = GenderDialogFragment.class.getSimpleName();
    private View rootView;
    private TextView cancelButton;
    private TextView okButton;
    private ImageView maleIcon;
    private ImageView femaleIcon;

    public void dismissDialog() {
        Fragment prev = getFragmentManager().findFragmentByTag(GenderDialogFragment.TAG);
        if (prev != null) {
            DialogFragment myDiagFragment = (DialogFragment) prev;
            myDiagFragment.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press or an outside touch cancels without reaching the listener.
        setCancelable(true);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Requested before inflating, since window features must be set before content is added;
        // colour 0 gives a transparent background.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        rootView = inflater.inflate(R.layout.fragment_gender_dialog, container);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(logTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Applied once the dialog window exists: the full screen width in pixels, the height of
        // the content, gravity at the bottom.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);

    }

    private OnGenderSelectListener listener;
    /**
     * 0 means no icon is highlighted at start and OK notifies only after a tap changes the value.
     */
    private int defaultGender = 0;
    private int selectedGender = 0;
    /**
     * True during initial setup, so highlighting the default does not animate the other icon,
     * which is still at scale 1. Any icon tap sets it to false, so later animations shrink the
     * previously grown icon back.
     */
    private boolean selectionChanged;

    public void setDefaultGender(int defaultGender) {
        this.selectedGender = defaultGender;
        this.defaultGender = defaultGender;
    }

    public void setOnGenderSelectListener(OnGenderSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Grows the female icon from 1 to 1.15 over 200 ms and then animates the male icon from its
     * current scale back to 1. The grow always starts at 1, so tapping an icon that is already
     * selected makes it jump back and grow again.
     */
    private void animateFemaleSelected() {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f);
        ObjectAnimator.ofPropertyValuesHolder(femaleIcon, pvhX, pvhY).setDuration(200).start();

        if (!selectionChanged) {
            PropertyValuesHolder pvhX_reset = PropertyValuesHolder.ofFloat("scaleX", maleIcon.getScaleX(), 1f);
            PropertyValuesHolder pvhY_reset = PropertyValuesHolder.ofFloat("scaleY", maleIcon.getScaleY(), 1f);
            ObjectAnimator.ofPropertyValuesHolder(maleIcon, pvhX_reset, pvhY_reset).setDuration(200).start();
        }
    }

    /**
     * Mirrors animateFemaleSelected with a smaller target of 1.1. For example, with a default of
     * 1, the male icon reaches 1.1; a female tap then grows the female icon to 1.15 and returns
     * the male icon from 1.1 to 1.
     */
    private void animateMaleSelected() {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f);
        ObjectAnimator.ofPropertyValuesHolder(maleIcon, pvhX, pvhY).setDuration(200).start();

        if (!selectionChanged) {
            PropertyValuesHolder pvhX_reset = PropertyValuesHolder.ofFloat("scaleX", femaleIcon.getScaleX(), 1f);
            PropertyValuesHolder pvhY_reset = PropertyValuesHolder.ofFloat("scaleY", femaleIcon.getScaleY(), 1f);
            ObjectAnimator.ofPropertyValuesHolder(femaleIcon, pvhX_reset, pvhY_reset).setDuration(200).start();
        }
    }

    private void initViews() {
        selectionChanged = true;
        cancelButton = (TextView) rootView.findViewById(R.id.tv_gender_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        okButton = (TextView) rootView.findViewById(R.id.tv_gender_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Compares against the default, so selecting the default value again after
                    // switching away does not notify.
                    if (defaultGender != selectedGender) {
                        listener.onGenderSelect(selectedGender);
                    }
                }

                dismissDialog();
            }
        });

        maleIcon = (ImageView) rootView.findViewById(R.id.img_gender_male);
        maleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGender = 1;
                selectionChanged = false;
                maleIcon.setImageResource(R.drawable.icon_male_select);
                femaleIcon.setImageResource(R.drawable.icon_female_unselect);
                animateMaleSelected();
            }
        });
        femaleIcon = (ImageView) rootView.findViewById(R.id.img_gender_female);
        femaleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGender = 2;
                selectionChanged = false;
                femaleIcon.setImageResource(R.drawable.icon_female_select);
                maleIcon.setImageResource(R.drawable.icon_male_unselect);
                animateFemaleSelected() ;
            }
        });

        // Highlights the default without changing selectedGender, which setDefaultGender already
        // set; any other value leaves both icons in their layout state.
        if (defaultGender == 1) {
            maleIcon.setImageResource(R.drawable.icon_male_select);
            femaleIcon.setImageResource(R.drawable.icon_female_unselect);
            animateMaleSelected();
        } else if (defaultGender == 2) {
            femaleIcon.setImageResource(R.drawable.icon_female_select);
            maleIcon.setImageResource(R.drawable.icon_male_unselect);
            animateFemaleSelected();
        }
    }

    public interface OnGenderSelectListener {
        void onGenderSelect(int gender);
    }
}
