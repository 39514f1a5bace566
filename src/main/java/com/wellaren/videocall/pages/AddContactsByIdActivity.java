/*
 * Lets the user add a contact by typing its register code and an optional nickname, then sends the
 * code and nickname to the contacts API. onCreate reads the home-care flag from the launching
 * Intent. initView builds the views and a five-column nickname grid, and initActionBar then wires
 * listeners onto those views, so it must run after initView. Typing in the code field turns the
 * save button on or off. A click on save checks ContactsCache, calls addContacts and, on success
 * or failure, ends the button's loading state and reports the outcome to two analytics channels.
 */
package com.wellaren.videocall.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellaren.videocall.R;
import com.wellaren.videocall.base.BaseVHActivity;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.pages.contacts.NicknameAdapter;
import com.wellaren.videocall.pages.contacts.SimpleTextWatcher;
import com.wellaren.videocall.util.ContactsCache;
import com.wellaren.videocall.widget.LoadingButton;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactsByIdActivity extends BaseVHActivity {

    private static final String TAG2 = AddContactsByIdActivity.class.getSimpleName();
    /**
     * Read once in onCreate. It picks the analytics source label and allows the unsupported-device
     * toast after a successful add.
     */
    private boolean homeCare;
    private EditText phoneInput;
    private EditText nameInput;
    private LoadingButton saveButton;
    private NicknameAdapter nicknameAdapter;

    /**
     * Codes that ContactsCache already lists as friends or as already added are rejected before
     * any network call. Those cases only show a toast and leave the button idle.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String registerCode = phoneInput.getText().toString();
            if (ContactsCache.getInstance().isFriend(registerCode)) {
                ToastHelper.showGlobalLong(getString(R.string.yunxin_toast_contacts_already_friend));
                return;
            }
            if (ContactsCache.getInstance().isAlreadyAdd(registerCode)) {
                ToastHelper.showGlobalLong(getString(R.string.yunxin_toast_contacts_already_add));
                return;
            }
            // The loading state starts only after the local checks pass. Both callback paths below
            // call complete() to end it.
            saveButton.start();
            final String nickname = nameInput.getText().toString();
            final String accessToken = UserInfoCenter.getInstance().getAccessToken();
            // The false argument marks a manual entry; the scan screen passes true to the same
            // call.
            ServiceLocator.get(ApiService.class).addContacts(accessToken, false, registerCode, nickname)
                    .setCallback(new RequestCallback.ErrorToastCallback<ContactsResp>() {
                        @Override
                        public void onException(Exception exception) {
                            // Keeps the base callback's error handling, then ends the loading
                            // state and reports failure. The screen stays open, so the user can
                            // edit and retry.
                            super.onException(exception);
                            saveButton.complete();
                            reportAddResult(false);
                        }

                        @Override
                        public void onSuccess(ContactsResp response) {
                            saveButton.complete();
                            // The activity finishes before the toast, which still shows because it
                            // is a global toast.
                            finish();
                            // The special message appears only when this screen was opened for
                            // home care, the response is non-null and both support flags are
                            // false. A null response, or either flag being true, falls through to
                            // the normal success toast.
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
    };

    private void initView() {
        setActionBarBackgroundColor(Color.WHITE);
        phoneInput = findViewById(R.id.et_input_phone_number);
        nameInput = findViewById(R.id.et_input_name);
        saveButton = findViewById(R.id.bt_save);
        RecyclerView nicknameList = findViewById(R.id.rv_nickname);
        // Lays out five nickname suggestions per row.
        nicknameList.setLayoutManager(new GridLayoutManager(this, 5));
        nicknameAdapter = new NicknameAdapter(this);
        final List<String> nicknameList2 = ServiceLocator.get(ApiService.class).getLocalNicknameList();
        nicknameAdapter.setNicknameList(nicknameList2);
        nicknameList.setAdapter(nicknameAdapter);
        // Starts disabled because the code field starts empty. updateSaveButton enables it once
        // enough characters are typed.
        saveButton.setEnabled(false);
    }

    /**
     * Stores homeCare under the key owned by AddContactsHomeActivity, and onCreate reads it back
     * with a default of false.
     */
    public static void start(Context context, boolean homeCare) {
        Intent intent = new Intent(context, AddContactsByIdActivity.class);
        intent.putExtra(AddContactsHomeActivity.KEY_IS_HOME_MONITOR, homeCare);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_buy_id);
        homeCare = getIntent().getBooleanExtra(AddContactsHomeActivity.KEY_IS_HOME_MONITOR, false);
        // initActionBar attaches listeners to fields assigned in initView, so this order must
        // hold.
        initView();
        initActionBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG2);
        // Submitted on every resume, not only on the first show. The source label is one of two
        // fixed values chosen by homeCare.
        EventReporter.submit("mobile_manual_add_contact_page_show", "source", homeCare ? "家庭看护" : "视频通话");
    }

    private void initActionBar() {
        phoneInput.addTextChangedListener(new IdInputTextWatcher());
        nameInput.addTextChangedListener(new IdEmptyTextWatcher());
        nicknameAdapter.setOnNicknameClickListener(new IdNicknameClickListener());
        saveButton.setOnClickListener(saveClickListener);
    }

    private void updateSaveButton() {
        // Seven characters is the threshold. "1234567" enables the button with the active colors,
        // while "123456" disables it with the pale style. Only the length is checked, not what the
        // characters are.
        if (phoneInput.getText().length() >= 7) {
            saveButton.setTextColor(getResources().getColor(R.color.c_2));
            saveButton.setBackgroundResource(R.drawable.bg_b_8_round_26);
            saveButton.setEnabled(true);
        } else {
            saveButton.setTextColor(getResources().getColor(R.color.colorText_4d333333));
            saveButton.setBackgroundResource(R.drawable.bg_b_8_round_26_light_yellow);
            saveButton.setEnabled(false);
        }
    }

    private boolean isContactExists(String phone) {
        final List<ContactsResp> contacts = ContactsCache.getInstance().getContactsList();
        for (ContactsResp contact : contacts) {
            if (String.valueOf(contact.yxRegisterCode).equals(phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the save button state on every edit of the code field.
     */
    private class IdInputTextWatcher extends SimpleTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSaveButton();
        }
    }

    private class IdEmptyTextWatcher extends SimpleTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Tapping a suggestion replaces the nickname text, focuses the field and places the cursor
     * after the last character.
     */
    private class IdNicknameClickListener implements NicknameAdapter.NicknameClickListener {
        @Override
        public void onNicknameClicked(String nickname) {
            nameInput.setText(nickname);
            nameInput.requestFocus();
            nameInput.setSelection(nickname.length());
        }
    }

    /**
     * Sends the same outcome twice. MobclickAgent gets a single result entry, and EventReporter
     * gets the source, the result, the user's own register code and the target code.
     */
    private void reportAddResult(boolean success) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("manual_add_contacts_result", success ? "成功" : "失败");
            MobclickAgent.onEvent(this, "manual_add_contact_result", map);
            // The target code is read from the field at report time, so edits made while the
            // request is pending change what gets reported.
            final String contactCode = phoneInput.getText().toString();
            final Map<String, String> newEventParam = new HashMap<>();
            newEventParam.put("source", homeCare ? "家庭看护" : "视频通话");
            newEventParam.put("result", !success ? "失败" : "成功");
            newEventParam.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
            newEventParam.put("targetDeviceID", contactCode);
            EventReporter.submit("mobile_manual_add_contact_result", newEventParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
