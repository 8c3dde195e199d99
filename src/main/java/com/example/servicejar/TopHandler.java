/*
 * Hides the top activity's loading view when a message whose what is 3 arrives and the view
 * exists; other messages are ignored.
 */
package com.example.servicejar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class TopHandler extends Handler {
	private TopActivity activity;

	TopHandler(TopActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 3 && activity.loadingView != null)
			activity.loadingView.setVisibility(View.GONE);
	}
}
