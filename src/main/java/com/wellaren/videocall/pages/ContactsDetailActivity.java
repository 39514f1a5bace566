/*
 * Shows one contact's details (register code, avatar, editable remark) and lets the user rename or
 * delete the contact, re-add it, or start a video call or a home-monitor session. The contact and
 * the mode arrive as intent extras through start, and onCreate reads them before it builds the
 * views. Every later action reads the shared contacts object. A remark edit is saved when the
 * keyboard hides or the back button is pressed, and only if isRemarkChanged reports a difference.
 * Starting a session needs, in this order, the real-time messaging manager to be initialised, a
 * server friend check, a version check, and camera plus microphone permission.
 */
package com.wellaren.videocall.pages;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellaren.videocall.R;
import com.wellaren.videocall.base.BasePermissionActivity;
import com.wellaren.videocall.base.VersionLevelManager;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.pages.contacts.NicknameAdapter;
import com.wellaren.videocall.pages.model.ContactsMulti;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.SoftKeyBoardListener;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.CommonDialog;
import com.selsarix.videocall.rtm.RtmManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人详情
 */

public class ContactsDetailActivity extends BasePermissionActivity {
    /**
     * Used as the analytics page name, so each onResume page start is paired with the onPause page
     * end.
     */
    private static final String TAG = ContactsDetailActivity.class.getSimpleName();

    /**
     * Intent key for the mode flag. When it is true, the call button becomes a home-monitor entry
     * and the dialog texts and tracking labels switch to their home-monitor wording.
     */
    public static final String EXTRA_IS_HOME_MONITOR = "key_ishomemonitor";

    private Context context;
    private TextView idText;
    private RoundedImageView avatarView;
    private EditText nicknameInput;
    private RecyclerView nicknameList;
    private RelativeLayout callLayout;
    private TextView callButton;

    private NicknameAdapter nicknameAdapter;

    /**
     * Shared by every request on this page. friendRemark is overwritten after each successful
     * remark save, so later change checks compare against the last saved value, not the one passed
     * in.
     */
    private ContactsResp contacts;
    private boolean isHomeMonitor;

    /**
     * The extra key "contactsResp" must match the one readIntentExtras reads, or the activity gets
     * no contact. The contact is passed as a Serializable extra.
     */
    public static void start(Context context, ContactsResp contactsResp, boolean isHomeMonitor) {
        Intent intent = new Intent(context, ContactsDetailActivity.class);
        intent.putExtra("contactsResp", contactsResp);
        intent.putExtra(EXTRA_IS_HOME_MONITOR, isHomeMonitor);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_detail);
        context = this;
        // Must run before initView and setListeners, because both dereference contacts and read
        // isHomeMonitor.
        readIntentExtras();
        initView();
        setListeners();
    }

    @Override
    public void onLeftClicked(View view) {
        // When the user goes back with an unsaved remark, the remark is saved before leaving. On
        // failure the page finishes after the callback's default error handling. On success the
        // page stays open with the input unfocused, so a second back press is needed to leave.
        // With no change it falls through to the base back behaviour.
        if (isRemarkChanged()) {
            String token = UserInfoCenter.getInstance().getAccessToken();
            final String newRemark = nicknameInput.getText().toString();
            ServiceLocator.get(ApiService.class).updateContacts(token, String.valueOf(contacts.friendYxAccountId), newRemark).setCallback(new RequestCallback.ErrorToastCallback<Void>() {

                @Override
                public void onException(Exception e) {
                    super.onException(e);
                    finish();
                }

                @Override
                public void onSuccess(Void aVoid) {
                    ToastHelper.showGlobalLong("修改成功");
                    // Keeps the local copy in step with the server, so isRemarkChanged now returns
                    // false for the same text.
                    contacts.friendRemark = newRemark;
                    nicknameInput.clearFocus();
                }
            });
        } else {
            super.onLeftClicked(view);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Reports the page view with a source label that depends on whether the page was opened in
        // home-monitor mode or video-call mode.
        EventReporter.submit("mobile_contact_detail_page_show", "source", isHomeMonitor ? "家庭看护" : "视频通话");
    }

    @Override
    public void onRightButtonClicked(View view) {
        // The confirm dialog is built once and reused on later clicks. Each show starts an
        // analytics page for it, and each button ends that page.
        if (deleteDialog == null) {
            deleteDialog = new AlertDialog.Builder(context)
                    .setTitle("是否删除联系人")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDialog.dismiss();
                            trackPopupClick("删除联系人", "否");
                            MobclickAgent.onPageEnd("删除联系人");
                        }
                    })
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion only asks the server. The page closes from deleteContact's
                            // success callback, not here.
                            deleteContact();
                            trackPopupClick("删除联系人", "删除");
                            MobclickAgent.onPageEnd("删除联系人");
                        }
                    })
                    .create();
        }
        deleteDialog.show();
        MobclickAgent.onPageStart("删除联系人");
    }

    private AlertDialog deleteDialog;

    private void initView() {
        setTitle(getString(R.string.yunxin_contacts));
        setRightButton(getString(R.string.yunxin_remove_contacts));
        setActionBarBackgroundColor(Color.WHITE);

        idText = findViewById(R.id.tv_contacts_id);
        avatarView = findViewById(R.id.iv_contacts_cover);
        nicknameInput = findViewById(R.id.et_input_nickname);
        nicknameList = findViewById(R.id.rv_nickname);
        callLayout = findViewById(R.id.rl_call);
        callButton = findViewById(R.id.bt_call);

        // Shows the numeric register code as the visible ID. The avatar falls back to a bundled
        // default image when yxAvatar is null or empty.
        idText.setText(String.valueOf(contacts.yxRegisterCode));
        ImageLoader2.with(context).load(!TextUtils.isEmpty(contacts.yxAvatar) ? contacts.yxAvatar : R.drawable.yunxin_icon_user_cover_green).circleCrop().into(avatarView);

        // Preset nicknames appear in a five-column grid, loaded from a locally held list rather
        // than from a request.
        nicknameList.setLayoutManager(new GridLayoutManager(this, 5));
        nicknameAdapter = new NicknameAdapter(this);
        nicknameList.setAdapter(nicknameAdapter);
        nicknameAdapter.setNicknameList(ServiceLocator.get(ApiService.class).getLocalNicknameList());

        // An empty or null stored remark leaves the input with its layout default instead of
        // setting empty text.
        if (!TextUtils.isEmpty(contacts.friendRemark)) {
            nicknameInput.setText(contacts.friendRemark);
        }

        // Home-monitor mode strips the button's icons and changes its label. The click handler
        // reads the same flag to pick the flow.
        if (isHomeMonitor) {
            callButton.setCompoundDrawables(null, null, null, null);
            callButton.setText("家庭看护");
        }

    }

    /**
     * Built lazily in showNotFriendDialog. Its title is fixed at build time from isHomeMonitor,
     * which is set once from the intent.
     */
    private AlertDialog noContactsDialog;

    private void readdContact() {
        String token = UserInfoCenter.getInstance().getAccessToken();
        // Re-adds the contact by its register code and current remark after the server reports the
        // two users are no longer contacts. Only success is handled here.
        ServiceLocator.get(ApiService.class).addContacts(token, false, String.valueOf(contacts.yxRegisterCode), contacts.friendRemark).setCallback(new RequestCallback.ErrorToastCallback<ContactsResp>() {
            @Override
            public void onSuccess(ContactsResp reqContacts) {
                ToastHelper.showGlobalLong(getString(R.string.yunxin_toast_add_success));
            }

        });
    }

    private void showSettingDialog() {

        // The call starts only once both camera and microphone are granted. The single contact is
        // wrapped in a one-item list because the call screen takes a multi-contact model.
        checkAndRequestPermissions(getString(R.string.yunxin_permission_camera_add_audio), new PermissionCallback() {
            @Override
            public void hasPermission() {
                List<ContactsResp> contactsRespList = new ArrayList<>();
                contactsRespList.add(contacts);
                ContactsMulti contactsMulti = new ContactsMulti(contactsRespList);
                MeetingCallActivity.startCall(ContactsDetailActivity.this, contactsMulti);
            }

            @Override
            public void lossPermission() {
                ToastHelper.showGlobalLong(getString(R.string.yunxin_permission_refuse));
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void deleteContact() {
        String token = UserInfoCenter.getInstance().getAccessToken();
        // Deletion identifies the contact by both yxOpenId and friendYxAccountId. The page
        // finishes only on success, and failures are left to the callback's default handling.
        ServiceLocator.get(ApiService.class).deleteContacts(token, contacts.yxOpenId, String.valueOf(contacts.friendYxAccountId)).setCallback(new RequestCallback.ErrorToastCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ToastHelper.showGlobalLong(getString(R.string.yunxin_toast_delete_success));
                finish();
            }

        });
    }

    /**
     * An empty input never counts as changed, so clearing the field is never saved. For example,
     * with stored remark "Mom", input "" gives false, "Mom" gives false and "Dad" gives true.
     */
    private boolean isRemarkChanged() {
        String newRemark = nicknameInput.getText().toString();
        if (!TextUtils.isEmpty(newRemark) && !newRemark.equals(contacts.friendRemark)) {
            return true;
        }
        return false;
    }

    private void readIntentExtras() {
        // Without an intent, contacts stays null and isHomeMonitor stays false.
        if (getIntent() != null) {

            contacts = (ContactsResp) getIntent().getSerializableExtra("contactsResp");
            isHomeMonitor = getIntent().getBooleanExtra(EXTRA_IS_HOME_MONITOR, false);
        }
    }

    private void setListeners() {
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both session types depend on the messaging manager being initialised. Without
                // it, only a "not logged in" toast is shown and no click is tracked.
                if (RtmManager.instance().isInit()) {
                    if (isHomeMonitor) {
                        showHomeMonitorDialog();
                    } else {
                        checkFriendForCall();
                    }
                    trackButtonClick(isHomeMonitor ? "发起家庭看护" : "发起视频通话");
                } else {
                    ToastHelper.showGlobalLong("未登录");
                }
            }
        });

        nicknameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackButtonClick("输入框");
            }
        });

        // Tapping a preset nickname only fills the input and puts the cursor at its end. The value
        // is saved later by the keyboard-hide or back-press path.
        nicknameAdapter.setOnNicknameClickListener(new NicknameAdapter.NicknameClickListener() {
            @Override
            public void onNicknameClicked(String nickname) {
                nicknameInput.setText(nickname);
                nicknameInput.requestFocus();
                nicknameInput.setSelection(nickname.length());
                trackButtonClick("昵称");
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Same save logic as the back-press path, except that failures leave the page
                // open, because only the default error handling runs.
                if (isRemarkChanged()) {
                    String token = UserInfoCenter.getInstance().getAccessToken();
                    final String newRemark = nicknameInput.getText().toString();
                    ServiceLocator.get(ApiService.class).updateContacts(token, String.valueOf(contacts.friendYxAccountId), newRemark).setCallback(new RequestCallback.ErrorToastCallback<Void>() {

                        @Override
                        public void onSuccess(Void aVoid) {
                            ToastHelper.showGlobalLong("修改成功");
                            contacts.friendRemark = newRemark;
                            nicknameInput.clearFocus();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shown when the friend check fails with a not-a-contact message. The buttons either dismiss
     * or re-add the contact, and the analytics page started on show is ended by either button.
     */
    private void showNotFriendDialog() {
        if (noContactsDialog == null) {
            noContactsDialog = new AlertDialog.Builder(context)
                    .setTitle(isHomeMonitor ? "你已不是对方联系人，无法开启家庭看护" : getString(R.string.yunxin_dialog_no_contacts))
                    .setNegativeButton(getString(R.string.yunxin_dialog_no_contacts_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            noContactsDialog.dismiss();
                            trackPopupClick(isHomeMonitor ? "无法开启家庭看护" : "无法视频通话", "否");
                            MobclickAgent.onPageEnd(isHomeMonitor ? "无法开启家庭看护" : "无法视频通话");
                        }
                    })
                    .setPositiveButton(getString(R.string.yunxin_dialog_no_contacts_readd), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            readdContact();
                            trackPopupClick(isHomeMonitor ? "无法开启家庭看护" : "无法视频通话", "重新添加");
                            MobclickAgent.onPageEnd(isHomeMonitor ? "无法开启家庭看护" : "无法视频通话");
                        }
                    })
                    .create();
        }

        noContactsDialog.show();
        MobclickAgent.onPageStart(isHomeMonitor ? "无法开启家庭看护" : "无法视频通话");

    }

    private void showHomeMonitorDialog() {
        // Warns that the TV may lag during home monitoring. Only the second button continues to
        // the friend check, and the first button just closes.
        new CommonDialog(this).setCenterTpis("开启家庭看护时，电视可能会卡顿哦")
                .setOnButtonClickListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onFirstButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSecondButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        checkFriendForHomeMonitor();
                    }
                })
                .show();
    }

    /**
     * The loading indicator shown in onStart is dismissed in both outcomes. An exception opens the
     * not-friend dialog only when its message contains one of the two relationship phrases; other
     * errors get only the default handling.
     */
    private void checkFriendForCall() {

        String token = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class).isFriend(token, String.valueOf(contacts.friendYxAccountId)).setCallback(new RequestCallback.ErrorToastCallback<ContactsResp>() {

            @Override
            public void onException(Exception e) {
                super.onException(e);
                dismissLoading();
                if (e.getMessage() != null && (e.getMessage().contains("非好友关系") || e.getMessage().contains("非联系人关系"))) {
                    showNotFriendDialog();
                }
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(ContactsResp contactsResp) {
                dismissLoading();
                // The version check uses the server's fresh contact data when present and falls
                // back to the intent's copy when the response body is null. If it fails, nothing
                // more happens here.
                if (!VersionLevelManager.friendVersionCanCall(ContactsDetailActivity.this, contactsResp == null ? contacts : contactsResp)) {
                    return;
                }

                showSettingDialog();
            }

        });
    }

    /**
     * Mirrors checkFriendForCall with the same friend and version checks, but ends by opening the
     * home-monitor screen instead of a call.
     */
    private void checkFriendForHomeMonitor() {

        String token = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class).isFriend(token, String.valueOf(contacts.friendYxAccountId)).setCallback(new RequestCallback.ErrorToastCallback<ContactsResp>() {

            @Override
            public void onException(Exception e) {
                super.onException(e);
                dismissLoading();
                if (e.getMessage() != null && (e.getMessage().contains("非好友关系") || e.getMessage().contains("非联系人关系"))) {
                    showNotFriendDialog();
                }
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(ContactsResp contactsResp) {
                dismissLoading();
                if (!VersionLevelManager.friendVersionCanCall(ContactsDetailActivity.this, contactsResp == null ? contacts : contactsResp)) {
                    return;
                }
                checkAndRequestPermissions(getString(R.string.yunxin_permission_camera_add_audio), new PermissionCallback() {
                    @Override
                    public void hasPermission() {
                        // The ids come from the local contacts object, not from the friend-check
                        // response.
                        HomeMonitorActivity.start(context, contacts.yxOpenId, contacts.yxRegisterCode, contacts.friendYxAccountId);
                    }

                    @Override
                    public void lossPermission() {
                        ToastHelper.showGlobalLong(getString(R.string.yunxin_permission_refuse));
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            }

        });
    }

    /**
     * Sends each button click to two analytics sinks, a keyed event map and the event reporter
     * with the name as its source.
     */
    private void trackButtonClick(String buttonName) {
        Map<String, String> event = new HashMap<>();
        event.put("contact_details_button_click", buttonName);
        MobclickAgent.onEvent(this, "contact_details_button_click", event);
        EventReporter.submit("mobile_contact_detail_btn_click", "source", buttonName);
    }

    /**
     * Records which button was pressed in which popup, sent to only one analytics sink.
     */
    private void trackPopupClick(String popName, String buttonName) {
        Map<String, String> event = new HashMap<>();
        event.put("popup_name", popName);
        event.put("button_name", buttonName);
        MobclickAgent.onEvent(this, "popup_button_click", event);
    }

}
