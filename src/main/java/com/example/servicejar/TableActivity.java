package com.example.servicejar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows the page at the extra "url", with a loading view over it while it loads.
 */
public class TableActivity extends Activity {
	View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and ids are found by name in the app's package. A missing one makes onCreate
		// throw.
		setContentView(getResources().getIdentifier("activity_table", "layout",
				getPackageName()));
		loadingView = findViewById(getResources().getIdentifier("loading", "id",
				getPackageName()));
		WebView webView = (WebView) findViewById(getResources().getIdentifier("webview",
				"id", getPackageName()));
		// The client is set before loadUrl so that it hears the start of the first load.
		webView.setWebViewClient(new TableWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
