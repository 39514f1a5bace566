package com.selsarix.tvpi.views.commondialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsarix.tvpi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom list of choices (CommonModel rows). A tap tells the callback the row's index, in the
 * order the list was given, and closes the dialog.
 */
public class CommonDialogFragment extends DialogFragment {

    /** Told the index of the chosen row. */
    public interface CommonDialogCallback {
        void getSelectedIndex(int selectedIndex);
    }

    /** The same callback under the name some screens use. */
    public interface CallBack extends CommonDialogCallback {
    }

    private List<CommonModel> items = new ArrayList<>();
    private CommonDialogCallback callBack;

    public static CommonDialogFragment getCommonInstance(List<CommonModel> items) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        if (items != null) {
            fragment.items = items;
        }
        return fragment;
    }

    public void setCallBack(CommonDialogCallback callBack) {
        this.callBack = callBack;
    }

    public void dismissDialog() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_common_list_dialog, container, false);
        ListView listView = view.findViewById(R.id.common_dialog_list);
        CommonDialogAdapter adapter = new CommonDialogAdapter(getActivity());
        adapter.setData(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (callBack != null) {
                    callBack.getSelectedIndex(position);
                }
                dismissDialog();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
