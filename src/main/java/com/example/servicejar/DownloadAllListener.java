/*
 * Starts one APK download through CS for each selected grid entry when the download-all button is
 * tapped, then closes the screen if any download has been queued.
 */
package com.example.servicejar;

import android.content.Intent;
import android.view.View;

import com.example.servicejar.common.util.DownloadHelper;

final class DownloadAllListener implements View.OnClickListener {
	private MustAppActivity activity;

	DownloadAllListener(MustAppActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// fewer than six apps may be listed, so stay within the list
		for (int i = 0; i < activity.selectionStates.length
				&& i < activity.receDataList.size(); i++) {
			// A state of zero (the default) or below means the entry is selected;
			// SelectToggleListener stores a positive value for entries the user deselected, and
			// those are skipped.
			if (activity.selectionStates[i] <= 0) {
				MustAppReceData d = activity.receDataList
						.get(i);
				String url = ServerApi.MustAppAdApi.getAppDownloadUrl(
						activity, d.getId());
				Intent t = new Intent(activity, CS.class);
				t.setAction("com.example.servicejar.ACTION_DOWNLOAD_APK");
				t.putExtra("download_url", url);
				String destName = DownloadHelper.makeDownloadFileTempName(
						"_market", d.getPackName());
				t.putExtra("title_name", d.getName());
				t.putExtra("dest_name", destName);
				activity.startService(t);
				activity.downloadCount += 1;
			}
		}
		// downloadCount is an activity field that is only ever added to, so a tap with nothing
		// selected before any download leaves the screen open.
		if (activity.downloadCount > 0) {
			activity.finish();
		}
	}
}
