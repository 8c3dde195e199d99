/*
 * Shows the table activity's loading view while a page loads in the WebView and hides it once the
 * page has finished loading.
 */
package com.example.servicejar;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TableWebViewClient extends WebViewClient {
	private TableActivity activity;

	TableWebViewClient(TableActivity activity) {
		this.activity = activity;
	}

	public final void onPageFinished(WebView view, String url) {
		activity.loadingView.setVisibility(View.GONE);
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.loadingView.setVisibility(View.VISIBLE);
	}
}
