/*
 * Consumes the back key for its subtree and turns a key release into an empty message to a
 * handler, with a one-second debounce.
 */
package com.example.servicejar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
	private Handler handler;
	private int messageWhat;
	private long lastBackTime = 0;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// A release counts only if more than 1000 ms have passed since the previous release.
			// Because lastBackTime updates on every release, releases at 0, 600 and 1200 ms send
			// one message.
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackTime > 1000) {
				handler.sendEmptyMessage(messageWhat);
			}
			lastBackTime = currentTime;
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Must be called before a back release reaches this view, since dispatchKeyEvent sends to the
	 * stored handler.
	 */
	public void setHandler(Handler handler, int what) {
		this.handler = handler;
		this.messageWhat = what;
	}
}
