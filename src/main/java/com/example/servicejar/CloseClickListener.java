/*
 * Closes the recommendation screen when its close button is tapped, by finishing the owning
 * activity.
 */
package com.example.servicejar;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private MustAppActivity activity;

	CloseClickListener(MustAppActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.finish();
	}
}
