package com.selsarix.tvpi.views.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.tvpi.R;

/**
 * Shows one web page: extra "url" (required; the screen closes without it) and optional "title".
 * Links inside the page open in the same view.
 */
public class SimpleWebViewActivity extends AppCompatActivity {
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_simple_web_view);
        TextView titleView = findViewById(R.id.simple_web_title);
        String title = getIntent().getStringExtra(KEY_TITLE);
        titleView.setText(TextUtils.isEmpty(title) ? url : title);
        findViewById(R.id.simple_web_back).setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.simple_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (TextUtils.isEmpty(getIntent().getStringExtra(KEY_TITLE)) && !TextUtils.isEmpty(view.getTitle())) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
