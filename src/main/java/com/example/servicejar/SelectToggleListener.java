/*
 * Toggles one grid cell between selected and deselected when its icon is tapped. It updates the
 * check mark, the activity's count, total size and their texts, and the cell's slot in
 * selectionStates. The sign of index holds the state: negative means the cell is currently
 * selected, and each tap flips it.
 */
package com.example.servicejar;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.Locale;

final class SelectToggleListener implements View.OnClickListener {
	private MustAppActivity activity;
	private int index = 0;
	private View view;

	public SelectToggleListener(MustAppActivity activity, int index, View view) {
		this.activity = activity;
		this.index = index;
		this.view = view;
	}

	@SuppressLint("NewApi")
	public final void onClick(View v) {
		if (index > 0) {
			int id = view.getResources().getIdentifier("icon_dagou_normal",
					"drawable", activity.context.getPackageName());
			MustAppActivity.ViewHolder holder = (MustAppActivity.ViewHolder) v.getTag();
			holder.select.setImageResource(id);
			// Re-selecting adds the entry's size back; the entry sits at |index| - 1, so index 3
			// means list position 2.
			activity.totalSize = activity.totalSize
					+ activity.receDataList
							.get(Math.abs(index) - 1).getSize();
			activity.selectedCount += 1;
		} else {
			int id = activity.context
					.getResources()
					.getIdentifier("icon_dagou_disable", "drawable",
							activity.context.getPackageName());
			MustAppActivity.ViewHolder holder = (MustAppActivity.ViewHolder) v.getTag();
			holder.select.setImageResource(id);
			activity.totalSize = activity.totalSize
					- activity.receDataList
							.get(Math.abs(index) - 1).getSize();
			activity.selectedCount -= 1;
		}
		index = -index;
		activity.selectedCountText.setText("已选择" + activity.selectedCount + "款应用，共");
		// The total is rounded with Locale.US so that the text parses back as a float; a rounded
		// total of zero or below, which float subtraction can leave, shows as 0M.
		if (Float.valueOf(String.format(Locale.US, "%.2f", activity.totalSize)) <= 0F) {
			activity.totalSizeText.setText("0M");
		} else {
			activity.totalSizeText.setText(String.format("%.2f",
					activity.totalSize) + "M");
		}
		activity.selectionStates[Math.abs(index) - 1] = index;
	}
}
