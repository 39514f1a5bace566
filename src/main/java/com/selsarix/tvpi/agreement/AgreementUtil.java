package com.selsarix.tvpi.agreement;

import android.content.Context;
import android.content.Intent;

import com.selsarix.tvpi.views.webview.SimpleWebViewActivity;

/**
 * Opens the user agreement and the privacy policy pages (full text and summary) in the app's web
 * screen. One shared instance, reached as AgreementUtil.INSTANCE.
 */
public final class AgreementUtil {
    public static final AgreementUtil INSTANCE = new AgreementUtil();

    public static final String USER_AGREEMENT_URL = "https://h5.example/agreement/user_agreement.html";
    public static final String PRIVACY_POLICY_URL = "https://h5.example/agreement/privacy_policy.html";
    public static final String PRIVACY_SUMMARY_URL = "https://h5.example/agreement/privacy_summary.html";

    private AgreementUtil() {
    }

    public void startUserAgreementPage(Context context) {
        open(context, USER_AGREEMENT_URL, "用户协议");
    }

    public void startPrivacyPolicyPage(Context context) {
        open(context, PRIVACY_POLICY_URL, "隐私政策");
    }

    public void startPrivacyPolicySummaryPage(Context context) {
        open(context, PRIVACY_SUMMARY_URL, "隐私政策摘要");
    }

    private void open(Context context, String url, String title) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra(SimpleWebViewActivity.KEY_URL, url);
        intent.putExtra(SimpleWebViewActivity.KEY_TITLE, title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
