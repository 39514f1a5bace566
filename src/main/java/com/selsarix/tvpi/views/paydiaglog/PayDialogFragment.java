/*
 * Shows an untitled, white, full-width dialog docked to the bottom of the screen that lists either
 * platform or cancel entries. The factory methods put the list in the arguments bundle under one
 * shared key. When the view is created, setupList reads it back, checks the type of the first
 * element to pick the matching adapter setter, and passes each tapped row's position to the
 * callback set through setCallBack. Page start and end are reported to the analytics agent on
 * resume and pause.
 */
package com.selsarix.tvpi.views.paydiaglog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsarix.tvpi.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class PayDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "PayDialogFragment";
    private ListView listView;
    private static final String SERIALIZE_KEY = "PAY_DIALOG_SERIALIZE_KEY";
    public static final String DIALOG_FRAGMENT_TAG  = "DIALOG_FRAGMENT_TAG";

    private List<PayDialogPlatformModel> platformList;
    private List<PayDialogCancelModel> cancelList;

    private PayCallback callBack;

    /**
     * Both factories use the same key, so the element type, not the factory used, decides what is
     * shown; the cast needs a Serializable list such as ArrayList or it throws ClassCastException.
     */
    public static PayDialogFragment getPayCancelInstance(List<PayDialogCancelModel> modelList) {
        PayDialogFragment dialogFragment = new PayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SERIALIZE_KEY, (Serializable) modelList);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public static PayDialogFragment getPayPlatFormInstance(List<PayDialogPlatformModel> modelList) {
        PayDialogFragment dialogFragment = new PayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SERIALIZE_KEY,(Serializable) modelList);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Closes whatever fragment this manager holds under DIALOG_FRAGMENT_TAG, which is found only
     * if the dialog was shown with that tag and need not be this instance.
     */
    public void dismissDialog(){
        Fragment fragment = getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG);
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the back key cancel the dialog.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {

        // The title feature must be requested before the dialog's content is set, which is why it
        // precedes inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View currentView = inflater.inflate(R.layout.fragment_pay_dialog, view);

        listView = (ListView) currentView.findViewById(R.id.fragment_pay_dialog_listview);
        setupList();
        // 设置白色背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        return currentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayDialogFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayDialogFragment");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Window size is applied in onStart, once the dialog window exists: width equals the
        // activity's screen width in pixels, and the height follows the content.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = outMetrics.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        lp.gravity = Gravity.BOTTOM;
        // 将属性设置给窗体
        getDialog().getWindow().setAttributes(lp);

    }

    public void setCallBack(PayCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {


    }



    /**
     * The position is the tapped row's index in whichever list the dialog was built with.
     */
    public interface PayCallback {
        void getSelectedIndex(int position);
    }

    private void setupList() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // An empty list leaves the ListView with no adapter and no click listener.
        List dataList = (List) bundle.getSerializable(SERIALIZE_KEY);
        if (dataList.size() > 0) {
            // Only the first element is checked, so the list must hold a single model type; a list
            // starting with a PayDialogPlatformModel is treated entirely as platform entries.
            Object data = dataList.get(0);
            PayDialogAdapter adapter = new PayDialogAdapter(getActivity());
            // The adapter is attached while empty; the setter's notifyDataSetChanged below fills
            // the list.
            listView.setAdapter(adapter);
            if (data instanceof PayDialogPlatformModel) {
                platformList = (List<PayDialogPlatformModel>) bundle.getSerializable(SERIALIZE_KEY);
                adapter.setPayPlatformData(platformList);
            }else if (data instanceof PayDialogCancelModel) {
                cancelList = (List<PayDialogCancelModel>) bundle.getSerializable(SERIALIZE_KEY);
                adapter.setPayCancelData(cancelList);
            }

            // Taps do nothing until setCallBack has supplied a callback.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (callBack != null) {
                        callBack.getSelectedIndex(position);
                    }
                }
            });
        }


    }
}
