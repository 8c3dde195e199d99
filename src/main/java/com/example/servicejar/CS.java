/*
 * Receives download requests as start commands and passes each matching intent to
 * CoreServiceHandler as message 0; handleMessage, given such a message, runs download with that
 * intent. download reads the extras download_url, dest_name and title_name, shows the title as a
 * toast, then copies the URL's bytes on a new thread into that file name in the public Downloads
 * folder. The handler made in onCreate is the only shared state, and onStartCommand relies on it;
 * Android always calls onCreate first.
 */
package com.example.servicejar;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The download service. Each ACTION_DOWNLOAD_APK request passes through CoreServiceHandler; the
 * file at download_url is then fetched on a thread of its own and saved as dest_name in the
 * download folder.
 */
public class CS extends Service {
	private CoreServiceHandler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new CoreServiceHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents with any other action start nothing.
		if ("com.example.servicejar.ACTION_DOWNLOAD_APK".equals(intent.getAction())) {
			handler.sendMessage(handler.obtainMessage(0, intent));
		}
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service to
		// redeliver starts.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Handles one message of CoreServiceHandler.
	 */
	static void handleMessage(CS service, Message msg) {
		// msg.obj must be the Intent that onStartCommand attached; any other type throws
		// ClassCastException here.
		service.download((Intent) msg.obj);
	}

	private void download(Intent intent) {
		final String url = intent.getStringExtra("download_url");
		final File dest = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), intent.getStringExtra("dest_name"));
		// The toast appears before the fetch starts, so it shows even when the download then
		// fails.
		Toast.makeText(this, intent.getStringExtra("title_name"), Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			public void run() {
				// The network read runs on its own thread because Android throws
				// NetworkOnMainThreadException for network use on the main thread.
				try (InputStream in = new URL(url).openStream()) {
					// Folders and the file are made only after openStream succeeds, so a 404
					// throws first and leaves no file behind.
					dest.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(dest)) {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
						}
					}
				} catch (Exception e) {
					// Every failure, a 404 included, is only logged; the service reports no result
					// to anyone.
					Log.e("CS", "download failed: " + url, e);
				}
			}
		}).start();
	}
}
