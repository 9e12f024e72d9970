/*
 * Shows usage instructions by loading a server page into a WebView with JavaScript enabled. The
 * URL goes through Http.buildUrl, so a configured server override applies to this page too. Page
 * loading is handled by an ExplainWebViewClient that is given this activity.
 */
package com.oblevio.adviser.other;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.view.ProgressWheel;

/**
 * Explain页面，加载H5
 */
public class ExplainActivity extends BaseActivity {

    private WebView webView;
    ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        initActionBar("使用说明");
        bindViews();
        loadExplainPage();
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.news_picture_stories_detail_wv);
        progressWheel = (ProgressWheel) findViewById(R.id.news_picture_stories_pw);
    }

    /**
     * 加载Explain页面
     */
    public void loadExplainPage() {
        // Shown explicitly before loading, whatever visibility the layout gave the WebView.
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new ExplainWebViewClient(this));
        webView.requestFocus();
        webView.loadUrl(Http.buildUrl("http://www.carapp.example/aichetong-server/app/directions.x"));

    }
}
