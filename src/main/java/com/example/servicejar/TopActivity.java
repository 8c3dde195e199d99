package com.example.servicejar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows the page at the extra "url", with a loading view over it while it loads. A back-key
 * release on the root layout sends TopHandler message 3, which hides the loading view.
 */
public class TopActivity extends Activity {
	View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_top", "layout",
				getPackageName()));
		loadingView = findViewById(getResources().getIdentifier("loading", "id",
				getPackageName()));
		WebView webView = (WebView) findViewById(getResources().getIdentifier("webview",
				"id", getPackageName()));
		((MyRelativeLayout) webView.getParent()).setHandler(new TopHandler(this), 3);
		// The client is set before loadUrl so that it hears the start of the first load.
		webView.setWebViewClient(new TopWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
