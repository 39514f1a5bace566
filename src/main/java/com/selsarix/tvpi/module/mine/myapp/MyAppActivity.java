/*
 * Lists the non-system apps installed on the connected TV and lets the user select them and
 * uninstall them. onCreate builds the views and asks VoiceRemoteManager for the app list. The
 * reply is posted to the UI thread and handed to appListCallback, which parses the JSON, drops
 * system apps and fills MyAppAdapter. The right button toggles editMode, which swaps the TV
 * toolbar for the uninstall bar and tells the adapter. Row selections come back through
 * selectListener to update the count, and selectedPackages is shared by the listeners and
 * uninstallSelected. Uninstalling needs a connected device and a confirmation in a dialog.
 */
package com.selsarix.tvpi.module.mine.myapp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.data.appstore.TvAppModel;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.ConfirmDialog;
import com.selsarix.tvpi.library.views.LoadMoreFooterView;
import com.selsarix.tvpi.library.views.LoadTipsView;
import com.selsarix.tvpi.library.views.RefreshHeaderView;
import com.selsarix.tvpi.library.views.VerticalSpaceDecoration;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.VoiceRemoteManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;

import app.dlna.callback.DeviceCallbacks;
import app.dlna.impl.DeviceControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的应用
 */

public class MyAppActivity extends BaseActionBarActivity {
    private static final String TAG = MyAppActivity.class.getSimpleName();

    /**
     * Holds the activity for the dialog constructor, which runs inside an anonymous listener where
     * this would mean the listener.
     */
    private Context activity;
    private LoadTipsView loadTipsView;
    private RecyclerView recyclerView;
    private MyAppAdapter adapter;
    private SpringView springView;

    private DeviceControllerManager connectManager;

    private RelativeLayout uninstallLayout;  // 底部卸载栏
    private TextView selectAllView; // 卸载栏 - 全选
    private TextView uninstallCountView;    // 卸载栏 - 展示选中的数量
    /**
     * Reloaded from adapter.getSelectItems() whenever a row is toggled or the uninstall label is
     * tapped; uninstallSelected iterates the latest copy.
     */
    private List<String> selectedPackages;  // 存储选中准备卸载的应用包名
    /**
     * Starts false and is changed only by toggleEditMode.
     */
    private boolean editMode;   // 是否在 编辑模式-卸载 状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_my_app);
        setTitle("我的应用");
        setRightButton("编辑");
        connectManager = DeviceControllerManager.getInstance();

        // initViews must run first, because the list reply uses adapter, loadTipsView and
        // uninstallLayout.
        initViews();
        loadAppList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page time covers only the period
        // the screen is in the foreground.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onRightButtonClicked(View view) {
        super.onRightButtonClicked(view);
        toggleEditMode();
    }

    private void loadAppList() {
        // The TV's reply comes on the connection's thread; the list is changed on the UI thread.
        VoiceRemoteManager.getInstance().getAppList(new DeviceCallbacks.AppListCallback() {
            @Override
            public void onAppListResult(final String result) {
                runOnUiThread(() -> appListCallback.onAppListResult(result));
            }

            @Override
            public void onAppListResultError(final Exception e) {
                runOnUiThread(() -> appListCallback.onAppListResultError(e));
            }
        });
    }

    private void initViews() {
        loadTipsView = findViewById(R.id.activity_my_app_loadtipsview);
        // The tips view stays hidden until a reply shows there are no apps to list.
        loadTipsView.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.activity_my_app_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAppAdapter(this);
        adapter.setOnAppSelectListener(selectListener);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new VerticalSpaceDecoration(0, 0, ScreenUtils.dp2Px(this, 65)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    if (layoutManager instanceof GridLayoutManager) {
                        ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                }
            }
        });

        springView = findViewById(R.id.activity_my_app_springview);
        springView.setType(SpringView.Type.FOLLOW);
        // The refresh header and load-more footer are added only when the layout did not already
        // supply them.
        if (springView.getHeader() == null) {
            springView.setHeader(new RefreshHeaderView(this));
        }
        if (springView.getFooter() == null) {
            springView.setFooter(new LoadMoreFooterView(this));
        }

        uninstallLayout = findViewById(R.id.my_app_uninstall_ll);
        selectAllView = findViewById(R.id.my_app_uninstall_tv_select_all);
        uninstallCountView = findViewById(R.id.my_app_uninstall_tv_number);

        // Both bar items go through toolbarClickListener, which first checks for a connected
        // device.
        selectAllView.setOnClickListener(toolbarClickListener);
        uninstallCountView.setOnClickListener(toolbarClickListener);
    }

    private void showNoData() {
        loadTipsView.setLoadTips(getString(R.string.title_loadtips_no_data), 2);
        loadTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Puts back the non-edit layout and disables the right button, so edit mode cannot be entered
     * while the list is empty. onAppListResult enables the button again when a later reply has
     * apps.
     */
    private void showEmptyState() {
        setRightButton("编辑");
        setTvToolBarVisibility(View.VISIBLE);
        uninstallLayout.setVisibility(View.GONE);
        loadTipsView.setVisibility(View.VISIBLE);
        loadTipsView.setLoadTips("", 2);

        getRightButton().setEnabled(false);
    }

    /**
     * Restores the grey, count-less labels and clears the selection of every item in the adapter.
     */
    private void resetSelection() {
        selectAllView.setText("全选");
        uninstallCountView.setText("卸载");
        uninstallCountView.setTextColor(getResources().getColor(R.color.colorText_9d9d9d));
        adapter.setAllItemSelectState(false);
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode() {
        // 切换编辑模式标志
        editMode = !editMode;
        // Entering edit mode always starts with nothing selected. Leaving it does not clear
        // selections, but the next entry does.
        if (editMode) {
            setRightButton("取消");
            setTvToolBarVisibility(View.GONE);
            uninstallLayout.setVisibility(View.VISIBLE);
            resetSelection();
        } else {
            setRightButton("编辑");
            setTvToolBarVisibility(View.VISIBLE);
            uninstallLayout.setVisibility(View.GONE);
        }
        // The adapter is told last, after the bars are swapped, so the rows redraw in the new
        // mode.
        adapter.setEditModeState(editMode);
    }

    /**
     * 确定要卸载的提示
     */
    private void confirmUninstall() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, "确定卸载选中的应用吗？", "卸载应用后将同时删除其数据",
                R.string.cancel, R.string.uninstall, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(boolean isCancel, View view) {
                // When the dialog is confirmed, the selected apps are uninstalled and then edit
                // mode is left. The uninstall bar is only visible in edit mode, so the toggle
                // always turns edit mode off here.
                if (!isCancel) {
                    uninstallSelected();
                    toggleEditMode();
                }
            }
        });
        // Lets the dialog be dismissed by touching outside it.
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    /**
     * 确认后，卸载选中的应用
     */
    private void uninstallSelected() {
        // selectedPackages was reloaded and checked as non-empty just before the dialog opened.
        // Blank package names are skipped, and one uninstall request is sent for each of the other
        // packages.
        for (String pPkg : selectedPackages) {
            if (!TextUtils.isEmpty(pPkg)) {
                uninstallCountView.setText("卸载");
                VoiceRemoteManager.getInstance().unInstallApp(pPkg);
            }
        }
        // After the requests are sent, the adapter refreshes its rows. If no row is left, the
        // empty state is shown.
        adapter.uninstallAppsRefreshUI();
        if (adapter.getItemCount() == 0) {
            showEmptyState();
        }
    }

    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no connected device, either bar item only opens the connect dialog and changes
            // no selection.
            if (connectManager.getConnectDevice() == null) {
                ConnectDialogActivity.openConnectDialog(-1);
                return;
            }

            if (v.getId() == selectAllView.getId()) {
                // The select-all state is read from the label text itself. Selecting all shows the
                // total row count, so 12 apps give "卸载（12）" in the highlight colour.
                if ("全选".equals(selectAllView.getText())) {
                    selectAllView.setText("取消全选");
                    uninstallCountView.setText("卸载（" + adapter.getItemCount() + "）");
                    uninstallCountView.setTextColor(getResources().getColor(R.color.c_8));
                    adapter.setAllItemSelectState(true);
                } else {
                    resetSelection();
                }
            } else if (v.getId() == uninstallCountView.getId()) {
                // The selection is re-read from the adapter, so the dialog acts on exactly the
                // rows ticked now.
                selectedPackages = adapter.getSelectItems();
                if (selectedPackages != null && selectedPackages.size() > 0) {
                    confirmUninstall();
                } else {
                    // With nothing selected, a toast is shown instead of the dialog.
                    ToastHelper.showGlobalShort(getString(R.string.collect_history_no_selected_data), false);
                }

            }
        }
    };

    /**
     * Called by the adapter when a row's selection changes. For example, 3 selected rows give
     * "卸载（3）" in the highlight colour, and 0 rows give plain grey "卸载".
     */
    MyAppAdapter.AppSelectListener selectListener = new MyAppAdapter.AppSelectListener() {
        @Override
        public void onAppUninstallSelect() {
            if (adapter != null) {
                selectedPackages = adapter.getSelectItems();
                if (selectedPackages != null && selectedPackages.size() > 0) {
                    uninstallCountView.setText("卸载（" + selectedPackages.size() + "）");
                    uninstallCountView.setTextColor(getResources().getColor(R.color.c_8));
                } else {
                    uninstallCountView.setText("卸载");
                    uninstallCountView.setTextColor(getResources().getColor(R.color.colorText_9d9d9d));
                }
            }
        }
    };

    private DeviceCallbacks.AppListCallback appListCallback = new DeviceCallbacks.AppListCallback() {
        @Override
        public void onAppListResult(String result) {
            Log.d(TAG, "onAppListResult: " + result);
            // A null reply is ignored and the screen is left as it is.
            if (result != null) {
                Gson gson = new Gson();
                // The reply is parsed as a JSON array of TvAppModel objects.
                List<TvAppModel> dlist = gson.fromJson(result, new TypeToken<List<TvAppModel>>() {
                }.getType());
                if (dlist != null && dlist.size() > 0) {
                    List<AppModel> appModels = new ArrayList<>();
                    for (TvAppModel tvModel : dlist) {
                        // System apps are dropped. For example, 5 entries of which 2 are system
                        // apps give 3 rows, and a list with only system apps goes to the empty
                        // state.
                        if (tvModel.isSystemApp) {
                            continue;
                        }
                        AppModel model = new AppModel(tvModel);
                        appModels.add(model);
                    }

                    if (appModels.size() > 0) {
                        // Enables edit again in case an earlier empty state had disabled it.
                        getRightButton().setEnabled(true);
                        loadTipsView.setVisibility(View.GONE);
                        adapter.addAll(appModels);
                    } else {
                        showEmptyState();
                    }
                } else {
                    showEmptyState();
                }
            }
        }

        @Override
        public void onAppListResultError(Exception e) {

        }
    };
}
