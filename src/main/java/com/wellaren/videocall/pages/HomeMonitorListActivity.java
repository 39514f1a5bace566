/*
 * Shows the signed-in user's contacts that support home monitoring, with a badge for pending add
 * requests, and starts a monitoring session for a chosen contact. loadContacts fetches the list on
 * every resume, pull-to-refresh, tip retry and successful add action, then rebuilds the shared
 * contactsList that the adapter displays. Adapter positions index that same list, so every
 * position-based callback depends on it matching what is on screen. Starting a session runs in
 * order: a messaging init check, a warning dialog, a server friendship check, a version check,
 * camera and microphone permissions, then HomeMonitorActivity. On pause the list is cached and the
 * analytics pages opened in onResume or loadContacts are closed.
 */
package com.wellaren.videocall.pages;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellaren.videocall.R;
import com.wellaren.videocall.base.BasePermissionActivity;
import com.wellaren.videocall.base.VersionLevelManager;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.pages.contacts.HomeMonitorContactsAdapter;
import com.wellaren.videocall.util.ContactsCache;
import com.wellaren.videocall.widget.NullableRecyclerView;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.views.CommonDialog;
import com.selsarix.tvpi.library.views.LoadTipsView;
import com.selsarix.tvpi.library.views.RefreshHeaderView;
import com.selsarix.tvpi.library.views.VerticalSpaceDecoration;
import com.selsarix.videocall.message.ICheckInitAction;
import com.selsarix.videocall.message.MessageManager;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HomeMonitorListActivity extends BasePermissionActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        SpringView.OnFreshListener {

    /**
     * Analytics page name for the empty-list state; emptyPageShown keeps its start and end calls
     * paired.
     */
    private static final String EMPTY_PAGE_TAG = "HomeMonitorEmptyActivity";

    /**
     * Used both as the log tag and as the analytics page name for this screen.
     */
    private static final String TAG9 = HomeMonitorListActivity.class.getSimpleName();
    //主布局 toolbar

    private ImageView backButton;
    /**
     * Opens the apply list, and holds applyCountView as the pending-request badge.
     */
    private RelativeLayout applyLayout;
    private TextView applyCountView;
    private TextView loginStatusView;

    //刷新布局、列表布局控件
    private SpringView refreshLayout;
    private TextView addContactsView;
    /**
     * Shows emptyView instead of rows when the list has no items; it is set up in initView.
     */
    private NullableRecyclerView contactsRecyclerView;
    private HomeMonitorContactsAdapter contactsAdapter;
    private LoadTipsView loadTipsView;

    private Context context;
    /**
     * Rebuilt in place by loadContacts and given to the adapter. When the server returns any
     * entries, index 0 is a blank placeholder, so real contacts start at index 1.
     */
    private List<ContactsResp> contactsList = new LinkedList<>();
    /**
     * True while the EMPTY_PAGE_TAG analytics page is open; every path that ends that page clears
     * it.
     */
    private boolean emptyPageShown = false;

    /**
     * Kept in a field so the re-add dialog's cancel lambda can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Click handler for the empty view's add button; the user leaves the empty state, so the
     * empty-page analytics session is ended here.
     */
    private View.OnClickListener addContactsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkCameraAndAddContacts();
            trackNullContactButtonClick();
            MobclickAgent.onPageEnd(EMPTY_PAGE_TAG);
            emptyPageShown = false;
        }
    };

    /**
     * Finds the views and sets up the refresh layout, list and adapter; showSettingDialog relies
     * on every field set here being non-null.
     */
    private void initView() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        applyLayout = (RelativeLayout) findViewById(R.id.applyLayout);
        applyCountView = (TextView) findViewById(R.id.tvApplyCount);
        loginStatusView = (TextView) findViewById(R.id.tv_login_status);
        contactsRecyclerView = (NullableRecyclerView) findViewById(R.id.rv_contacts);
        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.rl_contacts_empty);
        addContactsView = (TextView) findViewById(R.id.tv_empty_add_contacts);
        refreshLayout = (SpringView) findViewById(R.id.refresh_layout);

        refreshLayout.setType(SpringView.Type.FOLLOW);
        // Only adds the default header when the layout has none configured.
        if (refreshLayout.getHeader() == null) {
            refreshLayout.setHeader(new RefreshHeaderView(this));
        }

        contactsRecyclerView.setEmptyView(emptyView);
        // Puts 10 dp of vertical space around each row through the decoration.
        VerticalSpaceDecoration decoration = new VerticalSpaceDecoration(
                0, ScreenUtils.dp2Px(this, 10.0F), 0);

        contactsRecyclerView.addItemDecoration(decoration);

        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        contactsAdapter = new HomeMonitorContactsAdapter(this);
        contactsRecyclerView.setAdapter(contactsAdapter);

        loadTipsView = (LoadTipsView) findViewById(R.id.loadtipview);
        // Clears the tip text, so only the state image set by setLoadTipsIV is used.
        loadTipsView.setTipsText("");
    }

    /**
     * Plain launcher; no extras are passed, because the screen reads everything from
     * UserInfoCenter and the server.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, HomeMonitorListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, the login screen opens with this page's label and the activity is
        // finished.
        if (!UserInfoCenter.getInstance().isLogin()) {
            UIHelper.toLogin(this, false, "家庭看护");
            finish();
        }
        setContentView(R.layout.activity_homemonitor_list);
        context = this;
        // 初始化View
        initView();
        // Despite its name, this registers all click, refresh and adapter listeners; it must run
        // after initView.
        showSettingDialog();

        // Loads the version config lazily; friendVersionCanCall later uses it to gate calls.
        if (VersionLevelManager.getVersionConfig() == null) {
            VersionLevelManager.initVersionConfig();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Caches the current list, ends the empty-page session if open, then ends this screen's
        // page session started in onResume.
        super.onPause();
        //缓存联系人列表
        ContactsCache.getInstance().setContactsList(contactsList);
        if (emptyPageShown) {
            MobclickAgent.onPageEnd(EMPTY_PAGE_TAG);
            emptyPageShown = false;
        }
        MobclickAgent.onPageEnd(TAG9);
    }

    /**
     * Pull-to-refresh path: passing true keeps the load tip hidden and skips the contact count
     * report.
     */
    @Override
    public void onRefresh() {
        loadContacts(true);
    }

    /**
     * Load-more is not used; the list is loaded in one request.
     */
    @Override
    public void onLoadmore() {
    }

    /**
     * Each resume resets the empty-page flag and the once-per-resume count report, then reloads
     * with the visible load tip.
     */
    @Override
    protected void onResume() {
        super.onResume();
        emptyPageShown = false;
        contactCountReported = false;
        //更新列表展示
        loadContacts(false);
        MobclickAgent.onPageStart(TAG9);
    }

    /**
     * 滑到顶部并刷新列表
     */
    public void refresh() {
        // A null adapter means initView has not run, so the views are not ready yet.
        if (contactsAdapter != null) {
            contactsRecyclerView.scrollToPosition(0);
            // Asks the SpringView to run its header refresh after the list is scrolled to the top.
            refreshLayout.callFresh();
        }
    }

    /**
     * Needs only camera permission; on grant it opens AddContactsHomeActivity with true, and on
     * refusal it shows a toast.
     */
    private void checkCameraAndAddContacts() {
        checkAndRequestPermissions(this.getString(R.string.yunxin_permission_camera), new PermissionCallback() {
            @Override
            public void hasPermission() {
                AddContactsHomeActivity.start(context, true);
            }

            @Override
            public void lossPermission() {
                ToastHelper.showGlobalLong(getString(R.string.yunxin_permission_refuse));
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Analytics event for the add button on the empty view.
     */
    private void trackNullContactButtonClick() {
        Map<String, String> map = new HashMap<>();
        map.put("buttonName", "添加联系人");
        MobclickAgent.onEvent(this, "null_contact_button_click", map);
    }

    private void showSettingDialog() {
        addContactsView.setOnClickListener(addContactsClickListener);
        contactsAdapter.setContactsListener(new ContactsAdapterListener());

        refreshLayout.setListener(this);

        loadTipsView.setLoadTipsOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTipsView.setVisibility(View.VISIBLE);
                loadTipsView.setLoadTipsIV(0);
                loadContacts(false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsApplyListActivity.start(context);
            }
        });
    }

    /**
     * The cancel button dismisses through the dialog field; re-add sends the same contact's
     * register code and remark to reAddContact.
     */
    private void showReAddContactDialog(ContactsResp resp) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.yunxin_dialog_no_contacts))
                .setNegativeButton(getString(R.string.yunxin_dialog_no_contacts_cancel), (dialog1, which) -> dialog.dismiss())
                .setPositiveButton(getString(R.string.yunxin_dialog_no_contacts_readd), (dialog12, which) -> reAddContact(resp))
                .create();
        dialog.show();
    }

    /**
     * 校验好友关系，通过后申请相机和录音权限并进入看护；
     * 非好友或非联系人关系时弹窗提示重新添加
     */
    private void checkFriendAndMonitor(int position) {
        // Reads the contact before the async request, so later callbacks use this entry even if
        // contactsList is rebuilt meanwhile.
        String token = UserInfoCenter.getInstance().getAccessToken();
        ContactsResp contact = contactsList.get(position);
        ServiceLocator.get(ApiService.class) //
                .isFriend(token, String.valueOf(contact.friendYxAccountId)) //
                .setCallback(new RequestCallback.ErrorToastCallback<ContactsResp>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(ContactsResp resp1) {
                        dismissLoading();
                        ContactsResp response = resp1;
                        // A null body falls back to the entry now at the same position, which the
                        // version check then uses.
                        if (response == null) {
                            response = contactsList.get(position);
                        }
                        // Stops silently here when friendVersionCanCall returns false; any prompt
                        // to the user comes from that method.
                        if (!VersionLevelManager.friendVersionCanCall(HomeMonitorListActivity.this, response)) {
                            return;
                        }
                        // A session needs both camera and microphone; the request covers both.
                        checkAndRequestPermissions(
                                getString(R.string.yunxin_permission_camera_add_audio),
                                new PermissionCallback() {
                                    @Override
                                    public void hasPermission() {
                                        // Uses the contact captured before the request, so a
                                        // reload meanwhile does not change the entry.
                                        ContactsResp resp = contact;
                                        HomeMonitorActivity.start(context, resp.yxOpenId ,
                                                resp.yxRegisterCode,
                                                resp.friendYxAccountId);
                                    }

                                    @Override
                                    public void lossPermission() {
                                        ToastHelper.showGlobalLong(getString(R.string.yunxin_permission_refuse));
                                    }
                                },
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                        );
                    }

                    // Runs the base error handling, then checks the message text: either
                    // relationship phrase means the friendship is gone, so a re-add is offered
                    // instead of a session.
                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        dismissLoading();
                        String message = e.getMessage();
                        if (message != null && (message.contains("非好友关系") || message.contains("非联系人关系"))) {
                            showReAddContactDialog(contact);
                        }
                    }
                });
        // Logged as soon as the request is sent, whatever its result.
        trackContactButtonClick("家庭看护");
    }


    /**
     * isRefresh is true only for pull-to-refresh; it hides the load tip at start and skips the
     * count report.
     */
    private void loadContacts(boolean isRefresh) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class) //
                .getContactsList(token) //
                .setCallback(new RequestCallback.ErrorToastCallback<List<ContactsResp>>() {
                    // On failure the refresh header is stopped and the tip shows state 1; tapping
                    // the tip retries with the loading state 0.
                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        refreshLayout.onFinishFreshAndLoad();
                        loadTipsView.setVisibility(View.VISIBLE);
                        loadTipsView.setLoadTipsIV(1);
                    }

                    @Override
                    public void onStart() {
                        // Only non-refresh loads show the tip view; a pull refresh relies on the
                        // SpringView header.
                        if (!isRefresh) {
                            loadTipsView.setVisibility(View.VISIBLE);
                            loadTipsView.setLoadTipsIV(0);
                        }
                    }

                    @Override
                    public void onSuccess(List<ContactsResp> resps) {
                        // Cleared first, so the list always holds only the latest response.
                        contactsList.clear();
                        //列表非空时首项为空白占位项
                        if (resps != null && resps.size() > 0) {
                            // The placeholder goes in only when the server sent entries, even if
                            // filtering later removes all of them.
                            contactsList.add(new ContactsResp());
                        }
                        int applyCount = 0;
                        if (resps != null) {
                            // Each entry is checked twice: it is shown when rlsFlag is not 2 and
                            // it supports home care, and it is counted as an apply request when
                            // rlsFlag is 0 and it comes from another account. Example: A(flag 1,
                            // supported), B(flag 0, other account, supported), C(flag 2) gives
                            // [placeholder, A, B] and a badge of 1.
                            for (ContactsResp resp : resps) {
                                //过滤出支持家庭看护的联系人
                                if (resp.rlsFlag != 2 && resp.isSupportHomeCare) {
                                    contactsList.add(resp);
                                }
                                //累加申请添加联系人列表
                                if (resp.rlsFlag == 0
                                        && UserInfoCenter.getInstance().getAgoraUserInfo().yxAccountId != resp.yxAccountId) {
                                    applyCount++;
                                }
                            }
                        }
                        updateApplyCount(applyCount);
                        // Stops the header and hides the tip only after the adapter has the new
                        // data.
                        contactsAdapter.setContactsList(contactsList);
                        refreshLayout.onFinishFreshAndLoad();
                        loadTipsView.setVisibility(View.GONE);

                        if (!isRefresh) {
                            // Subtracts the placeholder: [placeholder, A, B] reports 2, and an
                            // empty list reports 0.
                            reportContactCount(contactsList.isEmpty() ? 0 : contactsList.size() - 1);
                        }
                        // contactsList is empty only when the server sent nothing, because the
                        // placeholder is added otherwise; the flag stops a second page start
                        // before onPause or the add button ends it.
                        if ((contactsList == null || contactsList.isEmpty()) && !emptyPageShown) {
                            emptyPageShown = true;
                            MobclickAgent.onPageStart(EMPTY_PAGE_TAG);
                        }
                    }
                });
    }

    /**
     * Cleared on every resume, so the page-show event fires at most once per visible period.
     */
    private boolean contactCountReported = false;
    /**
     * Third-party reporting runs on every call, and submit runs only on the first call since the
     * flag was cleared.
     */
    private void reportContactCount(int count) {
        Map<String, String> map = new HashMap<>();
        map.put("contact_number", String.valueOf(count));
        EventReporter.reportEventToThird("contact_number", map);
        if (!contactCountReported) {
            contactCountReported = true;
            com.selsarix.tvpi.library.utils.EventReporter.submit("mobile_hm_contact_list_page_show", "contact_count", String.valueOf(count));
        }
    }

    /**
     * The first button cancels; the second dismisses and moves on to the friendship check for the
     * same position.
     */
    private void showMonitorTipDialog(final int position) {
        new CommonDialog(HomeMonitorListActivity.this)
                .setCenterTpis("开启家庭看护时，电视可能会卡顿哦")
                .setOnButtonClickListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onFirstButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSecondButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        checkFriendAndMonitor(position);
                    }
                })
                .show();
    }

    /**
     * A count of zero or less hides the badge instead of showing 0.
     */
    private void updateApplyCount(int count) {
        if (count > 0) {
            applyCountView.setVisibility(View.VISIBLE);
            applyCountView.setText(String.valueOf(count));
        } else {
            applyCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-sends an add request using the contact's register code and remark; on success the list
     * reloads with the load tip.
     */
    private void reAddContact(ContactsResp resp) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class) //
                .addContacts(token, false, String.valueOf(resp.yxRegisterCode), resp.friendRemark) //
                .setCallback(new RequestCallback.ErrorToastCallback<ContactsResp>() {
                    @Override
                    public void onSuccess(ContactsResp resp) {
                        loadContacts(false);
                        Log.w(TAG9, "添加成功");
                    }
                });
    }

    /**
     * Sends the button name to both the Umeng event and the EventReporter submission.
     */
    private void trackContactButtonClick(String buttonName) {
        Map<String, String> map = new HashMap<>();
        map.put("contact_button_click", buttonName);
        MobclickAgent.onEvent(this, "contact_button_click", map);

        com.selsarix.tvpi.library.utils.EventReporter.submit("mobile_hm_contact_list_btn_click", "btn_name", buttonName);
    }

    /**
     * Sends a popup name and button pair as one Umeng popup_button_click event.
     */
    private void trackPopupButtonClick(String popupName, String buttonName) {
        Map<String, String> map = new HashMap<>();
        map.put("popup_name", popupName);
        map.put("button_name", buttonName);
        MobclickAgent.onEvent(this, "popup_button_click", map);
    }

    /**
     * Handles row actions from the adapter. Positions are used directly as contactsList indexes,
     * placeholder included.
     */
    private class ContactsAdapterListener implements HomeMonitorContactsAdapter.HomeMonitorActionListener {

        @Override
        public void onHomeMonitorClicked(int position) {
            // The session flow waits for the messaging layer's init check; failure shows a toast,
            // and success opens the warning dialog.
            MessageManager.instance().startCheckInitAction(new ICheckInitAction() {
                @Override
                public void onFailed() {
                    Log.i(TAG9, "onHomeMonitorClicked startCheckInitAction onFailed: ");
                    // The toast is posted to the UI thread before it is shown from this failure
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showGlobalLong("未登录");
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    Log.i(TAG9, "onHomeMonitorClicked startCheckInitAction onSuccess: " );
                    showMonitorTipDialog(position);
                }
            });
        }

        /**
         * Agrees to the contact's add request using its account id and open id; success shows a
         * toast and reloads the list.
         */
        @Override
        public void onAgreeAddContactsClicked(int position) {
            ContactsResp contact = contactsList.get(position);
            String token = UserInfoCenter.getInstance().getAccessToken();
            // Loading starts in onStart, and both success and failure dismiss it.
            ServiceLocator.get(ApiService.class) //
                    .agreeOrRefundAddContacts(
                            token, true,
                            String.valueOf(contact.yxAccountId),
                            contact.yxOpenId
                    ) //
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
                        public void onSuccess(Void resp) {
                            dismissLoading();
                            ToastHelper.showGlobalLong(getString(R.string.yunxin_toast_add_success));
                            loadContacts(false);
                        }
                    });
            trackContactButtonClick("授权");
        }

        /**
         * Refuses the request with the same ids as the agree action, but passes false.
         */
        @Override
        public void onRefuseAddContactsClicked(int position) {
            ContactsResp contact = contactsList.get(position);
            String token = UserInfoCenter.getInstance().getAccessToken();
            ServiceLocator.get(ApiService.class) //
                    .agreeOrRefundAddContacts(
                            token, false,
                            String.valueOf(contact.yxAccountId),
                            contact.yxOpenId
                    ) //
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
                        public void onSuccess(Void resp) {
                            dismissLoading();
                            // A refusal removes the row locally and then reloads the whole list,
                            // as an agreement does.
                            contactsList.remove(contact);
                            // notifyDataSetChanged updates the rows at once, before the reload
                            // replaces contactsList.
                            contactsAdapter.notifyDataSetChanged();
                            loadContacts(false);
                        }
                    });
            trackContactButtonClick("拒绝");
        }

        /**
         * The in-list add button reuses the camera-gated add flow from the empty view.
         */
        @Override
        public void onItemAddContactsClicked() {
            checkCameraAndAddContacts();
            trackContactButtonClick("添加联系人");
        }

        /**
         * Opens the detail page for the tapped entry, passing true, and logs the click.
         */
        @Override
        public void onItemClicked(int position) {
            ContactsResp contact = contactsList.get(position);
            ContactsDetailActivity.start(context, contact, true);
            trackContactButtonClick("联系人");
        }
    }
}
