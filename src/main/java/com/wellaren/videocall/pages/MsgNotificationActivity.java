package com.wellaren.videocall.pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.wellaren.videocall.R;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;

/**
 * Host for the "a TV wants to be your contact" dialog (FriendUtil.showTvFirstFriend). It has no
 * layout of its own: the dialog answers the request (agreeOrRefundAddContactsFirst) and closing it
 * finishes the page.
 */
public class MsgNotificationActivity extends AppCompatActivity {
    private static final String EXTRA_CODE = "registerCode";
    private static final String EXTRA_ACCOUNT_ID = "accountId";
    private static final String EXTRA_OPEN_ID = "openId";

    public static void startTvFirstFriendDialog(Context context, String registerCode, String accountId, String openId) {
        Intent intent = new Intent(context, MsgNotificationActivity.class);
        intent.putExtra(EXTRA_CODE, registerCode);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_OPEN_ID, openId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String code = getIntent().getStringExtra(EXTRA_CODE);
        final String accountId = getIntent().getStringExtra(EXTRA_ACCOUNT_ID);
        final String openId = getIntent().getStringExtra(EXTRA_OPEN_ID);
        new AlertDialog.Builder(this)
                .setTitle(R.string.vc_first_friend_title)
                .setMessage(getString(R.string.vc_first_friend_msg, code))
                .setPositiveButton(R.string.vc_apply_agree, (d, w) -> answer(true, accountId, openId))
                .setNegativeButton(R.string.vc_apply_refuse, (d, w) -> answer(false, accountId, openId))
                .setOnCancelListener(d -> finish())
                .show();
    }

    private void answer(boolean agree, String accountId, String openId) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class).agreeOrRefundAddContactsFirst(token, agree, accountId, openId)
                .setCallback(new RequestCallback.ErrorToastCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        if (agree) {
                            ToastHelper.showGlobalShort(getString(R.string.yunxin_toast_add_success));
                        }
                        finish();
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        finish();
                    }
                });
    }
}
