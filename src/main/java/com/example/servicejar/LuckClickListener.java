/*
 * Implements the lucky pick: it chooses two different entries at random from the first six shown
 * and asks CS to download each as an APK, then closes the screen. With exactly one entry it
 * downloads that one, and with none it only closes.
 */
package com.example.servicejar;

import android.content.Intent;
import android.view.View;

import com.example.servicejar.common.util.DownloadHelper;

final class LuckClickListener implements View.OnClickListener {
	private MustAppActivity activity;

	LuckClickListener(MustAppActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (this.activity.receDataList.size() >= 2) {
			// Each draw is an index in [0, min(size, 6)), the range of cells the grid shows; with
			// four entries, Math.random() * 4 truncates to 0 through 3.
			activity.randomIndex1 = (int) (Math.random() * (activity.receDataList
					.size() >= 6 ? 6 : activity.receDataList.size()));
			activity.randomIndex2 = (int) (Math.random() * (activity.receDataList
					.size() >= 6 ? 6 : activity.receDataList.size()));
			// The second index is redrawn until it differs from the first; this ends because this
			// branch has at least two indices to choose from.
			while (activity.randomIndex1 == activity.randomIndex2) {
				activity.randomIndex2 = (int) (Math
						.random() * (activity.receDataList.size() >= 6 ? 6
						: activity.receDataList.size()));
			}
			MustAppReceData d1 = this.activity.receDataList
					.get(activity.randomIndex1);
			String url = ServerApi.MustAppAdApi.getAppDownloadUrl(this.activity,
					d1.getId());
			// The download intent carries the URL built from the entry id, the entry name as the
			// title, and a temporary file name made from the package name with the _market marker.
			Intent t = new Intent(this.activity, CS.class);
			t.setAction("com.example.servicejar.ACTION_DOWNLOAD_APK");
			t.putExtra("download_url", url);

			String destName = DownloadHelper.makeDownloadFileTempName(
					"_market", d1.getPackName());
			t.putExtra("title_name", d1.getName());
			t.putExtra("dest_name", destName);
			this.activity.startService(t);

			MustAppReceData d2 = this.activity.receDataList
					.get(activity.randomIndex2);
			url = ServerApi.MustAppAdApi.getAppDownloadUrl(this.activity,
					d2.getId());
			t = new Intent(this.activity, CS.class);
			t.setAction("com.example.servicejar.ACTION_DOWNLOAD_APK");
			t.putExtra("download_url", url);

			destName = DownloadHelper.makeDownloadFileTempName("_market",
					d2.getPackName());
			t.putExtra("title_name", d2.getName());
			t.putExtra("dest_name", destName);
			this.activity.startService(t);
		} else if (activity.receDataList.size() > 0) {
			MustAppReceData d = this.activity.receDataList
					.get(0);
			String url = ServerApi.MustAppAdApi.getAppDownloadUrl(this.activity,
					d.getId());
			Intent t = new Intent(this.activity, CS.class);
			t.setAction("com.example.servicejar.ACTION_DOWNLOAD_APK");
			t.putExtra("download_url", url);
			String destName = DownloadHelper.makeDownloadFileTempName(
					"_market", d.getPackName());
			t.putExtra("title_name", d.getName());
			t.putExtra("dest_name", destName);
			this.activity.startService(t);
		}
		this.activity.finish();
	}
}
