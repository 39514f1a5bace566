/*
 * Confirms adding a contact whose register code came from a QR scan. It shows that code, lets the
 * user pick or type a nickname, and sends the add request. The code and the home-care flag arrive
 * in the launching Intent. onCreate reads them before initView formats the number label, and
 * bindListeners runs last because it needs the views. The save click goes to initActionBar, which
 * checks ContactsCache, calls addContacts and reports the outcome to two analytics channels.
 */
package com.wellaren.videocall.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellaren.videocall.R;
import com.wellaren.videocall.base.BaseVHActivity;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.pages.contacts.NicknameAdapter;
import com.wellaren.videocall.util.ContactsCache;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactsByScanActivity extends BaseVHActivity {

    private static final String TAG3 = AddContactsByScanActivity.class.getSimpleName();
    /**
     * Taken from the launching Intent. It chooses the analytics source label and allows the
     * unsupported-device toast after a successful add.
     */
    private boolean homeCare;
    private TextView saveText;
    private EditText nameInput;
    private NicknameAdapter nicknameAdapter;
    /**
     * Set from the "yxRegisterCode" extra written by start. It is null if the extra is absent.
     */
    private String targetCode;

    /**
     * Each tap runs the full check-and-send sequence in initActionBar.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            initActionBar();
        }
    };

    private void bindListeners() {
        saveText.setOnClickListener(saveClickListener);
        // Suggestion taps fill the nickname field exactly as on the manual screen.
        nicknameAdapter.setOnNicknameClickListener(new ScanNicknameClickListener());
    }

    private void initView() {
        setActionBarBackgroundColor(Color.WHITE);
        final TextView numberTV = findViewById(R.id.tv_number);
        // Puts the scanned code into the localized number template. The code is only displayed
        // here and has no input field.
        numberTV.setText(String.format(getString(R.string.yunxin_call_number_other), targetCode));
        nameInput = findViewById(R.id.et_input_name);
        saveText = findViewById(R.id.bt_save);
        RecyclerView nicknameList = findViewById(R.id.rv_nickname);
        // Lays out five nickname suggestions per row, matching the manual screen.
        nicknameList.setLayoutManager(new GridLayoutManager(this, 5));
        nicknameAdapter = new NicknameAdapter(this);
        final List<String> nicknameList2 = ServiceLocator.get(ApiService.class).getLocalNicknameList();
        nicknameAdapter.setNicknameList(nicknameList2);
        nicknameList.setAdapter(nicknameAdapter);
    }

    public static void start(Context context, String registerCode, boolean homeCare) {
        Intent intent = new Intent(context, AddContactsByScanActivity.class);
        intent.putExtra(AddContactsHomeActivity.KEY_IS_HOME_MONITOR, homeCare);
        // This key must match the one read in onCreate.
        intent.putExtra("yxRegisterCode", registerCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_buy_scane);
        // Without an Intent, both fields keep their defaults: homeCare is false and targetCode is
        // null.
        if (getIntent() != null) {
            homeCare = getIntent().getBooleanExtra(AddContactsHomeActivity.KEY_IS_HOME_MONITOR, false);
            targetCode = getIntent().getStringExtra("yxRegisterCode");
        }
        initView();
        // Listeners go on last because they need the views and the adapter created in initView.
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG3);
        EventReporter.submit("mobile_scan_add_contact_page_show", "source", homeCare ? "家庭看护" : "视频通话");
    }

    private void initActionBar() {
        // Duplicate checks run against the local cache first, so a known friend or an add already
        // sent only gets a toast.
        if (ContactsCache.getInstance().isFriend(targetCode)) {
            ToastHelper.showGlobalLong(getString(R.string.yunxin_toast_contacts_already_friend));
            return;
        }
        if (ContactsCache.getInstance().isAlreadyAdd(targetCode)) {
            ToastHelper.showGlobalLong(getString(R.string.yunxin_toast_contacts_already_add));
            return;
        }
        final String nickname = nameInput.getText().toString();
        final String accessToken = UserInfoCenter.getInstance().getAccessToken();
        // true marks the request as coming from a scan; the manual screen sends false.
        ServiceLocator.get(ApiService.class).addContacts(accessToken, true, targetCode, nickname)
                .setCallback(new RequestCallback.ErrorToastCallback<ContactsResp>() {
                    @Override
                    public void onException(Exception exception) {
                        // Keeps the base error handling, then reports failure. The screen stays
                        // open for another try.
                        super.onException(exception);
                        reportAddResult(false);
                    }

                    @Override
                    public void onSuccess(ContactsResp response) {
                        // The activity finishes before the toast, which still shows because it is
                        // a global toast.
                        finish();
                        // Same rule as the manual screen: the special message needs home care, a
                        // non-null response and both support flags false. Otherwise the normal
                        // success toast is shown.
                        if (homeCare && response != null
                                && !response.isSupportHomeCare
                                && !response.supportHomeCare) {
                            ToastHelper.showGlobalLong("该设备不支持家庭看护");
                        } else {
                            ToastHelper.showGlobalLong(getString(R.string.yunxin_toast_add_success));
                        }
                        reportAddResult(true);
                    }
                });
    }

    private class ScanNicknameClickListener implements NicknameAdapter.NicknameClickListener {
        @Override
        public void onNicknameClicked(String nickname) {
            nameInput.setText(nickname);
            nameInput.requestFocus();
            nameInput.setSelection(nickname.length());
        }
    }

    /**
     * Mirrors the manual screen's report, but under scan event names and with targetCode as the
     * target. Any exception is only printed.
     */
    private void reportAddResult(boolean success) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("scan_add_contacts_result", success ? "成功" : "失败");
            MobclickAgent.onEvent(this, "scan_add_contact_result", map);
            final Map<String, String> newEventParam = new HashMap<>();
            newEventParam.put("source", homeCare ? "家庭看护" : "视频通话");
            newEventParam.put("result", !success ? "失败" : "成功");
            newEventParam.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
            newEventParam.put("targetDeviceID", targetCode);
            EventReporter.submit("mobile_scan_add_contact_result", newEventParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
