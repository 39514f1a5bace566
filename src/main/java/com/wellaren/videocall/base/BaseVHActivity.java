/*
 * Base screen that registers itself with ActivityStackManager when created and unregisters in
 * finish. It swaps the support action bar's content for a custom title bar and routes the left and
 * right buttons to overridable handlers. It keeps one lazily built loading dialog, shown only
 * between onStart and onStop; by default, cancelling that dialog finishes the screen. Pause and
 * resume are forwarded to MobclickAgent.
 */
package com.wellaren.videocall.base;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.wellaren.videocall.R;
import com.selsarix.tvpi.library.base.ActivityStackManager;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseVHActivity extends AppCompatActivity {
    protected static String TAG = "BaseVHActivity";
    protected View actBarBottomSeparator;
    protected TextView titleView = null;
    protected TextView rightButtonView = null;
    protected LoadingDialog loadingDialog;
    private View leftButton = null;
    protected ActionBar actionBar = null;
    /**
     * True between onStart and onStop; showLoading only shows the dialog while it is set.
     */
    private boolean isStarted = false;
    private View titleLayout;
    private ImageView leftIcon;
    /**
     * When true, onStart applies the top content padding; clearStatusBarPadding resets it to
     * false.
     */
    private boolean needsStatusBarPadding = false;

    /**
     * Without a support action bar it returns early, leaving titleView, rightButtonView and the
     * separator null. The setters below check for that, and setTitle falls back to the platform
     * title.
     */
    private void initActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(0);
        }
        actionBar.setDisplayHomeAsUpEnabled(false); //不显示返回键
        actionBar.setDisplayShowTitleEnabled(false);//设置不现实ActionBar的标题
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);//设置自定义View
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.b_2)));
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        View customView = LayoutInflater.from(this).inflate(R.layout.view_normal_actionbar, null);
        actionBar.setCustomView(customView, lp);
        // The custom view is hosted by a Toolbar; zeroing its content insets removes the default
        // start gap so the title bar spans the full width.
        Toolbar toolbar = (Toolbar) customView.getParent();
        toolbar.setContentInsetsAbsolute(0, 0);

        actBarBottomSeparator = customView.findViewById(R.id.view2);

        titleView = (TextView) customView.findViewById(R.id.title_tv_title);
        titleLayout=customView.findViewById(R.id.title_layout);
        leftIcon= (ImageView) customView.findViewById(R.id.iv_left);
        titleView.setSelected(true);
        leftButton = customView.findViewById(R.id.title_btn_left);
        rightButtonView = (TextView) customView.findViewById(R.id.title_btn_right);
        // Both buttons share clickListener, which dispatches on view id.
        leftButton.setOnClickListener(clickListener);
        rightButtonView.setOnClickListener(clickListener);
        rightButtonView.setSelected(true);
    }

    protected void clearStatusBarPadding() {
        needsStatusBarPadding = false;
    }


    protected void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Content is pushed down by the action bar height plus the status bar height, e.g. 147
            // + 63 = 210 pixels. setPadding runs only when the value differs, and it also sets
            // left, right and bottom padding to 0.
            int paddingTop = ScreenUtils.getActionBarHeight(this) + ScreenUtils.getStatusBarHeight(this);
            if (findViewById(android.R.id.content).getPaddingTop() != paddingTop) {
                findViewById(android.R.id.content).setPadding(0, paddingTop, 0, 0);
            }
        }
    }

    /**
     * Clearing the reference makes the next showLoading build a fresh dialog.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with addActivity in onCreate, so the stack manager drops the screen once it is
        // finishing.
        ActivityStackManager.getInstance().removeActivity(this);
    }

    public View getRightButton() {
        return rightButtonView;
    }

    public boolean isLoadingShow() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().addActivity(this);
        initActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here avoids leaking the dialog's window after the activity is gone.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * By default closes the screen; subclasses override this to change the back action.
     */
    public void onLeftClicked(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (needsStatusBarPadding) {
            applyStatusBarPadding();
        }
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * Empty by default; subclasses override it to react to the right title button.
     */
    public void onRightButtonClicked(View view) {
    }

    public void setActBarBottomSeparatorVisibility(int visibility) {
        if (actBarBottomSeparator != null) {
            actBarBottomSeparator.setVisibility(visibility);
        }
    }

    public void setActionBarBackgroundColor(int color) {
        if (actionBar == null) {
            return;
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setRightButton(String text) {
        if (rightButtonView == null) {
            return;
        }
        rightButtonView.setText(text);
        // Null or empty text hides the button with INVISIBLE, which keeps its space in the layout,
        // and disables it so it can't be tapped.
        if (TextUtils.isEmpty(text)) {
            rightButtonView.setVisibility(View.INVISIBLE);
            rightButtonView.setEnabled(false);
        } else {
            rightButtonView.setVisibility(View.VISIBLE);
            rightButtonView.setEnabled(true);
        }
    }

    public void setRightIcon(int drawableId) {
        if (rightButtonView == null) {
            return;
        }
        // Valid resource ids are positive, so 0 or a negative value hides and disables the button.
        // A valid drawable is set as the button's background.
        if (drawableId > 0) {
            rightButtonView.setVisibility(View.VISIBLE);
            rightButtonView.setEnabled(true);
            rightButtonView.setBackgroundResource(drawableId);
        } else {
            rightButtonView.setVisibility(View.INVISIBLE);
            rightButtonView.setEnabled(false);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // titleView is null before initActionBar or when there is no action bar, so the platform
        // title is used instead.
        if (titleView == null) {
            super.setTitle(titleId);
        } else {
            titleView.setText(titleId);
        }
    }

    public void showLoading(String title) {
        // showLoading guarantees loadingDialog exists, so setting the title is valid even while
        // the screen is stopped and the dialog stays hidden.
        showLoading();
        loadingDialog.setTitle(title);
    }

    public void showLoading(int titleId) {
        showLoading();
        loadingDialog.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            super.setTitle(title);
        } else {
            titleView.setText(title);
        }
    }

    public void showLoading() {
        Log.d(TAG, "showLoading");
        if (loadingDialog == null) {
            // Built once and reused: the back key cancels it, but a touch outside does not.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(TAG, "showLoading.onCancel");
                    // When onLoadingCancelled returns false, the default, this dismisses the
                    // dialog and closes the whole screen.
                    if (!onLoadingCancelled(dialog)) {
                        dialog.dismiss();
                        finish();
                    }
                }
            });
        }
        // Before onStart or after onStop the dialog is only created; a later call while the screen
        // is started is needed to show it.
        if (isStarted && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Return true to keep the screen open after the user cancels the loading dialog.
     */
    public boolean onLoadingCancelled(DialogInterface dialogInterface) {
        return false;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.title_btn_right) {
                onRightButtonClicked(view);
            } else if (id == R.id.title_btn_left) {
                onLeftClicked(view);
            }
        }
    };
}
