/*
 * Shows the top activity's loading view while a page loads in the WebView and hides it once the
 * page has finished loading.
 */
package com.example.servicejar;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TopWebViewClient extends WebViewClient {
	private TopActivity activity;

	TopWebViewClient(TopActivity activity) {
		this.activity = activity;
	}

	public final void onPageFinished(WebView view, String url) {
		this.activity.loadingView.setVisibility(View.GONE);
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.activity.loadingView.setVisibility(View.VISIBLE);
	}
}
