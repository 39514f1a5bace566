/*
 * Cancelable dialog anchored to the bottom of the screen at full width, listing a supplied list of
 * long videos horizontally. Tapping an item opens that item's router target through UIHelper.
 * setLongVideoList must be called before the view is created: setupList runs once from
 * onCreateView and returns early on a null or empty list, leaving the list, title and close button
 * unbound.
 */
package com.selsarix.tvpi.home.widget;

import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;
import com.selsarix.tvpi.module.player.relate.RelateLongVideoAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RelateLongVideoDialogFragment extends DialogFragment {
    private static final String SERIALIZE_KEY = "COMMON_DIALOG_SERIALIZE_KEY";
    private RecyclerView recyclerView;
    private View rootView;
    private RelateLongVideoAdapter adapter;
    private TextView titleView;
    /**
     * Held only in memory, never written to the saved state bundle, so it is null if the fragment
     * is recreated from saved state.
     */
    private List<LongVideoListModel> videoList;

    public static final String FRAGMENT_TAG = RelateLongVideoDialogFragment.class.getSimpleName();
    private static final String PAGE_NAME = RelateLongVideoDialogFragment.class.getSimpleName();

    /**
     * Finds the dialog by FRAGMENT_TAG, so it only closes a dialog added under that tag.
     */
    public void dismissDialog() {
        Fragment prev = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside touches close the dialog as well as the close button.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = inflater.inflate(R.layout.relate_long_dialog_layout, container);
        setupList();
        return rootView;
    }

    private void setupList() {
        // The early return also skips binding the close button, so an empty dialog can only be
        // closed by back or an outside touch.
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        adapter = new RelateLongVideoAdapter(getActivity());
        adapter.setOnItemClickListener(new RelateLongVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, LongVideoListModel model) {
                // Null items are ignored on click.
                if (model != null) {
                    UIHelper.startActivityByURL(getActivity(), model.router);
                }
            }
        });
        recyclerView = rootView.findViewById(R.id.relate_video_list);

        recyclerView.setHasFixedSize(true);

        // Both spacing values are given in dp and converted to pixels for the current screen.
        HorizontalSpaceDecoration space = new HorizontalSpaceDecoration(ScreenUtils.dp2Px(getActivity(), 20), ScreenUtils.dp2Px(getActivity(), 10));
        recyclerView.addItemDecoration(space);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.addAll(videoList);
        titleView = rootView.findViewById(R.id.title_tv);
        // The title is the label plus the item count, for example "正片 8" for eight videos.
        titleView.setText("正片 " + videoList.size());
        View closeView = rootView.findViewById(R.id.close_iv);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Full screen width, content height and bottom gravity make the dialog sit as a strip
        // along the bottom edge.
        params.width = dm.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Only stores the reference; calling this after the view is built does not refresh the list.
     */
    public void setLongVideoList(List<LongVideoListModel> list) {
        videoList = list;
    }
}
