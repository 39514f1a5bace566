/*
 * Shows an About screen with the installed version name and rows that open related pages. The
 * version row hands off to UpgradeManager to download the latest APK, and the function-description
 * row opens the user manual URL in SimpleWebViewActivity. Three more rows open the privacy policy,
 * privacy summary and user agreement through AgreementUtil. onResume and onPause mark the start
 * and end of an analytics page view under TAG.
 */
package com.selsarix.tvpi.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.agreement.AgreementUtil;
import com.selsarix.tvpi.library.base.UpgradeManager;
import com.selsarix.tvpi.views.webview.SimpleWebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class AboutActivity extends BaseActionBarActivity {
    /**
     * Used as the page name for the paired analytics start and end calls.
     */
    private static final String TAG = "AboutActivity";

    private RelativeLayout privacyRow;
    private RelativeLayout funcDescRow;
    private RelativeLayout versionRow;
    private TextView versionText;
    /**
     * Stays null if the package lookup fails, in which case the version text keeps its layout
     * default.
     */
    private String versionName = null;

    private void initViews() {
        versionText = (TextView) findViewById(R.id.setting_tv_version);
        // getPackageInfo throws if the package is not found; the error is only printed and the
        // screen still opens.
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            versionText.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        versionRow = (RelativeLayout) findViewById(R.id.setting_rl_version);
        versionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeManager.getInstance().downloadLatestAPK(AboutActivity.this);
            }
        });

        funcDescRow = (RelativeLayout) findViewById(R.id.setting_func_des_rl);
        funcDescRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, SimpleWebViewActivity.class);
                String url = "https://manual.example/user_manual_and_feedback/usermanual?style=white";
                // The manual URL is passed to the web view activity under the "url" extra.
                intent.putExtra("url", url);
                AboutActivity.this.startActivity(intent);
            }
        });

        privacyRow = (RelativeLayout) findViewById(R.id.about_privacy_rl);
        privacyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementUtil.INSTANCE.startPrivacyPolicyPage(AboutActivity.this);
            }
        });

        findViewById(R.id.about_privacy_summary_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementUtil.INSTANCE.startPrivacyPolicySummaryPage(AboutActivity.this);
            }
        });

        findViewById(R.id.about_agreement_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementUtil.INSTANCE.startUserAgreementPage(AboutActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because every findViewById there needs it.
        setContentView(R.layout.activity_about2);

        setTitle("");
        setShowTvToolBar(false);
        // Reports an app start to the push SDK each time this screen is created.
        PushAgent.getInstance(AboutActivity.this).onAppStart();

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page view that onResume started, so the two calls stay paired.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }
}
