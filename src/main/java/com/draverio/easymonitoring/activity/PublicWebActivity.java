/*
 * Shows a web page for the URL passed in the intent's URL extra, and lets the user type another
 * address and load it. onCreate binds the views, sets up the WebView and fills the field with the
 * last address saved in preferences. It then loads the intent's URL, or closes the screen when
 * that URL is missing or empty. loading saves each typed address under the preference key that
 * pre-fills the field.
 */
package com.draverio.easymonitoring.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.PrefsHelper;
import com.draverio.easymonitoring.utils.StatusBarUtils;

/**
 * 公共Web详情页面
 */
public class PublicWebActivity extends BaseActivity {

    @Bind(R.id.web_view)
    WebView webView;
    @Bind(R.id.et_url)
    EditText etUrl;

    /**
     * Any message sent to this handler closes the screen.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PublicWebActivity.this.finish();
        }
    };

    private void initWebView() {
        setTitle("详情");
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());

        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // Returning false lets the WebView open followed links itself instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // Attaches the Baidu Mobile Stats JavaScript bridge to this WebView.
        StatService.bindJSInterface(this, webView);
    }

    private void loadIntentUrl() {
        String url = getIntent().getStringExtra("URL");
        Logger.logInfo("URL:"+ url);
        if (TextUtils.isEmpty(url)){
            ErrorToast.showToast("非法URL");
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    @OnClick(R.id.loading)
    public void loading(){
        // The trimmed address is saved before loading, so it appears in the field the next time
        // this screen opens.
        String url = etUrl.getText().toString().trim();
        Logger.logInfo("URL:"+ url);
        ErrorToast.showToast("载入开始...");
        PrefsHelper.putString(this, "URL", url);
        webView.loadUrl(url);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_web);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        ButterKnife.bind(this);

        initWebView();
        etUrl.setText(PrefsHelper.getString(this, "URL", ""));
        loadIntentUrl();

    }
}
