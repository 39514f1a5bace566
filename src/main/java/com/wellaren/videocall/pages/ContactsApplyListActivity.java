package com.wellaren.videocall.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.wellaren.videocall.R;
import com.wellaren.videocall.base.BaseVHActivity;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.pages.contacts.SimpleContactsAdapter;
import com.wellaren.videocall.util.ContactsCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Pending friend requests to the signed-in user (contacts with rlsFlag 0 and another yxAccountId): agree or refuse each one.
 */
public class ContactsApplyListActivity extends BaseVHActivity {
    private SimpleContactsAdapter adapter;
    private TextView emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactsApplyListActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc_activity_contacts_list_simple);
        setTitle(R.string.vc_apply_title);
        emptyView = findViewById(R.id.vc_tv_list_empty);
        emptyView.setText(R.string.vc_apply_empty);
        findViewById(R.id.vc_btn_list_action).setVisibility(View.GONE);
        RecyclerView list = findViewById(R.id.vc_rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleContactsAdapter(false, (position, contact, agree) -> answer(contact, agree));
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        String token = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class).getContactsList(token).setCallback(new RequestCallback.ErrorToastCallback<List<ContactsResp>>() {
            @Override
            public void onSuccess(List<ContactsResp> data) {
                if (isFinishing()) {
                    return;
                }
                List<ContactsResp> pending = new ArrayList<>();
                if (data != null) {
                    ContactsCache.getInstance().setContactsList(data);
                    for (ContactsResp c : data) {
                        if (c.rlsFlag == 0 && UserInfoCenter.getInstance().getAgoraUserInfo().yxAccountId != c.yxAccountId) {
                            pending.add(c);
                        }
                    }
                }
                adapter.setItems(pending);
                emptyView.setVisibility(pending.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void answer(ContactsResp contact, boolean agree) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class)
                .agreeOrRefundAddContacts(token, agree, String.valueOf(contact.yxAccountId), contact.yxOpenId)
                .setCallback(new RequestCallback.ErrorToastCallback<Void>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onException(Exception e) {
                        dismissLoading();
                        super.onException(e);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        dismissLoading();
                        load();
                    }
                });
    }
}
