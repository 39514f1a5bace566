/*
 * Main screen with three swipeable fragment pages (home, category, mine); the tab highlight
 * follows both tab clicks and swipes. It also hosts a React Native instance running the
 * "extractor" app with ExtractorPackage, which loads a cached bundle file if one exists and
 * otherwise the bundled asset. Activity lifecycle and back events are forwarded to that instance.
 * A back-key press is offered first to HomeFragment2 and then goes to a double-press exit check. A
 * service is bound while the fragments are created and unbound in onDestroy, and MobclickAgent
 * records tab clicks and page time.
 */
package com.selsarix.tvpi.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ActivityStackManager;
import com.selsarix.tvpi.base.BaseActivity;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.extractor.ExtractorBundle;
import com.selsarix.tvpi.extractor.ExtractorPackage;
import com.selsarix.tvpi.home.fragment.CategoryFragment;
import com.selsarix.tvpi.home.fragment.HomeFragment2;
import com.selsarix.tvpi.module.mine.MineFragment;
import com.selsarix.tvpi.utils.DataLoader;
import com.selsarix.tvpi.utils.IntentUtil;
import com.selsarix.tvpi.views.CustomViewPager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.obbetia.lafite.connect.ServiceConnector;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    /**
     * Request code for the overlay-permission settings screen, so onActivityResult can tell its
     * result apart from other results.
     */
    public static int OVERLAY_REQUEST_CODE = 1234;
    private static final String TAG = "HomeActivity";
    /**
     * Intent extra that asks the category and mine pages to refresh.
     */
    public static final String REFRESH_CATEGORY_MINE_KEY = "REFRESH_CATEGORY_MINE_KEY";

    /**
     * Intent extra that also jumps back to the home tab; it only has an effect together with the
     * refresh extra.
     */
    public static final String SWITCH_CATEGORY_MINE_KEY = "SWITCH_CATEGORY_MINE_KEY";
    private ReactRootView reactRootView;

    private ReactInstanceManager reactInstanceManager;
    private CustomViewPager viewPager;
    private LinearLayout homeTab;
    private LinearLayout categoryTab;
    private LinearLayout mineTab;

    private ArrayList<Fragment> fragments;
    private Fragment homeFragment;
    private Fragment categoryFragment;
    private Fragment mineFragment;

    private ServiceConnector connectManager;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime = 0;

    /**
     * Moves to the page that matches the clicked tab, highlights the tab and logs
     * "click_home_tab". If the id matches no tab, the event is still logged, with an empty map.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap<String, String> param_map = new HashMap<String, String>();
            switch (v.getId()) {
                case R.id.ll_home: {
                    // Page indices 0, 1 and 2 must match the order in which fragments are added in
                    // initFragments.
                    viewPager.setCurrentItem(0);
                    selectTab(homeTab);
                    param_map.put("tab_name", "home");
                }
                break;
                case R.id.ll_category: {
                    viewPager.setCurrentItem(1);
                    selectTab(categoryTab);
                    param_map.put("tab_name", "category");
                }
                break;
                case R.id.ll_mine: {
                    viewPager.setCurrentItem(2);
                    selectTab(mineTab);
                    param_map.put("tab_name", "mine");
                }
                break;
            }
            MobclickAgent.onEvent(MyApplication.getContext(),
                    "click_home_tab", param_map);
        }
    };

    /**
     * Keeps the highlight in sync when the user swipes. It also fires after a tab click changes
     * the page, so selectTab then runs twice with the same tab.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    selectTab(homeTab);
                    break;
                case 1:
                    selectTab(categoryTab);
                    break;
                case 2:
                    selectTab(mineTab);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFragments must run before initViews, because the adapter set there reads fragments;
        // initListeners needs the views that initViews finds.
        setContentView(R.layout.activity_home);
        initFragments();
        initViews();
        initListeners();

        Log.d(TAG, "onCreate: ");

        Intent intent = getIntent();
        if (intent != null) {
            // A non-empty "targetUrl" extra is opened right away through IntentUtil.
            String targetUrl = intent.getStringExtra("targetUrl");
            if (!TextUtils.isEmpty(targetUrl)) {
                Log.d(TAG, "onCreate: um notification url:" + targetUrl);
                IntentUtil.startActivityByURL(this, targetUrl);
            }
        }

        // Turns off automatic per-activity tracking; onResume and onPause report page start and
        // end by hand instead.
        MobclickAgent.openActivityDurationTrack(false);

        DataLoader.getInstance().getData(this);

        initReactNative();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that processNewIntent reads the new extras through
        // getIntent.
        setIntent(intent);
        processNewIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // Tells React Native the host is in the foreground and that this activity handles
            // default back presses.
            reactInstanceManager.onHostResume(this, this);
        }
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than the overlay request go to UMShareAPI.
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                }
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }


    }

    private void processNewIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean isRefresh = intent.getBooleanExtra(REFRESH_CATEGORY_MINE_KEY, false);
            boolean isSwitchTab = intent.getBooleanExtra(SWITCH_CATEGORY_MINE_KEY, false);
            // Refreshes the category and mine pages only when the refresh flag is set; the switch
            // flag alone is ignored.
            if (isRefresh) {
                if (isSwitchTab) {
                    viewPager.setCurrentItem(0);
                    selectTab(homeTab);
                }
                Log.d(TAG, "processNewIntentData: refreshed");
                // The instanceof checks guard the casts from the plain Fragment fields.
                if (categoryFragment instanceof CategoryFragment) {
                    ((CategoryFragment) categoryFragment).refresh();
                }
                if (mineFragment instanceof MineFragment) {
                    ((MineFragment) mineFragment).refresh();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the service bound in initFragments.
        connectManager.unbindService(getApplicationContext());
        if (reactInstanceManager != null) {
            // Notifies React Native that the host is gone, then releases the instance.
            reactInstanceManager.onHostDestroy(this);
            reactInstanceManager.destroy();
        }
    }

    /**
     * React Native calls this when JavaScript does not handle a back press, and it falls through
     * to the normal activity behaviour.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Routes the back press through JavaScript first when a React instance exists.
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens React Native's developer options dialog.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Exits only on a second press within 2000 ms. For example, a press at t=10000 shows the toast
     * and stores 10000; a press at 11500 (difference 1500) finishes every activity, while a press
     * at 12500 (difference 2500) shows the toast again. It always returns true.
     */
    @Override
    public boolean onBackClicked() {
        Log.d(TAG, "onBackClicked");
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.exit_prompt_hint, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            MobclickAgent.onKillProcess(this);
            finish();
            ActivityStackManager.getInstance().closeAllActivity();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//处理手机返回键
            // HomeFragment2 may consume the back key first; either way the key is reported as
            // handled.
            if (homeFragment != null
                    && ((HomeFragment2) homeFragment).onBackPressed()) {
                return true;
            } else {
                onBackClicked();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the overlay-permission screen on API 23+ but does not wait for the answer; the React
     * instance is built straight away.
     */
    private void initReactNative(){
        // 此处首先判断是否已经获得SYSTEM_ALERT_WINDOW权限
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                // 没有overlay权限，跳转页面提示用户打开开关
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_REQUEST_CODE);
            }
        }

        //init React Native;
        reactRootView = new ReactRootView(this);
        // Developer support is off and the instance starts in the RESUMED state.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new ExtractorPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED);

        File file = new File(ExtractorBundle.bundleFilePath);
        // A cached bundle file takes priority over the "index.android.bundle" asset.
        if (file != null && file.exists()) {
            builder.setJSBundleFile(ExtractorBundle.bundleFilePath);
            Log.i(TAG, "load bundle from local cache");
        } else {
            builder.setBundleAssetName("index.android.bundle");
            Log.i(TAG, "load bundle from asset");
        }
        reactInstanceManager = builder.build();

        // Starts the JavaScript component registered as "extractor".
        reactRootView.startReactApplication(
                reactInstanceManager, "extractor", null);

        //检查解析代码版本更新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ExtractorBundle.checkVersion();
            }
        }, 1000);

    }

    /**
     * 初始化fragment
     */
    protected void initFragments() {
        fragments = new ArrayList<>();
        homeFragment = new HomeFragment2();
        categoryFragment = new CategoryFragment();
        mineFragment = new MineFragment();
        fragments.add(homeFragment);
        fragments.add(categoryFragment);
        fragments.add(mineFragment);
        // Binds the service while the fragments are created; onDestroy unbinds it.
        connectManager = ServiceConnector.getInstance(this);
        connectManager.startAndBindService(getApplicationContext());
    }


    protected void initViews() {
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));

        // 预加载3个fragment
        viewPager.setOffscreenPageLimit(3);

        homeTab = (LinearLayout) findViewById(R.id.ll_home);
        categoryTab = (LinearLayout) findViewById(R.id.ll_category);
        mineTab = (LinearLayout) findViewById(R.id.ll_mine);
        // Home is highlighted first, matching page 0 of the pager.
        homeTab.setSelected(true);
    }

    protected void initListeners() {
        homeTab.setOnClickListener(tabClickListener);
        categoryTab.setOnClickListener(tabClickListener);
        mineTab.setOnClickListener(tabClickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Maps pager positions directly to the fragments list: 0 is home, 1 is category and 2 is mine.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    /**
     * Clears all three tabs before setting one, so exactly one tab is highlighted.
     */
    private void selectTab(LinearLayout tab) {
        homeTab.setSelected(false);
        categoryTab.setSelected(false);
        mineTab.setSelected(false);
        tab.setSelected(true);
    }
}
