/*
 * Passes each received message, with the held service, to the static CS.handleMessage, and prints
 * and logs any exception instead of letting it leave handleMessage.
 */
package com.example.servicejar;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CoreServiceHandler extends Handler {
	private CS service;

	CoreServiceHandler(CS service) {
		this.service = service;
	}

	public final void handleMessage(Message msg) {
		try {
			CS.handleMessage(this.service, msg);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("CoreService", "handleMessageWithoutException");
		}
	}
}
