/*
 * Shows a dialog pinned to the bottom of the screen with a version/size line and a description,
 * both read from the fragment arguments under "version" and "desc". onCreate reads the arguments;
 * onCreateView removes the title, sets the animation and a transparent background, then inflates
 * and fills the views. onStart stretches the window to full screen width with wrap-content height.
 * onResume and onPause report page start and end to Umeng analytics under the class name.
 */
package com.selsarix.tvpi.module.mine.myappdetail;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selsarix.tvpi.R;
import com.umeng.analytics.MobclickAgent;

public class DetailDescFragmentDialog extends DialogFragment {
    public static final String FRAGMENT_TAG = DetailDescFragmentDialog.class.getSimpleName();
    private static final String TAG = DetailDescFragmentDialog.class.getSimpleName();
    private View contentView;
    private TextView summaryDescView, versionSizeView;
    private String versionText;
    private String descText;


    /**
     * Needs contentView to be inflated first. A missing argument leaves its text null.
     */
    private void bindViews() {
        versionSizeView = (TextView) contentView.findViewById(R.id.app_detail_fragment_version_size);
        summaryDescView = (TextView) contentView.findViewById(R.id.app_detail_fragment_summary_desc);

        versionSizeView.setText(versionText);
        summaryDescView.setText(descText);
    }

    /**
     * Only finds an instance that was added under FRAGMENT_TAG; if there is none, nothing happens.
     */
    public void dismissDialog() {
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
        if(fragment != null){
            DialogFragment dialogFragment = (DialogFragment)fragment;
            dialogFragment.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Missing keys leave the fields null.
            versionText = (String) bundle.get("version");
            descText = (String) bundle.get("desc");
        }
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Requesting the feature must happen before the dialog's content is set, which is why it
        // is done here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        contentView = inflater.inflate(R.layout.fragment_app_detail_desc_dialog, container, false);
        bindViews();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        // Done in onStart because the dialog and its window exist by then; the full-width bottom
        // layout replaces the default dialog size.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();
        params.width = metrics.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(
                params);
    }
}
