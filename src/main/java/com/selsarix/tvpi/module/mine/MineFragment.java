package com.selsarix.tvpi.module.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.pushhistory.PushHistoryListResp;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.data.report.VideoInfo;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.event.BoolFlag;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.module.mine.history.PushHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * The "mine" tab: the signed-in user (or the sign-in entry), the videos pushed to the TV, and the
 * entries to the TV's apps, scan, share and settings. It shows the user again when it resumes and
 * whenever sign-in, sign-out or a profile change is posted (BoolFlag on the default EventBus).
 */
public class MineFragment extends Fragment {
    private static final String TAG = "MineFragment";
    /** The push history of the signed-in account: {code, msg, data:{movies_within_serven_days, movies_over_serven_days}}. */
    static final String PUSH_HISTORY_URL = "https://api.example/history/push";
    static final String MY_APP_ACTIVITY = "com.selsarix.tvpi.module.mine.myapp.MyAppActivity";

    private ImageView avatarView;
    private TextView nameView;
    private TextView hintView;
    private RecyclerView historyList;
    private TextView historyEmpty;
    private PushHistoryAdapter historyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        avatarView = view.findViewById(R.id.mine_user_avatar);
        nameView = view.findViewById(R.id.mine_user_name);
        hintView = view.findViewById(R.id.mine_user_hint);
        historyList = view.findViewById(R.id.mine_push_history_list);
        historyEmpty = view.findViewById(R.id.mine_push_history_empty);
        historyList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        historyAdapter = new PushHistoryAdapter(getContext());
        historyList.setAdapter(historyAdapter);

        view.findViewById(R.id.mine_user_ll).setOnClickListener(v -> {
            if (UserInfoCenter.getInstance().isLogin()) {
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
            } else {
                UIHelper.toLogin(getActivity(), true, "mine");
            }
        });
        view.findViewById(R.id.mine_my_app).setOnClickListener(v -> openMyApps());
        view.findViewById(R.id.mine_scan).setOnClickListener(v -> startActivity(new Intent(getActivity(), ScanActivity.class)));
        view.findViewById(R.id.mine_share).setOnClickListener(v -> startActivity(new Intent(getActivity(), ShareActivity.class)));
        view.findViewById(R.id.mine_setting).setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingActivity.class)));
        return view;
    }

    /**
     * The TV's apps (module.mine.myapp.MyAppActivity, from the TV-apps part of the app), named by
     * class like UIHelper's routes: while that screen is not in the build the row does nothing.
     */
    private void openMyApps() {
        try {
            startActivity(new Intent().setClassName(requireContext(), MY_APP_ACTIVITY));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "TV apps screen not available: " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Signed in, signed out or profile changed. */
    public void onEventMainThread(BoolFlag flag) {
        refresh();
    }

    /** Shows the user again (HomeActivity asks for it after a sign-in change). */
    public void refresh() {
        if (nameView == null || !isAdded()) {
            return;
        }
        SelsarixUserInfo user = UserInfoCenter.getInstance().isLogin()
                ? UserInfoCenter.getInstance().getSelsarixUserInfo() : null;
        if (user == null) {
            nameView.setText(R.string.mine_login_entry);
            hintView.setText(R.string.mine_login_hint);
            avatarView.setImageDrawable(null);
            showHistory(new ArrayList<>());
            return;
        }
        nameView.setText(TextUtils.isEmpty(user.getNick_name()) ? user.mobile : user.getNick_name());
        hintView.setText(R.string.mine_user_hint);
        if (!TextUtils.isEmpty(user.getAvatar())) {
            ImageLoader2.with(getContext()).load(user.getAvatar()).circleCrop().into(avatarView);
        }
        loadPushHistory(UserInfoCenter.getInstance().getAccessToken());
    }

    private void loadPushHistory(String accessToken) {
        String url = Uri.parse(PUSH_HISTORY_URL).buildUpon().appendQueryParameter("access_token", accessToken).build().toString();
        ApiClient.get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.w(TAG, "push history: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                List<VideoInfo> videos = new ArrayList<>();
                try {
                    PushHistoryListResp resp = new Gson().fromJson(response, PushHistoryListResp.class);
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        if (resp.data.movies_within_serven_days != null) {
                            videos.addAll(resp.data.movies_within_serven_days);
                        }
                        if (resp.data.movies_over_serven_days != null) {
                            videos.addAll(resp.data.movies_over_serven_days);
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "push history unreadable: " + e.getMessage());
                }
                showHistory(videos);
            }
        });
    }

    private void showHistory(List<VideoInfo> videos) {
        if (historyAdapter == null || !isAdded()) {
            return;
        }
        historyAdapter.addAll(videos);
        historyList.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);
        historyEmpty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
