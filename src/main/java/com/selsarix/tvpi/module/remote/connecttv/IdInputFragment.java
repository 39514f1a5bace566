/*
 * Lets the user connect to a TV by typing its active id and asking WebRemoteManager whether it is
 * online. onCreateView inflates the layout and onActivityCreated wires the views, so initViews
 * relies on rootView already being set. The connect button starts checkOnline with
 * connectCallback; a reply whose status is "online" records the id as connected, posts a Device
 * carrying it on EventBus, appends it to the stored id string and disconnects RemoteManager. Every
 * reply or error ends by finishing the host activity.
 */
package com.selsarix.tvpi.module.remote.connecttv;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selsarix.delib.CommonSharedPreference;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.WebRemoteManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IdInputFragment extends Fragment {

    private final static String TAG = IdInputFragment.class.getSimpleName();

    private View rootView;
    private EditText activeIdInput;
    private TextView connectButton;
    private String activeId;
    private ProgressBar progressBar;

    /**
     * Shows a toast for each outcome except a reply that is not valid JSON, which is only printed
     * before the activity finishes.
     */
    private StringCallback connectCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            Log.d(TAG, "onError: " + e);
            ToastHelper.showGlobalShort("连接失败，请检查手机网络情况");
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onResponse(String s, int i) {
            Log.d(TAG, "onResponse: " + s);
            if (!TextUtils.isEmpty(s)) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.optString("status");
                    // Only a JSON body whose status is exactly "online" counts as success; another
                    // value, a missing field (optString gives an empty string) or an empty body
                    // shows the failure toast.
                    if (!TextUtils.isEmpty(status) && status.equals("online")) {
                        WebRemoteManager.getInstance(BaseApplication.getContext()).setConnectedId(activeId);
                        ToastHelper.showGlobalShort("连接成功");

                        Device device = new Device();
                        device.mActiveId = activeId;

                        EventBus.getDefault().post(device);
                        saveDeviceToHistory();

                        // RemoteManager is disconnected only after the id has been stored, and
                        // saveDeviceStrToHistory is then given an empty string.
                        RemoteManager.getInstance(BaseApplication.getContext()).disconnect();
                        CommonSharedPreference.saveDeviceStrToHistory(BaseApplication.getContext(), "");
                    } else {
                        ToastHelper.showGlobalShort("连接失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastHelper.showGlobalShort("连接失败");
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_id_input, container, false);
        // No register(this) here: the fragment only posts (the connected Device, which the host
        // IdConnectActivity keeps in the ID history); EventBus refuses a subscriber with no
        // onEvent methods.
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
        // onPageStart on resume and onPageEnd on pause use the same TAG, so the analytics library
        // pairs them as one page.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }


    private void initViews() {
        activeIdInput = (EditText) rootView.findViewById(R.id.edt_active_id);
        activeIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Connect is enabled from five characters on: "ABCD" keeps it off, "ABCDE" turns
                // it on.
                if (s.length() < 5) {
                    setConnectEnabled(false);
                } else {
                    setConnectEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        connectButton = (TextView) rootView.findViewById(R.id.btn_connect_tv);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeId = activeIdInput.getText().toString();
                // A visible progress bar marks a check in flight, so further taps send no second
                // request; the bar is not hidden again because the activity finishes once the
                // check answers.
                if (!TextUtils.isEmpty(activeId) && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    connectButton.setText("");
                    WebRemoteManager.getInstance(getActivity()).checkOnline(activeId, connectCallback);
                }
            }
        });
        // Assigned after the click listener is set but before any tap can run it, so the listener
        // reads a non-null progressBar.
        progressBar = (ProgressBar) rootView.findViewById(R.id.active_id_connect_tv_progress);
        progressBar.setVisibility(View.GONE);
    }

    // Active ids are stored as one '#'-terminated string
    private void saveDeviceToHistory() {
        // An id already stored as a whole entry is not appended again. For example, "ABCDE#"
        // plus "FGHIJ" gives "ABCDE#FGHIJ#".
        String deviceStr = PreferenceHelper.getString(BaseApplication.getContext(), "WEB_REMOTE_DEVICE");
        if (!TextUtils.isEmpty(deviceStr)) {
            // Padding with '#' makes only whole entries match, so 'ABCDE#' does not count as
            // already holding 'BCDE'.
            if (("#" + deviceStr).contains("#" + activeId + "#")) {
                return;
            } else {
                deviceStr += activeId + "#";
                PreferenceHelper.putString(BaseApplication.getContext(), "WEB_REMOTE_DEVICE", deviceStr);
            }
        } else {
            deviceStr = activeId + "#";
            PreferenceHelper.putString(BaseApplication.getContext(), "WEB_REMOTE_DEVICE", deviceStr);
        }
    }


    /**
     * Colour c_2 marks the enabled state and c_5 the disabled one; until the first text change the
     * button keeps whatever state the layout gives it.
     */
    private void setConnectEnabled(boolean enabled) {
        connectButton.setEnabled(enabled);
        if (enabled) {
            connectButton.setTextColor(getResources().getColor(R.color.c_2));
        } else {
            connectButton.setTextColor(getResources().getColor(R.color.c_5));
        }
    }
}
