/*
 * Drives MustAppActivity under Robolectric with a JSON app list in the extra load_gridview_data
 * and the host package in MM_package. It reads what the screen shows back as one string: the
 * header, then each visible cell's name, size and check-mark resource. Installs are faked with the
 * shadow package manager, icon, download and stat requests go to a TestAdServer, and started
 * services are taken from the shadow application in start order. view and image also serve Launch
 * and WebPagesTest.
 */
package com.example.servicejar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MustAppActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Apps from pairs of package and size, with ids 1, 2, ... and icons /icon/ID.png.
	 */
	private String apps(String... packageAndSize) {
		// Every app gets a leading comma, which substring(1) drops from the first, so at least one
		// pair is needed or substring throws.
		String json = "";
		for (int i = 0; i < packageAndSize.length; i += 2) {
			// %1$d reuses the id for the name and the icon; the second pair gives id "2", "App 2"
			// and serverUrl + "icon/2.png", so ad_server_url must end with a slash for the server
			// to see /icon/2.png.
			json += String.format(",{\"id\":\"%d\",\"name\":\"App %1$d\",\"package_name\":\"%s\","
					+ "\"file_size\":\"%s\",\"icon_url\":\"%sicon/%1$d.png\"}", i / 2 + 1,
					packageAndSize[i], packageAndSize[i + 1], ServerApi.serverUrl(app));
		}
		return "[" + json.substring(1) + "]";
	}

	private MustAppActivity open(String apps) {
		Intent intent = new Intent(app, MustAppActivity.class)
				.putExtra("MM_package", "com.example.host").putExtra("load_gridview_data", apps);
		return Robolectric.buildActivity(MustAppActivity.class, intent).setup().get();
	}

	static View view(Object parent, String id) {
		// Accepts a View, searched within itself, or an Activity, searched from its decor view;
		// the id is looked up by name in the context's package.
		View root = parent instanceof View ? (View) parent
				: ((Activity) parent).getWindow().getDecorView();
		return root.findViewById(root.getResources().getIdentifier(id, "id",
				root.getContext().getPackageName()));
	}

	static String image(View view) {
		// The shadow records which resource a drawable came from; 0 means it came from no
		// resource, which here is a fetched bitmap, reported as "downloaded".
		int resId = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
		return resId > 0 ? view.getResources().getResourceEntryName(resId) : "downloaded";
	}

	private static View icon(MustAppActivity activity, int position) {
		// position indexes the grid's current children, so it counts only cells that are on
		// screen.
		return view(((GridView) view(activity, "gridView1")).getChildAt(position),
				"image_market_icon");
	}

	/**
	 * The header, then each cell: name, size and check mark.
	 */
	private static String shown(MustAppActivity activity) {
		// The empty string makes the two CharSequences join as text.
		String shown = ((TextView) view(activity, "text_selectnum_app")).getText() + ""
				+ ((TextView) view(activity, "text_all_size")).getText();
		GridView grid = (GridView) view(activity, "gridView1");
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			shown += "|" + ((TextView) view(cell, "image_app_name")).getText() + " "
					+ ((TextView) view(cell, "image_describe_size")).getText() + " "
					+ image(view(cell, "image_dagou_state"));
		}
		return shown;
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void showsTheAppsNotInstalledWithIconsAndTotal() throws Exception {
		// com.b is installed, so only App 1 and App 3 show: two apps, 1.5 + 3.25 = 4.75M in total.
		install("com.b");
		byte[] icon = Files.readAllBytes(Paths.get("stubs/files/icon1.png"));
		try (TestAdServer server = new TestAdServer(app, Map.of("/icon/1.png", icon))) {
			MustAppActivity activity = open(apps("com.a", "1.5M", "com.b", "2M", "com.c", "3.25M"));
			// Three requests are the two icons and the stat, and both icons must have left the
			// icon_loading placeholder.
			TestAdServer.waitFor(() -> server.requests.size() == 3
					&& !image(icon(activity, 0)).equals("icon_loading")
					&& !image(icon(activity, 1)).equals("icon_loading"));

			assertEquals("已选择2款应用，共4.75M|App 1 1.5M icon_dagou_normal"
					+ "|App 3 3.25M icon_dagou_normal", shown(activity));
			assertEquals("downloaded", image(icon(activity, 0)));
			// The second cell is App 3, whose /icon/3.png answers 404, so it shows ic_delete.
			assertEquals("ic_delete", image(icon(activity, 1)));
			// A later screen shows the icon at once, from the disk cache.
			assertEquals("downloaded", image(icon(open(apps("com.a", "1M")), 0)));
			// Opening the screen sends the stat with type 117 for the host package from
			// MM_package.
			assertTrue(server.requests.contains("/stat?type=117&package=com.example.host"));
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void showsAtMostSixApps() {
		// Seven apps of 1M, but only six show: the header plus six cells split into seven parts on
		// "|", and the total is 6.00M.
		String shown = shown(open(apps("p1", "1M", "p2", "1M", "p3", "1M", "p4", "1M", "p5", "1M",
				"p6", "1M", "p7", "1M")));
		assertTrue(shown, shown.startsWith("已选择6款应用，共6.00M|"));
		assertEquals(7, shown.split("\\|").length);
	}

	@Test
	public void closesWithoutAppsToOffer() {
		// Cut-off JSON closes the screen, and so does a list whose every app is installed.
		assertTrue(open("[{\"id\":").isFinishing());
		install("com.a");
		assertTrue(open(apps("com.a", "1M")).isFinishing());
	}

	@Test
	public void clickOnAnIconTogglesItsSelection() {
		MustAppActivity activity = open(apps("com.a", "1.5M", "com.c", "3.25M"));
		// The click deselects App 1: the count drops to 1, the total keeps only 3.25M, and its
		// mark turns to icon_dagou_disable.
		icon(activity, 0).performClick();
		assertEquals("已选择1款应用，共3.25M|App 1 1.5M icon_dagou_disable"
				+ "|App 2 3.25M icon_dagou_normal", shown(activity));
		icon(activity, 1).performClick();
		// With nothing selected, the total shows as 0M with no decimals.
		assertTrue(shown(activity).startsWith("已选择0款应用，共0M|"));
		icon(activity, 0).performClick();
		// A nonzero total has two decimals, so 1.5 reads 1.50M.
		assertEquals("已选择1款应用，共1.50M|App 1 1.5M icon_dagou_normal"
				+ "|App 2 3.25M icon_dagou_disable", shown(activity));
		// The grid reuses the first cell for the second app.
		GridView grid = (GridView) view(activity, "gridView1");
		// getView rebinds the first cell to App 2; its click must then toggle App 2 rather than
		// App 1, giving 1.5 + 3.25 = 4.75M.
		View cell = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
		assertEquals("icon_dagou_disable", image(view(cell, "image_dagou_state")));
		view(cell, "image_market_icon").performClick();
		assertTrue(shown(activity).startsWith("已选择2款应用，共4.75M|App 2 3.25M icon_dagou_normal"));
	}

	@Test
	public void clickWorksWhereTheDecimalSeparatorIsAComma() {
		// The click must not throw while the default locale writes decimals with a comma; finally
		// puts the locale back for the other tests.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			icon(open(apps("com.a", "1.5M")), 0).performClick();
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void downloadAllAsksForEachSelectedAppThenCloses() {
		MustAppActivity activity = open(apps("com.a", "1M", "com.b", "2M", "com.c", "3M"));
		// App 2 is deselected, so the download button starts services for App 1 and App 3 only, in
		// grid order, each saved under the package name plus _market.
		icon(activity, 1).performClick();
		view(activity, "image_load_btn").performClick();
		for (String expected : new String[] {"1 App 1 com.a_market", "3 App 3 com.c_market"}) {
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(CS.class.getName(), started.getComponent().getClassName());
			assertEquals("com.example.servicejar.ACTION_DOWNLOAD_APK", started.getAction());
			// The three extras are joined so one comparison checks them all, e.g.
			// "...download?id=1 App 1 com.a_market".
			assertEquals(ServerApi.serverUrl(app) + "download?id=" + expected,
					started.getStringExtra("download_url") + " "
							+ started.getStringExtra("title_name") + " "
							+ started.getStringExtra("dest_name"));
		}
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(activity.isFinishing());

		// With its only app deselected, the button starts nothing and the screen stays open.
		activity = open(apps("com.a", "1M"));
		icon(activity, 0).performClick();
		view(activity, "image_load_btn").performClick();
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void feelingLuckyAsksForTwoDifferentAppsOrTheOnlyOne() {
		MustAppActivity activity = open(apps("com.a", "1M", "com.b", "2M", "com.c", "3M"));
		view(activity, "image_luck_btn").performClick();
		// Of three apps, two services start with different file names, and no third follows.
		assertNotEquals(shadowOf(app).getNextStartedService().getStringExtra("dest_name"),
				shadowOf(app).getNextStartedService().getStringExtra("dest_name"));
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(activity.isFinishing());

		// With a single app, that app is the only request.
		activity = open(apps("com.a", "1M"));
		view(activity, "image_luck_btn").performClick();
		assertEquals("com.a_market", shadowOf(app).getNextStartedService().getStringExtra("dest_name"));
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closeButtonCloses() {
		MustAppActivity activity = open(apps("com.a", "1M"));
		view(activity, "image_close_btn").performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serviceSavesEachRequestedFileAndLogsAFailedOne() throws Exception {
		// Six arbitrary bytes served as app 1; the test checks they are saved unchanged.
		byte[] apk = {'P', 'K', 3, 4, 0, 1};
		// Only id 1 is served; id 2 answers 404.
		try (TestAdServer server = new TestAdServer(app, Map.of("/download?id=1", apk))) {
			view(open(apps("com.a", "1M", "com.b", "2M")), "image_load_btn").performClick();
			for (Intent request; (request = shadowOf(app).getNextStartedService()) != null;) {
				// Each started intent is handed to a new CS, created and started as the system
				// would.
				Robolectric.buildService(CS.class, request).create().startCommand(0, 1);
			}
			File downloads = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS);
			File saved = new File(downloads, "com.a_market");
			// Waits until the file has all six bytes and both download requests have reached the
			// server.
			TestAdServer.waitFor(() -> saved.length() == apk.length && server.requests.size() == 2);

			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
			// Each start shows its title; App 2 started last, so its toast comes last though its
			// download fails.
			assertEquals("App 2", ShadowToast.getTextOfLatestToast());
			// The 404 for id 2 leaves no file.
			assertFalse(new File(downloads, "com.b_market").exists());
		}
	}
}
