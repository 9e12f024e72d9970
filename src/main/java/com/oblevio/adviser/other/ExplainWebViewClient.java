/*
 * Hides and stops the ExplainActivity loading wheel once the web view reports that a page has
 * finished loading.
 */
package com.oblevio.adviser.other;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 说明界面
 */
class ExplainWebViewClient extends WebViewClient {
    final ExplainActivity activity;

    ExplainWebViewClient(ExplainActivity explainActivity) {
        activity = explainActivity;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        // Runs for every page the view finishes, so later loads hide the wheel again.
        super.onPageFinished(webview, url);
        activity.progressWheel.setVisibility(View.GONE);
        activity.progressWheel.stopSpinning();
    }
}
