/*
 * Shows the signed-in user's contact list with pull-to-refresh, a badge counting pending contact
 * requests, and an empty state that displays the user's own call number beside an add-contacts
 * button. Each onResume and each pull-to-refresh fetches the list through ApiService into the
 * shared contacts list. The adapter shows that list, and the ContactsItemListener callbacks use it
 * to find the tapped row by index. Row actions send a server request first: video call and home
 * monitor add a friend check, a version check and a runtime permission request before opening the
 * next screen, while agree, refuse and re-add reload the list afterwards. Analytics page and event
 * reports follow the resume/pause cycle through the emptyShown and countReported flags.
 */
package com.wellaren.videocall.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellaren.videocall.R;
import com.wellaren.videocall.base.BasePermissionActivity;
import com.wellaren.videocall.base.VersionLevelManager;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.pages.contacts.ContactsAdapter2;
import com.wellaren.videocall.pages.model.ContactsMulti;
import com.wellaren.videocall.util.ContactsCache;
import com.wellaren.videocall.widget.NullableRecyclerView;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.ConfirmDialog;
import com.selsarix.tvpi.library.views.LoadTipsView;
import com.selsarix.tvpi.library.views.RefreshHeaderView;
import com.selsarix.tvpi.library.views.VerticalSpaceDecoration;
import com.selsarix.videocall.message.ICheckInitAction;
import com.selsarix.videocall.message.MessageManager;
import com.selsarix.videocall.rtm.RtmManager;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 联系人页，包括有联系人的情况和没有联系人的情况
 */
public class ContactsListActivity extends BasePermissionActivity implements SwipeRefreshLayout.OnRefreshListener, SpringView.OnFreshListener {
    /**
     * Doubles as the log tag and as the analytics page name that is started in onResume and ended
     * in onPause.
     */
    private static final String TAG7 = ContactsListActivity.class.getSimpleName();
    /**
     * Separate analytics page for the empty state; it is started at most once per resume, when a
     * successful load leaves contacts empty.
     */
    private static final String PAGE_NAME_EMPTY = "ContactsEmptyActivity";
    private ContactsAdapter2 contactsAdapter;
    /**
     * Rows shown by the adapter and replaced on each successful load; when the server returns any
     * contact, index 0 holds a blank placeholder, and ContactsItemListener reads rows by the
     * position it is given.
     */
    private List<ContactsResp> contacts = new LinkedList<>();
    private NullableRecyclerView contactsList;
    private TextView emptyAddText;
    private Context context;
    /**
     * True while the empty-state analytics page is open, so that its end is reported once, either
     * by the add button or by onPause.
     */
    private boolean emptyShown = false;
    private SpringView springView;
    private TextView subTitle;
    private RelativeLayout applyLayout;
    private TextView applyCountText;
    private ImageView backIcon;
    private TextView loginStatus;
    private ImageView multiChatIcon;
    private AlertDialog dialog;
    private LoadTipsView loadTipsView;
    private ConfirmDialog monitorTipDialog;
    /**
     * After starting the add flow, the empty-state page is ended here and the flag is cleared, so
     * onPause does not end it a second time.
     */
    private View.OnClickListener addContactsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addContactsWithPermission();
            reportAddContactsClick();
            MobclickAgent.onPageEnd(PAGE_NAME_EMPTY);
            emptyShown = false;
        }
    };
    /**
     * Limits the contact-count event to one per resume; onResume clears it.
     */
    private boolean countReported = false;

    private void initView() {
        subTitle = findViewById(R.id.tvSubTitle);
        loginStatus = findViewById(R.id.tv_login_status);
        applyLayout = findViewById(R.id.applyLayout);
        applyCountText = findViewById(R.id.tvApplyCount);
        backIcon = findViewById(R.id.ivBack);
        contactsList = findViewById(R.id.rv_contacts);
        multiChatIcon = findViewById(R.id.ivMultiChat);
        ConstraintLayout emptyLayout = findViewById(R.id.cl_contacts_empty);
        TextView emptyVideoCallId = findViewById(R.id.tv_empty_video_call_id);
        emptyAddText = findViewById(R.id.tv_empty_add_contacts);
        // The empty view shows the user's own register code, inserted into the call-number format
        // string.
        emptyVideoCallId.setText(String.format(getString(R.string.yunxin_call_number), showSettingDialog()));

        springView = (SpringView)findViewById(R.id.refresh_layout);
        springView.setType(SpringView.Type.FOLLOW);
        // A default refresh header is added only when the SpringView has none yet, so a header
        // supplied elsewhere is kept.
        if (springView.getHeader() == null) {
            springView.setHeader(new RefreshHeaderView(this));
        }
        // The empty layout is handed to the list as its empty view, which ties the empty state to
        // the adapter's contents.
        contactsList.setEmptyView(emptyLayout);
        // Adds 10 dp of vertical space between rows, converted to pixels for this screen.
        VerticalSpaceDecoration space = new VerticalSpaceDecoration(0, ScreenUtils.dp2Px(this, 10.0F), 0);
        contactsList.addItemDecoration(space);
        contactsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contactsAdapter = new ContactsAdapter2(this);
        contactsList.setAdapter(contactsAdapter);
        subTitle.setText(showSettingDialog());

        loadTipsView = (LoadTipsView) findViewById(R.id.loadtipview);
        loadTipsView.setTipsText("");
    }



    /**
     * Entry point for other screens; it needs no extras, because everything is loaded from
     * UserInfoCenter and the server.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ContactsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_list);
        context = this;
        initView();
        bindListeners();
        // The version configuration is initialized once if it is absent, before
        // friendVersionCanCall consults VersionLevelManager on a call or monitor tap.
        if (VersionLevelManager.getVersionConfig() == null) {
            VersionLevelManager.initVersionConfig();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Hands the current list, placeholder included, to ContactsCache, so other screens can use
        // the last loaded contacts.
        ContactsCache.getInstance().setContactsList(contacts);
        // Ends the empty-state page only if this resume started it; the flag is cleared so that a
        // later onResume starts over.
        if (emptyShown) {
            MobclickAgent.onPageEnd(PAGE_NAME_EMPTY);
            emptyShown = false;
        }
        MobclickAgent.onPageEnd(TAG7);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are reset before loading, so each return to the screen can report the empty
        // page and the contact count again.
        emptyShown = false;
        countReported = false;
        loadContacts(false);
        MobclickAgent.onPageStart(TAG7);
    }

    /**
     * Scrolls to the top and triggers the SpringView refresh, whose listener is this activity; the
     * adapter check guards calls made before onCreate has built the views.
     */
    public void refresh() {
        if(contactsAdapter != null) {
            contactsList.scrollToPosition(0);
            springView.callFresh();
        }
    }

    private void bindListeners() {
        emptyAddText.setOnClickListener(addContactsClickListener);

        contactsAdapter.setContactsListener(new ContactsItemListener());
        springView.setListener(this);
        // Retry after a failure: the tips view is put back into its loading state 0 and a
        // non-refresh load is run.
        loadTipsView.setLoadTipsOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTipsView.setVisibility(View.VISIBLE);
                loadTipsView.setLoadTipsIV(0);
                loadContacts(false);
            }
        });
        backIcon.setOnClickListener(v -> finish());
        multiChatIcon.setOnClickListener(v -> {
            ContactsChooseActivity.start(context, 1, null, 6);
        });
        applyLayout.setOnClickListener(v -> ContactsApplyListActivity.start(context));
    }

    private void addContactsWithPermission(){
        // Adding contacts needs only the camera permission; a refusal shows a toast, and the add
        // screen does not open.
        checkAndRequestPermissions(getString(R.string.yunxin_permission_camera), new PermissionCallback() {
            @Override
            public void hasPermission() {
                AddContactsHomeActivity.start(context);
            }

            @Override
            public void lossPermission() {
                ToastHelper.showGlobalLong(getString(R.string.yunxin_permission_refuse));
            }
        }, Manifest.permission.CAMERA);
    }

    //埋点上报
    private void reportAddContactsClick() {
        Map<String, String> params = new HashMap<>();
        params.put("buttonName", "添加联系人");
        MobclickAgent.onEvent(this, "null_contact_button_click", params);
        // The same tap is sent to both MobclickAgent and EventReporter, under different event
        // names.
        EventReporter.submit("mobile_vc_contact_list_btn_click",
                "btn_name",
                "添加联系人");
    }

    private String showSettingDialog() {
        // Returns the logged-in user's yxRegisterCode, which is shown both in the subtitle and in
        // the empty view.
        return UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode;
    }


    private void showNoContactsDialog(ContactsResp contactsResp) {
        // Kept in a field so that the negative button can dismiss it; the positive button sends
        // the contact request again through handleAgreeOrRefuse.
        dialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.yunxin_dialog_no_contacts))
                .setNegativeButton(getString(R.string.yunxin_dialog_no_contacts_cancel), ((dialog1, which) -> {
                    dialog.dismiss();
                })).setPositiveButton(getString(R.string.yunxin_dialog_no_contacts_readd),((dialog1, which) -> {
                    handleAgreeOrRefuse(contactsResp);
                })).create();
        dialog.show();
    }

    // 数据埋点上报
    private void reportContactsShown(int size) {
        Map<String, String> map = new HashMap<>();
        map.put("contact_number", String.valueOf(size));
        com.selsarix.tvpi.library.utils.EventReporter.reportEventToThird("contact_number", map);
        // reportEventToThird runs on every non-refresh load, but EventReporter.submit runs only on
        // the first load after each resume.
        if (!countReported) {
            countReported = true;
            EventReporter.submit("mobile_vc_contact_list_page_show",
                    "contact_count",
                    String.valueOf(size));
        }
    }

    /**
     * Needs both camera and microphone; the single contact is wrapped in a one-element list so
     * that MeetingCallActivity gets a ContactsMulti.
     */
    private void startVideoCall(ContactsResp contactsResp) {
        checkAndRequestPermissions(getString(R.string.yunxin_permission_camera_add_audio), new PermissionCallback() {
            @Override
            public void lossPermission() {
                ToastHelper.getInstance().showGlobalLong(getString(R.string.yunxin_permission_refuse));
            }

            @Override
            public void hasPermission() {
                Log.d(TAG7, "permissionGranted: 跳转视频通话");
                List<ContactsResp> list = new ArrayList<>();
                list.add(contactsResp);
                ContactsMulti contactsMulti = new ContactsMulti(list);
                MeetingCallActivity.startCall(context, contactsMulti);
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void showMonitorDialog(int position) {


        monitorTipDialog = null;

        // The dialog cannot be closed by touching outside it; the confirm branch only dismisses
        // it, while the other branch runs the friend check for the row.
        monitorTipDialog = new ConfirmDialog(ContactsListActivity.this, "开启家庭看护时,电视可能会卡顿", 0, 0, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(boolean confirm, View view) {
                if (confirm) {
                    monitorTipDialog.dismiss();
                } else {
                    checkFriendForHomeMonitor(position);
                }

            }
        });

        monitorTipDialog.setCanceledOnTouchOutside(false);
        monitorTipDialog.show();

    }


    /**
     * isRefresh separates pull-to-refresh, which uses the SpringView header, from plain loads,
     * which show the full-screen tips view and report the contact count.
     */
    private void loadContacts(boolean isRefresh) {
        String accessToken = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class).getContactsList(accessToken).setCallback(new RequestCallback.ErrorToastCallback<List<ContactsResp>>() {
            @Override
            public void onException(Exception e) {
                super.onException(e);
                // On failure, the refresh animation is stopped and the tips view is switched to
                // state 1, so the user can tap it to retry.
                springView.onFinishFreshAndLoad();
                loadTipsView.setVisibility(View.VISIBLE);
                loadTipsView.setLoadTipsIV(1);
            }

            @Override
            public void onStart() {
                // A pull-to-refresh already shows its own header, so the tips view is shown only
                // for plain loads.
                if (!isRefresh) {
                    loadTipsView.setVisibility(View.VISIBLE);
                    loadTipsView.setLoadTipsIV(0);
                }
            }

            @Override
            public void onSuccess(List<ContactsResp> response) {
                // The old rows are cleared first, so a null or empty response leaves the list
                // empty and lets the adapter's empty view appear.
                contacts.clear();
                if (response != null && response.size() > 0) {
                    // The blank placeholder is added only when the response has at least one
                    // entry, even if every entry is filtered out later; in that case the list
                    // holds just the placeholder and the empty page is not started.
                    contacts.add(new ContactsResp());
                }
                int count = 0;
                for (ContactsResp contactsResp :
                        (response != null ? response : new ArrayList<ContactsResp>())) {
                    // Entries with rlsFlag 2 are not shown, but they still pass through the
                    // pending count, which skips them because it requires rlsFlag 0.
                    if (contactsResp.rlsFlag != 2) {
                        contacts.add(contactsResp);
                    }
                    // A pending request is an entry with rlsFlag 0 whose yxAccountId differs from
                    // the user's own. For example, entries with flags 0, 0 and 1, one of them sent
                    // by the user, give a badge of 1 and show all three rows after the
                    // placeholder.
                    if (contactsResp.rlsFlag == 0 && UserInfoCenter.getInstance().getAgoraUserInfo().yxAccountId != contactsResp.yxAccountId) {
                        count++;
                    }
                }
                updateApplyCount(count);
                // The adapter receives the same list instance, so later local changes such as a
                // refusal's remove become visible after notifyDataSetChanged.
                contactsAdapter.setContactsList(contacts);
                springView.onFinishFreshAndLoad();
                loadTipsView.setVisibility(View.GONE);
                if (!isRefresh) {
                    // The placeholder is not counted. Refreshes never report.
                    reportContactsShown(contacts.isEmpty() ? 0 : contacts.size() - 1);
                }
                if ((contacts == null || contacts.isEmpty()) && !emptyShown) {
                    emptyShown = true;
                    MobclickAgent.onPageStart(PAGE_NAME_EMPTY);
                }
            }
        });
    }

    /**
     * The contact is taken from the list at the position when the tap happens; the server call
     * then checks that both sides are still friends.
     */
    private void checkFriendForHomeMonitor(int position) {
        String accessToken = UserInfoCenter.getInstance().getAccessToken();
        ContactsResp contactsResp = contacts.get(position);
        ServiceLocator.get(ApiService.class).isFriend(accessToken, String.valueOf(contactsResp.friendYxAccountId))
                .setCallback(new RequestCallback.ErrorToastCallback<ContactsResp>(){
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(ContactsResp response) {
                        dismissLoading();
                        ContactsResp data;
                        // If the server returns no data, the row at that position is read again
                        // from the current list, which a reload may have replaced in the meantime.
                        if (response == null) {  //如果回调数据为空，直接去取本地值
                            data = contacts.get(position);
                        } else {
                            data = response;
                        }
                        // friendVersionCanCall decides whether the friend's version allows the
                        // call; when it returns false, nothing more happens.
                        if (!VersionLevelManager.friendVersionCanCall(ContactsListActivity.this, data)){
                            return;
                        }
                        checkAndRequestPermissions(getString(R.string.yunxin_permission_camera_add_audio), new PermissionCallback() {
                            @Override
                            public void hasPermission() {
                                // Uses the contact captured before the request, so a reload
                                // meanwhile does not change the entry.
                                HomeMonitorActivity.start(context, contactsResp.yxOpenId, contactsResp.yxRegisterCode, contactsResp.friendYxAccountId);
                            }

                            @Override
                            public void lossPermission() {
                                ToastHelper.showGlobalLong(getString(R.string.yunxin_permission_refuse));
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        dismissLoading();
                        // Only failures whose message says the two are not friends or contacts
                        // offer the re-add dialog; other errors get only the base callback's
                        // handling.
                        if (e.getMessage() != null && (e.getMessage().contains("非好友关系") || e.getMessage().contains("非联系人关系"))) {
                            showNoContactsDialog(contactsResp);
                        }
                    }
                });
    }

    /**
     * A zero count hides the badge; otherwise the badge shows the number as text.
     */
    private void updateApplyCount(int count) {
        if (count > 0) {
            applyCountText.setVisibility(View.VISIBLE);
            applyCountText.setText(String.valueOf(count));
        } else {
            applyCountText.setVisibility(View.GONE);
        }
    }

    /**
     * SpringView pull-to-refresh entry, which loads with isRefresh true.
     */
    @Override
    public void onRefresh() {
        loadContacts(true);
    }

    @Override
    public void onLoadmore() {

    }

    /**
     * Handles row actions coming from the adapter; each one reads contacts by index, so positions
     * must match the list that was last set on the adapter.
     */
    private class ContactsItemListener implements ContactsAdapter2.ContactsActionListener {

        @Override
        public void onItemClicked(int position) {
            // Opens the detail screen for the row and reports the tap.
            ContactsResp contactsResp = contacts.get(position);
            ContactsDetailActivity.start(context, contactsResp, false);
            reportButtonClick("联系人");
        }

        /**
         * Runs the friend check, then the version check, then the messaging initialization check,
         * and only after that the permission request inside startVideoCall; the button click is
         * reported right away, without waiting for the request.
         */
        @Override
        public void onCallVideoClicked(int position) {
            String accessToken = UserInfoCenter.getInstance().getAccessToken();
            ContactsResp contactsResp = contacts.get(position);
            ServiceLocator.get(ApiService.class).isFriend(accessToken, String.valueOf(contactsResp.friendYxAccountId))
                    .setCallback(new RequestCallback.ErrorToastCallback<ContactsResp>(){
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(ContactsResp response) {
                            dismissLoading();
                            // The row is read again at the time of success, and that object, not
                            // the server response, is what the call is placed with.
                            ContactsResp localContact = contacts.get(position);
                            ContactsResp data;
                            if (response == null) {  //如果回调数据为空，直接去取本地值
                                data = localContact;
                            } else {
                                data = response;
                            }
                            if (!VersionLevelManager.friendVersionCanCall(ContactsListActivity.this, data)){
                                return;
                            }
                            // Video calls also need MessageManager to be initialized; if that
                            // check fails, the call is not started and a not-logged-in toast is
                            // shown.
                            MessageManager.instance().startCheckInitAction(new ICheckInitAction() {
                                @Override
                                public void onFailed() {
                                    Log.i(TAG7, "onCallVideoClicked startCheckInitAction onFailed: ");

                                    // The failure toast is posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastHelper.showGlobalLong("未登录");
                                        }
                                    });

                                }

                                @Override
                                public void onSuccess() {
                                    Log.i(TAG7, "onCallVideoClicked startCheckInitAction onSuccess: ");
                                    startVideoCall(localContact);
                                }
                            });
                        }

                        @Override
                        public void onException(Exception e) {
                            super.onException(e);
                            dismissLoading();
                            if (e.getMessage() != null && (e.getMessage().contains("非好友关系") || e.getMessage().contains("非联系人关系"))) {
                                showNoContactsDialog(contactsResp);
                            }
                        }
                    });
            reportButtonClick("视频通话");
        }

        @Override
        public void onHomeMonitorClicked(int position) {
            // Home monitoring starts only when RtmManager reports that it is initialized;
            // otherwise the user gets the not-logged-in toast.
            if (RtmManager.instance().isInit()){
                showMonitorDialog(position);
            }else {
                ToastHelper.showGlobalLong("未登录");
            }

        }

        @Override
        public void onAgreeAddContactsClicked(int position) {
            ContactsResp contactsResp = contacts.get(position);
            String accessToken = UserInfoCenter.getInstance().getAccessToken();
            // Accepting passes true together with the requester's account id and open id; on
            // success, the list is reloaded so the row and the badge are updated.
            ServiceLocator.get(ApiService.class)
                    .agreeOrRefundAddContacts(accessToken, true, String.valueOf(contactsResp.yxAccountId), contactsResp.yxOpenId)
                    .setCallback(new RequestCallback.ErrorToastCallback<Void>() {
                        @Override
                        public void onException(Exception e) {
                            dismissLoading();
                            super.onException(e);
                        }

                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(Void response) {
                            dismissLoading();
                            ToastHelper.showGlobalLong(getString(R.string.yunxin_toast_add_success));
                            loadContacts(false);
                        }
                    });
            reportButtonClick("授权");
        }

        @Override
        public void onRefuseAddContactsClicked(int position) {
            ContactsResp contactsResp = contacts.get(position);
            String accessToken = UserInfoCenter.getInstance().getAccessToken();
            ServiceLocator.get(ApiService.class)
                    .agreeOrRefundAddContacts(accessToken, false, String.valueOf(contactsResp.yxAccountId), contactsResp.yxOpenId)
                    .setCallback(new RequestCallback.ErrorToastCallback<Void>() {
                        @Override
                        public void onException(Exception e) {
                            dismissLoading();
                            super.onException(e);
                        }

                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(Void response) {
                            dismissLoading();
                            // A refusal drops the row locally and then reloads the whole list, as
                            // agreeing does.
                            contacts.remove(contactsResp);
                            contactsAdapter.notifyDataSetChanged();
                            loadContacts(false);
                        }
                    });
            reportButtonClick("拒绝");
        }

        @Override
        public void onItemAddContactsClicked() {
            addContactsWithPermission();
            reportButtonClick("添加联系人");
        }
    }

    /**
     * Reached from the no-contacts dialog: it sends addContacts with the contact's register code
     * and remark, and reloads the list on success; failures fall back to the base callback.
     */
    private void handleAgreeOrRefuse(ContactsResp contactsResp) {
        String accessToken = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class)
                .addContacts(accessToken, false, String.valueOf(contactsResp.yxRegisterCode), contactsResp.friendRemark)
                .setCallback(new RequestCallback.ErrorToastCallback<ContactsResp>() {
                    @Override
                    public void onSuccess(ContactsResp response) {
                        loadContacts(false);
                        Log.w("ContactsDetailActivity", "添加成功");
                    }
                });
    }

    /**
     * Each row action is reported to both MobclickAgent and EventReporter with the label of the
     * button that was tapped.
     */
    private void reportButtonClick(String buttonName) {
        Map<String, String> params = new HashMap<>();
        params.put("contact_button_click", buttonName);
        MobclickAgent.onEvent(this, "contact_button_click", params);
        EventReporter.submit("mobile_vc_contact_list_btn_click",
                "btn_name",
                buttonName);
    }


    private void reportPopupClick(String popupName, String buttonName){
        Map<String, String> params = new HashMap<>();
        params.put("popup_name", popupName);
        params.put("button_name", buttonName);
        MobclickAgent.onEvent(this, "popup_button_click", params);
    }
}
