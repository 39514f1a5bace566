package com.wellaren.videocall.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.wellaren.videocall.R;
import com.wellaren.videocall.base.BasePermissionActivity;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.pages.contacts.SimpleContactsAdapter;
import com.wellaren.videocall.pages.model.ContactsMulti;

import java.util.ArrayList;
import java.util.List;

/**
 * Team call: pick up to (maxMembers - 1) friends, then start one call with all of them
 * (MeetingCallActivity). ContactsListActivity opens it with start(ctx, 1, null, 6).
 */
public class ContactsChooseActivity extends BasePermissionActivity {
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_EXCLUDED = "excludedOpenIds";
    private static final String EXTRA_MAX = "maxMembers";

    private SimpleContactsAdapter adapter;
    private Button callButton;
    private TextView emptyView;
    private ArrayList<String> excluded;
    private int maxChosen;

    /**
     * @param mode       1: start a new team call (the only mode the app uses)
     * @param excludedOpenIds open ids not to offer (may be null)
     * @param maxMembers members of the call including this user
     */
    public static void start(Context context, int mode, ArrayList<String> excludedOpenIds, int maxMembers) {
        Intent intent = new Intent(context, ContactsChooseActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putStringArrayListExtra(EXTRA_EXCLUDED, excludedOpenIds);
        intent.putExtra(EXTRA_MAX, maxMembers);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc_activity_contacts_list_simple);
        setTitle(R.string.vc_choose_title);
        excluded = getIntent().getStringArrayListExtra(EXTRA_EXCLUDED);
        maxChosen = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 6) - 1);
        emptyView = findViewById(R.id.vc_tv_list_empty);
        emptyView.setText(R.string.vc_choose_empty);
        callButton = findViewById(R.id.vc_btn_list_action);
        callButton.setOnClickListener(v -> call());
        RecyclerView list = findViewById(R.id.vc_rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleContactsAdapter(true, (position, contact, agree) -> {
            if (!adapter.getChecked().contains(contact) && adapter.getChecked().size() >= maxChosen) {
                ToastHelper.showGlobalShort(getString(R.string.vc_choose_max, maxChosen));
                return;
            }
            adapter.toggle(contact);
            updateButton();
        });
        list.setAdapter(adapter);
        show(ServiceLocator.get(ApiService.class).getContactsListFromSp());
        String token = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class).getContactsList(token).setCallback(new RequestCallback.ErrorToastCallback<List<ContactsResp>>() {
            @Override
            public void onSuccess(List<ContactsResp> data) {
                if (!isFinishing()) {
                    show(data);
                }
            }
        });
    }

    /** Friends only (rlsFlag 1 or 3), minus the excluded ones. */
    private void show(List<ContactsResp> all) {
        List<ContactsResp> friends = new ArrayList<>();
        if (all != null) {
            for (ContactsResp c : all) {
                if ((c.rlsFlag == 1 || c.rlsFlag == 3) && (excluded == null || !excluded.contains(c.yxOpenId))) {
                    friends.add(c);
                }
            }
        }
        adapter.setItems(friends);
        emptyView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
        updateButton();
    }

    private void updateButton() {
        int n = adapter.getChecked().size();
        callButton.setText(getString(R.string.vc_choose_call, n));
        callButton.setEnabled(n > 0);
    }

    private void call() {
        final List<ContactsResp> chosen = new ArrayList<>(adapter.getChecked());
        if (chosen.isEmpty()) {
            return;
        }
        checkAndRequestPermissions(getString(R.string.yunxin_permission_camera_add_audio), new PermissionCallback() {
            @Override
            public void hasPermission() {
                MeetingCallActivity.startCall(ContactsChooseActivity.this, new ContactsMulti(chosen));
                finish();
            }

            @Override
            public void lossPermission() {
                ToastHelper.showGlobalLong(getString(R.string.yunxin_permission_refuse));
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
}
