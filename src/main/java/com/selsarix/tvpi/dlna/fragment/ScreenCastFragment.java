/*
 * Builds the casting screen: tiles that send pictures, video and music to a connected TV, a
 * screen-mirroring toggle, a fitness-mode toggle, a TV screenshot button and a horizontal list of
 * recommended screen savers fetched over HTTP. onCreateView sets this up in order: views are
 * found, then listeners are wired (which also takes the DeviceControllerManager singleton and
 * registers a connect callback), then the list is built and the fetch starts, and last the
 * mirroring broadcast receiver is registered. Mirroring moves through castState: a tap opens a
 * confirm dialog and then the system capture consent, onActivityResult sets waiting and starts
 * capture, and STARTED or STOP broadcasts set success or return to init. Each TV action is first
 * checked by isConnectReady, which needs a device IP, a connected device and the network type
 * stored by onResume to be "wifi".
 */
package com.selsarix.tvpi.dlna.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.adapter.DlnaHelper;
import com.selsarix.tvpi.dlna.adapter.ScreenSaverAdapter;
import com.selsarix.tvpi.dlna.activity.DLNAMusicActivity;
import com.selsarix.tvpi.dlna.activity.DLNAPictureActivity;
import com.selsarix.tvpi.dlna.activity.DLNAVideoActivity;
import com.selsarix.tvpi.dlna.activity.ScreenSaverListActivity;
import com.selsarix.tvpi.dlna.views.ChoiceDialog;
import com.selsarix.tvpi.dlna.views.ViewAnimations;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;
import com.selsarix.tvpi.library.views.RefreshHeaderView;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.utils.NetworkUtils3;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.liaoinstan.springview.widget.SpringView;
import com.pelvalix.mirror.dlna.bean.DeviceInfo;
import com.pelvalix.mirror.dlna.bean.ScreenSaverListBean;
import com.pelvalix.mirror.dlna.services.DefaultScreenCaptureService;
import com.umeng.analytics.MobclickAgent;

import app.dlna.callback.DeviceCallbacks;
import app.dlna.impl.DeviceControllerManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 投屏功能页Fragment
 */
public class ScreenCastFragment extends Fragment {

    private static final String TAG = ScreenCastFragment.class.getSimpleName();

    public static final String ADDRESS_KEY = "address";
    /**
     * 存储权限请求码
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;

    /**
     * 屏幕录制请求码
     */
    private static final int REQUEST_CODE_SCREEN_CAPTURE = 1;

    /**
     * Root of the inflated layout. findViews and DlnaHelper both read it, so it must be set in
     * onCreateView before either runs.
     */
    private ViewGroup rootView;

    private LinearLayout castLayout;//屏幕镜像视图
    private ImageView castIcon;//镜像图标icon
    private View castIconBg;//镜像图标背景
    private TextView castText;//镜像状态text
    private ProgressBar castProgress;//镜像状态进度条

    private ViewGroup picLayout;//图片投屏视图
    private ViewGroup videoLayout;//视频投屏视图
    private ViewGroup musicLayout;//音频投屏视图

    private LinearLayout screenShotsLayout; //截屏视图
    private ViewGroup sportLayout;//运动视图
    private View sportIconBg;//运动图标背景
    private ImageView sportIcon;//运动图标icon
    private TextView sportText;//运动状态text
    private ProgressBar sportProgress;//运动状态进度条
    private TextView sportTimerText;//运动状态计时器Text
    private ViewGroup castReverseLayout;//百变翻转

    private TextView moreText;//更多点击
    private RecyclerView recyclerView;//推荐屏保列表
    private ScreenSaverAdapter recommendAdapter;//屏保适配器

    private SpringView springView;//刷新视图

    /**
     * Set from the manager's current device in initRecyclerView or from onConnectSuccess.
     * isConnectReady treats null or empty as not connected, and the screenshot dialog receives it
     * as the TV address.
     */
    private String deviceIp = null;
    private DeviceInfo connectedDevice = null;
    /**
     * Refreshed on every onResume. isConnectReady passes only when it equals "wifi", so it must
     * have been set before any tile that checks the connection is tapped.
     */
    private String networkType;

    /**
     * Flipped by each tap on the sport tile: true after the tile switched to the waiting look,
     * false after it went back to the initial look.
     */
    private boolean sportActive = false;//运动状态
    /**
     * Read by countdownRunnable: each tick shows the value and then decrements it. Starting from
     * 3, the ticks show 3, 2 and 1, and the fourth tick, seeing 0, switches to the active fitness
     * look.
     */
    private int countdown = 3;//倒计时秒数
    /**
     * Created empty in initRecyclerView and refilled in place by loadRecommendList. onResume
     * refetches only while it is empty, and the "more" link passes this same object to the list
     * activity.
     */
    private List<ScreenSaverListBean.RecommendInfoBean> recommendList;//推荐屏保列表

    /**
     * Makes the notice in setUserVisibleHint appear only the first time the fragment becomes
     * visible.
     */
    private boolean firstShow = true;//首次展示

    //镜像状态
    private int castState = 0;
    /**
     * Values of castState. Only CAST_STATE_WAITING is tested: the mirror tile ignores taps while
     * in that state.
     */
    private static final int CAST_STATE_INIT = 0;
    private static final int CAST_STATE_WAITING = 1;
    private static final int CAST_STATE_SUCCESS = 2;


    /**
     * The shared DeviceControllerManager instance, assigned in setListeners. initRecyclerView and
     * every connection check rely on that having happened first.
     */
    private DeviceControllerManager screenCastManager;

    /**
     * Obtained only on Lollipop and later. It builds the consent intent for screen capture in the
     * mirror dialog.
     */
    private MediaProjectionManager projectionManager;
    /**
     * Created in initRecyclerView over rootView. It is given initData once storage permission is
     * granted and is released in onDestroy.
     */
    DlnaHelper dlnaHelper;

    public ScreenCastFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles only the screen-capture consent result. A refusal shows a toast and leaves the
     * mirror state unchanged.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE) {
            if (resultCode != Activity.RESULT_OK) {
                ToastHelper.showGlobalLong("权限被拒绝");
                return;
            }
            // Waiting is shown before the connection check, so repeated taps are ignored from here
            // on. If the check fails, the tile goes back to init; otherwise it stays waiting until
            // the receiver gets STARTED.
            updateCastState(CAST_STATE_WAITING);
            if (isConnectReady()) {
                // Hands the consent result code and intent on to the manager, which starts the
                // capture service. Success is reported later by broadcast, not here.
                DeviceControllerManager.getInstance().startScreenCapture(getActivity(), resultCode, data);
                MobclickAgent.onEvent(BaseApplication.getContext(), "Protocol_Mirror");
            } else {
                updateCastState(CAST_STATE_INIT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: findViews fills the fields that setListeners and initRecyclerView use,
        // and setListeners sets screenCastManager before initRecyclerView reads it.
        rootView = (ViewGroup) inflater.inflate(R.layout.screen_cast_fragment, container, false);
        findViews();
        setListeners();
        initRecyclerView();
        loadRecommendList();
        // Registered on the hosting activity; onDestroy unregisters from the same activity.
        registerReceiver(getActivity());
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and stops capture, so mirroring does not keep running once the
        // fragment is gone.
        unRegisterReceiver(getActivity());
        DeviceControllerManager.getInstance().stopScreenCapture(getActivity(), DefaultScreenCaptureService.class);
        super.onDestroy();
        // dlnaHelper is null when onCreateView never ran for this instance.
        if (dlnaHelper != null) {
            dlnaHelper.destory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending recommendation request by the same URL that loadRecommendList uses, so
        // the two strings must stay identical.
        ApiClient.cancel("https://screensaver.example/picsaver/atpapis/themelist/");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is matched to permissions by index. Only a granted WRITE_EXTERNAL_STORAGE
        // calls initData; the tile that asked still needs another tap, because its click returned
        // without starting an activity.
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    dlnaHelper.initData();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        networkType = NetworkUtils3.getNetworkTypeStr(BaseApplication.getContext());
        // A list that is already filled is kept as it is; a null or empty list triggers another
        // fetch on each resume.
        if (recommendList != null && recommendList.size() != 0) {
            return;
        }
        loadRecommendList();

    }

    /**
     * Listens for the mirroring status broadcast, whose extra is read in screenMirrorReceiver.
     */
    public void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tv.screenmirror.BROADCAST");
        // From target SDK 34 a receiver registered at run time must say whether other apps may
        // reach it; only this app sends this broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(screenMirrorReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(screenMirrorReceiver, intentFilter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reacts only when the fragment becomes visible, and the notice is shown once per fragment
        // instance.
        if (isVisibleToUser) {
            if (firstShow)
                ToastHelper.showGlobalLong("电视端爱投屏升级至7.6.7版本，投屏操作更流畅");
            firstShow = false;
        }
    }

    public void unRegisterReceiver(Context context) {
        // Returns early when there is no receiver object to unregister.
        if (screenMirrorReceiver == null) {
            return;
        }
        context.unregisterReceiver(screenMirrorReceiver);
    }

    /**
     * Maps the "Action" extra to mirror state: "STARTED" turns screen-cast mode on and shows
     * success, "STOP" turns it off and shows init. Any other value is ignored.
     */
    BroadcastReceiver screenMirrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String _action = intent.getAction();
            // The action is checked again even though the filter only admits this action.
            if (!_action.equals("com.tv.screenmirror.BROADCAST")) {
                return;
            }
            String status = intent.getExtras().getString("Action");
            if (status.equals("STARTED")) {//镜像
                screenCastManager.setScreenCastMode(true);
                updateCastState(CAST_STATE_SUCCESS);
            }
            if (status.equals("STOP")) {
                screenCastManager.setScreenCastMode(false);
                updateCastState(CAST_STATE_INIT);
            }
        }
    };

    /**
     * RecyclerView初始化
     */
    private void initRecyclerView() {
        // Projection is only available from Lollipop, so on older systems this stays null and the
        // mirror dialog skips the capture request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        // Takes over a device that was connected before this fragment existed; later connections
        // arrive through deviceConnectCallback.
        if (screenCastManager != null && screenCastManager.getConnectDevice() != null) {
            connectedDevice = screenCastManager.getConnectDevice();
            deviceIp = screenCastManager.getConnectDevice().getDeviceIP();
        }
        if (recommendList == null) {
            recommendList = new ArrayList<>();
        }

        dlnaHelper = new DlnaHelper(getActivity(), rootView);

        // The adapter starts with three empty beans, matching setVisibilityCount(3).
        // loadRecommendList later hands recommendList to setList when a reply parses.
        List<ScreenSaverListBean.RecommendInfoBean> oldlist = new ArrayList<>();
        ScreenSaverListBean.RecommendInfoBean info1 = new ScreenSaverListBean.RecommendInfoBean();
        oldlist.add(info1);

        info1 = new ScreenSaverListBean.RecommendInfoBean();
        oldlist.add(info1);

        info1 = new ScreenSaverListBean.RecommendInfoBean();
        oldlist.add(info1);

        recommendAdapter = new ScreenSaverAdapter((getActivity()), oldlist);
        recommendAdapter.setVisibilityCount(3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager((getActivity()),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setHasFixedSize(true);
        // Spacing is given in dp and converted to pixels; on a screen with density 2.0, 20 dp and
        // 10 dp become 40 px and 20 px.
        recyclerView.addItemDecoration(new HorizontalSpaceDecoration(ScreenUtils.dp2Px(getActivity(), 20.0f),
                ScreenUtils.dp2Px(getActivity(), 10.0f)));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recommendAdapter);
    }

    /**
     * 查找视图
     */
    private void findViews() {
        //屏幕镜像
        castLayout = rootView.findViewById(R.id.screen_cast_layout);
        castIcon = rootView.findViewById(R.id.screen_cast_icon);
        castIconBg = rootView.findViewById(R.id.screen_cast_icon_bg);
        castText = rootView.findViewById(R.id.screen_cast_tv);
        castProgress = rootView.findViewById(R.id.screen_cast_progress);
        //图片投屏
        picLayout = (ViewGroup) rootView.findViewById(R.id.screen_cast_pic_layout);
        //视频投屏
        videoLayout = (ViewGroup) rootView.findViewById(R.id.screen_cast_video_layout);
        //音频投屏
        musicLayout = (ViewGroup) rootView.findViewById(R.id.screen_cast_music_layout);
        //截屏分享
        screenShotsLayout = rootView.findViewById(R.id.screen_shots_layout);
        //运动
        sportLayout = (ViewGroup) rootView.findViewById(R.id.screen_sport_layout);
        sportIconBg = rootView.findViewById(R.id.screen_sport_icon_bg);
        sportIcon = rootView.findViewById(R.id.screen_sport_icon);
        sportText = rootView.findViewById(R.id.screen_sport_tv);
        sportProgress = rootView.findViewById(R.id.screen_sport_progress);
        sportTimerText = rootView.findViewById(R.id.screen_sport_timer_tv);
        //百变翻转
        castReverseLayout = (ViewGroup) rootView.findViewById(R.id.screen_cast_reverse);

        //屏保
        recyclerView = rootView.findViewById(R.id.screen_saver_list);
        moreText = rootView.findViewById(R.id.tv_screen_saver_more);
        springView = rootView.findViewById(R.id.screen_cast_fragment_springview);
        // A header is added only when the layout has none, so one declared in XML is kept.
        springView.setType(SpringView.Type.FOLLOW);
        if (springView.getHeader() == null) {
            springView.setHeader(new RefreshHeaderView(getActivity()));
        }
    }

    /**
     * 读取推荐屏保列表
     */
    private void loadRecommendList() {
        // The same URL is cancelled in onPause; both strings must stay the same.
        String url = "https://screensaver.example/picsaver/atpapis/themelist/";
        ApiClient.get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Ends the pull-to-refresh animation on failure too; the list keeps what it
                // already shows.
                if (springView != null)
                    springView.onFinishFreshAndLoad();
            }

            @Override
            public void onResponse(final String response, int id) {
                if (springView != null)
                    springView.onFinishFreshAndLoad();
                // A reply that arrives after the fragment lost its activity is dropped.
                if (getActivity() == null)
                    return;
                // Parsing and the adapter update run on the UI thread, because the adapter must
                // only be changed there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScreenSaverListBean screenSaverListBean;
                        // Malformed JSON, a null bean or a missing list leaves the shown list
                        // untouched.
                        try {
                            screenSaverListBean = new Gson().fromJson(response, ScreenSaverListBean.class);
                        } catch (JsonParseException e) {
                            return;
                        }
                        if (screenSaverListBean == null || screenSaverListBean.getRecommendInfoBeans() == null) {
                            return;
                        }
                        // Clearing and refilling keeps the same list object, which the "more" link
                        // passes on.
                        recommendList.clear();
                        recommendList.addAll(screenSaverListBean.getRecommendInfoBeans());
                        recommendAdapter.setList(recommendList);
                    }
                });
            }
        });
    }

    /**
     * Records each successful connection for isConnectReady and the screenshot dialog; errors are
     * ignored.
     */
    private DeviceCallbacks.ConnectCallback deviceConnectCallback = new DeviceCallbacks.ConnectCallback() {
        @Override
        public void onConnectSuccess(DeviceInfo connectInfo) {
            connectedDevice = connectInfo;
            deviceIp = connectInfo.getDeviceIP();
        }

        @Override
        public void onConnectError(Exception e) {

        }
    };

    /**
     * 设置监听器
     */
    private void setListeners() {
        // Must run before initRecyclerView, which reads screenCastManager to pick up an existing
        // connection.
        screenCastManager = DeviceControllerManager.getInstance();
        screenCastManager.addDeviceConnectCallBack(deviceConnectCallback);

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                loadRecommendList();
            }

            @Override
            public void onLoadmore() {
            }
        });

        //图片投屏
        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimations.btnClickAnim(v);
                // Without storage permission the first tap only requests it, and the activity is
                // not opened.
                if (checkStoragePermission()) {
                    startActivity(new Intent(getContext(), DLNAPictureActivity.class));
                }
            }
        });

        //视频投屏
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimations.btnClickAnim(v);
                if (checkStoragePermission()) {
                    startActivity(new Intent(getActivity(), DLNAVideoActivity.class));
                }
            }
        });

        //音频投屏
        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimations.btnClickAnim(v);
                if (checkStoragePermission()) {
                    startActivity(new Intent(getActivity(), DLNAMusicActivity.class));
                }
            }
        });

        //镜像展示
        castLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BaseApplication.getContext(), "");
                ViewAnimations.btnClickAnim(v);
                // Taps are ignored while waiting for capture to start.
                if (castState == CAST_STATE_WAITING) {
                    return;
                }
                // While mirroring, a tap only asks the manager to stop; the tile resets when the
                // STOP broadcast arrives.
                if (screenCastManager.isScreenCastMode()) {
                    screenCastManager.stopScreenCapture(getActivity(), DefaultScreenCaptureService.class);
                } else {
                    // The dialog's listener checks the connection, then the TV model, and then
                    // asks for capture consent. The answer comes back in onActivityResult.
                    new ChoiceDialog(getActivity(), "电视端即将同步显示手机屏幕画面",
                            "取消", "立即开始", new ChoiceDialog.OnChoiceListener() {
                        @Override
                        public void onClick(View view) {
                            if (!isConnectReady()) {
                                return;
                            }

                            if (!isDeviceSupported()) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                startActivityForResult(projectionManager.createScreenCaptureIntent(),
                                        REQUEST_CODE_SCREEN_CAPTURE);
                            }
                        }
                    }).show();
                }
            }
        });

        //运动模式
        sportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimations.btnClickAnim(v);
                // Each toggle needs a ready connection; when the check fails, sportActive keeps
                // its value.
                if (!isConnectReady()) {
                    return;
                }

                // Alternates between state 0 (initial look) and state 1 (waiting look) on each
                // tap.
                if (sportActive) {
                    sportLayout.setEnabled(true);
                    updateSportState(0);
                    sportActive = false;
                } else {
                    updateSportState(1);
                    sportActive = true;
                }
            }
        });

        screenShotsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimations.btnClickAnim(v);
                if (!isConnectReady()) {
                    return;
                }
                // The TV's screenshot (landscape) in the save/share dialog.
                ScreenShotsDialogFragment.openScreenShotsDialog(getActivity(), deviceIp, true);
            }
        });

        //更多点击事件
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScreenSaverListActivity.class);
                Bundle bundle = new Bundle();
                // recommendList is an ArrayList, so the cast lets it be put into the Bundle as
                // Serializable.
                bundle.putSerializable("recommendInfoList", (Serializable) recommendList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 是否可以进行操作
     *
     * @return
     */
    private boolean isConnectReady() {
        // Both a stored IP and the manager's current device must be present. Otherwise the connect
        // dialog opens with argument 8 and the action stops.
        DeviceInfo connectDevice = screenCastManager.getConnectDevice();
        if (TextUtils.isEmpty(deviceIp) || connectDevice == null) {
            ConnectDialogActivity.openConnectDialog(8);
            return false;
        }
        // Any network type other than "wifi" blocks the action with a toast.
        if (!networkType.equals("wifi")) {
            ToastHelper.showGlobalShort("网络异常，请稍后重试");
            return false;
        }
        return true;
    }

    /**
     * 请求存储权限
     */
    private boolean checkStoragePermission() {
        // From API 33 on, the check always passes. Below that, a missing write permission is
        // requested and false is returned; both branches request the same permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_STORAGE_PERMISSION);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_STORAGE_PERMISSION);
            }
            return false;
        }
        return true;
    }

    /**
     * 验证镜像设备是否支持
     *
     * @return
     */
    private boolean isDeviceSupported() {
        // Called only after isConnectReady has passed, so a connected device exists here.
        DeviceInfo deviceInfo = screenCastManager.getConnectDevice();
        String deviceModel = deviceInfo.getDeviceModel();
        String deviceChip = deviceInfo.getDeviceChip();

        // Model and chip are compared in upper case, so case does not matter. Two model and chip
        // pairs are rejected with a toast, and a device with an empty model or chip passes.
        if (!TextUtils.isEmpty(deviceModel) && !TextUtils.isEmpty(deviceChip) &&
                deviceModel.toUpperCase().equals("E710U") && deviceChip.toUpperCase().equals("9R15")) {
            ToastHelper.showGlobalLong("敬请期待");
            return false;
        }

        if (!TextUtils.isEmpty(deviceModel) && !TextUtils.isEmpty(deviceChip) &&
                deviceModel.toUpperCase().equals("V5") && deviceChip.toUpperCase().equals("8H73")) {
            ToastHelper.showGlobalLong("敬请期待");
            return false;
        }
        return true;
    }

    /**
     * 更新镜像状态
     *
     * @param state
     */
    private void updateCastState(int state) {
        // Each case sets castState and the tile's look together; an unknown value is treated like
        // CAST_STATE_INIT.
        switch (state) {
            case CAST_STATE_INIT: {
                castState = CAST_STATE_INIT;
                castLayout.setBackgroundResource(R.drawable.bg_b_2_round_8);
                castIcon.setImageResource(R.drawable.icon_screen_cast_nomal);
                castIconBg.setBackgroundResource(R.drawable.bg_circle_ff6246);
                castProgress.setVisibility(View.GONE);
                castText.setText("屏幕镜像");
                castIcon.setVisibility(View.VISIBLE);
                break;
            }
            case CAST_STATE_WAITING: {
                castState = CAST_STATE_WAITING;
                castLayout.setBackgroundResource(R.drawable.bg_b_2_round_8);
                castIconBg.setBackgroundResource(R.drawable.bg_circle_ff6246);
                castProgress.setVisibility(View.VISIBLE);
                castText.setText("镜像中...");
                castIcon.setVisibility(View.GONE);
                break;
            }
            case CAST_STATE_SUCCESS: {
                castState = CAST_STATE_SUCCESS;
                castProgress.setVisibility(View.GONE);
                castIcon.setVisibility(View.VISIBLE);
                castText.setText("结束镜像");
                castLayout.setBackgroundResource(R.drawable.bg_83c44f_round_8);
                castIconBg.setBackgroundResource(R.drawable.bg_circle_ffffff_18);
                castIcon.setImageResource(R.drawable.icon_screen_cast_open);
                break;
            }
            default: {
                castState = CAST_STATE_INIT;
                castProgress.setVisibility(View.GONE);
                castIcon.setVisibility(View.VISIBLE);
                castText.setText("屏幕镜像");
                castLayout.setBackgroundResource(R.drawable.bg_b_2_round_8);
                castIconBg.setBackgroundResource(R.drawable.bg_circle_ff6246);
                castIcon.setImageResource(R.drawable.icon_screen_cast_nomal);
                break;
            }
        }
    }

    /**
     * Values for updateSportState. The sport tile's click passes only 0 and 1.
     */
    private static final int SPORT_STATE_INIT = 0;
    private static final int SPORT_STATE_WAITING = 1;
    private static final int SPORT_STATE_SUCCESS = 2;
    private static final int SPORT_STATE_START = 3;

    /**
     * Reposts itself every second through sportTimerText while countdown is above zero; the first
     * run is posted by SPORT_STATE_START.
     */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            if (countdown > 0) {
                sportTimerText.setText(countdown + "");
                countdown--;
                sportText.setText("即将进入健身模式");
                sportTimerText.postDelayed(this, 1000);
            } else {
                sportIcon.setImageResource(R.drawable.icon_sporting);
                sportIconBg.setBackgroundResource(R.drawable.bg_circle_ffffff_18);
                sportLayout.setBackgroundResource(R.drawable.bg_83c44f_round_8);
                sportIcon.setVisibility(View.VISIBLE);
                sportText.setText("健身模式");
                sportTimerText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Sets the sport tile's icon, background, text, progress bar and timer for the given state; an
     * unknown value looks the same as SPORT_STATE_INIT.
     */
    private void updateSportState(int state) {
        switch (state) {
            case SPORT_STATE_INIT: {
                sportProgress.setVisibility(View.GONE);
                sportTimerText.setVisibility(View.GONE);
                sportIcon.setVisibility(View.VISIBLE);
                sportText.setText("一键健身");
                sportLayout.setBackgroundResource(R.drawable.bg_b_2_round_8);
                sportIconBg.setBackgroundResource(R.drawable.bg_circle_6a95ff);
                sportIcon.setImageResource(R.drawable.icon_sport_nomal);
                break;
            }
            case SPORT_STATE_WAITING: {
                sportLayout.setBackgroundResource(R.drawable.bg_b_2_round_8);
                sportIconBg.setBackgroundResource(R.drawable.bg_circle_6a95ff);
                sportProgress.setVisibility(View.VISIBLE);
                sportText.setText("正在连接电视...");
                sportIcon.setVisibility(View.GONE);
                sportTimerText.setVisibility(View.GONE);
                break;
            }
            case SPORT_STATE_SUCCESS: {
                sportLayout.setBackgroundResource(R.drawable.bg_b_2_round_8);
                sportIconBg.setBackgroundResource(R.drawable.bg_circle_83c44f);
                sportProgress.setVisibility(View.GONE);
                sportIcon.setVisibility(View.VISIBLE);
                sportTimerText.setVisibility(View.GONE);
                sportIcon.setImageResource(R.drawable.icon_sport_success);
                sportText.setText("连接成功");
                break;
            }
            case SPORT_STATE_START: {
                // The first countdown tick comes one second after this state is set.
                sportLayout.postDelayed(countdownRunnable, 1000);
                sportIconBg.setBackgroundResource(R.drawable.bg_circle_83c44f);
                sportTimerText.setVisibility(View.VISIBLE);
                sportIcon.setVisibility(View.GONE);
                sportProgress.setVisibility(View.GONE);
                break;
            }
            default: {
                sportProgress.setVisibility(View.GONE);
                sportIcon.setVisibility(View.VISIBLE);
                sportTimerText.setVisibility(View.GONE);
                sportText.setText("一键健身");
                sportLayout.setBackgroundResource(R.drawable.bg_b_2_round_8);
                sportIconBg.setBackgroundResource(R.drawable.bg_circle_6a95ff);
                sportIcon.setImageResource(R.drawable.icon_sport_nomal);
                break;
            }
        }
    }
}
