package com.example.servicejar;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to the ad server, whose address is the string resource ad_server_url.
 */
public class ServerApi {
	static String serverUrl(Context context) {
		// The resource is looked up by name. If it is missing, the id is 0 and getString throws
		// NotFoundException.
		return context.getString(context.getResources().getIdentifier(
				"ad_server_url", "string", context.getPackageName()));
	}

	public static class MustAppAdApi {
		/**
		 * The address that the app with this id is downloaded from.
		 */
		public static String getAppDownloadUrl(Context context, String id) {
			return Uri.parse(serverUrl(context)).buildUpon().appendPath("download")
					.appendQueryParameter("id", id).build().toString();
		}

		/**
		 * Reports a stat for the package off the main thread; a failure is only logged.
		 */
		public static void tongji(Context context, int type, String packageName) {
			final String url = Uri.parse(serverUrl(context)).buildUpon().appendPath("stat")
					.appendQueryParameter("type", String.valueOf(type))
					.appendQueryParameter("package", String.valueOf(packageName)).build()
					.toString();
			new Thread(new Runnable() {
				public void run() {
					try {
						HttpURLConnection connection = (HttpURLConnection) new URL(url)
								.openConnection();
						// getResponseCode sends the request and waits for the status. The body is
						// never read.
						connection.getResponseCode();
						connection.disconnect();
					} catch (Exception e) {
						Log.e("ServerApi", "stat not sent: " + url, e);
					}
				}
			}).start();
		}
	}
}
