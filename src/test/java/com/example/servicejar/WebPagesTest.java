/*
 * Checks that TableActivity and TopActivity each load their url extra into their WebView with
 * their own WebViewClient, and that this client shows the loading view while a page loads and
 * hides it when the page is done. Page events come from calling the client directly, since
 * Robolectric's WebView loads nothing. On the top screen, only the first of two back-key releases
 * in quick succession hides the loading view, and neither one closes the screen.
 */
package com.example.servicejar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * Only recorded as the last loaded URL; nothing fetches it.
	 */
	private static final String URL = "http://127.0.0.1/page.html";

	private static Activity open(Class<? extends Activity> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", URL);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Loads the page as the WebView would, with the loading view showing only meanwhile.
	 */
	private static void checkLoad(Class<? extends Activity> screen, Class<?> clientClass) {
		Activity activity = open(screen);
		WebView webView = (WebView) MustAppActivityTest.view(activity, "webview");
		View loading = MustAppActivityTest.view(activity, "loading");
		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		assertEquals(clientClass, client.getClass());
		// Hidden first, so VISIBLE after onPageStarted proves the client itself showed it.
		loading.setVisibility(View.GONE);
		client.onPageStarted(webView, URL, null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		client.onPageFinished(webView, URL);
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void tablePageLoadsWithItsLoadingView() {
		checkLoad(TableActivity.class, TableWebViewClient.class);
	}

	@Test
	public void topPageLoadsWithItsLoadingView() {
		checkLoad(TopActivity.class, TopWebViewClient.class);
	}

	@Test
	public void backKeyReleaseOnTopPageHidesLoadingAtMostOnceASecond() {
		Activity activity = open(TopActivity.class);
		View loading = MustAppActivityTest.view(activity, "loading");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The release reaches TopHandler as a message, so the main looper must run before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, loading.getVisibility());

		loading.setVisibility(View.VISIBLE);
		// A second release straight after the first leaves the view showing, and the screen stays
		// open.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertFalse(activity.isFinishing());
	}
}
