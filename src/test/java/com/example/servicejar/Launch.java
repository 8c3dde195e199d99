package com.example.servicejar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part under Robolectric. It marks the packages of -Dinstalled
 * (comma-separated) as installed, starts the screen named by -Dscreen with each
 * -Dextra.NAME=VALUE as an extra (VALUE "@FILE" gives that file's text), lets the icons and the
 * page arrive, and prints what the screen shows and whether it closed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		// Without -Dinstalled, split still gives one empty name, which is installed as a package.
		for (String name : System.getProperty("installed", "").split(",")) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		// The name is relative to this package. An unknown name throws ClassNotFoundException, and
		// a class that is not an Activity throws ClassCastException.
		Class<? extends Activity> screen = Class.forName("com.example.servicejar."
				+ System.getProperty("screen")).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (String name : System.getProperties().stringPropertyNames()) {
			String value = System.getProperty(name);
			if (name.startsWith("extra.")) {
				// substring(6) drops "extra.". -Dextra.url=@page.txt puts that file's text under
				// "url".
				intent.putExtra(name.substring(6), !value.startsWith("@") ? value
						: new String(Files.readAllBytes(Paths.get(value.substring(1))), "UTF-8"));
			}
		}
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Thirty rounds of 100 ms real sleep let background fetches land. Each round runs 200 ms
		// of main-looper time, about 3 s real and 6 s of looper time in all.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		// Screens without a webview id skip the page callbacks.
		WebView page = (WebView) MustAppActivityTest.view(activity, "webview");
		if (page != null) {
			// The host's WebView tells the screen's client that the page started and finished.
			String url = shadowOf(page).getLastLoadedUrl();
			shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
			shadowOf(page).getWebViewClient().onPageFinished(page, url);
		}
		print(activity.findViewById(android.R.id.content), "");
		System.out.println("closed: " + activity.isFinishing());
	}

	private static void print(View view, String indent) {
		// Views with an id print its resource name, others their class name. NO_ID is -1.
		String line = indent + (view.getId() > 0 ? view.getResources().getResourceEntryName(
				view.getId()) : view.getClass().getSimpleName());
		line += view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
		if (view instanceof TextView) {
			line += ": " + ((TextView) view).getText();
		} else if (view instanceof WebView) {
			line += ": " + shadowOf((WebView) view).getLastLoadedUrl();
		} else if (view instanceof ImageView) {
			line += ": " + MustAppActivityTest.image(view);
		}
		System.out.println(line);
		// The instanceof test runs on every round, so a plain view prints no children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
