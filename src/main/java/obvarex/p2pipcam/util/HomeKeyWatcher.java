/*
 * Registers one receiver for ACTION_CLOSE_SYSTEM_DIALOGS and turns its "reason" extra into
 * home-press or long-press callbacks. The registered flag makes repeated startWatch or stopWatch
 * calls do nothing, so the receiver is never registered twice and is never unregistered while not
 * registered.
 */
package obvarex.p2pipcam.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports presses of the home key (and its long press) through the close-system-dialogs
 * broadcast.
 */
public class HomeKeyWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private Context context = null;
	private OnHomePressedListener listener = null;
	private boolean registered = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// Broadcasts that arrive before a listener is set are dropped.
			if (listener == null)
				return;
			String reason = intent.getStringExtra("reason");
			if ("homekey".equals(reason)) {
				listener.onHomePressed();
			} else if ("recentapps".equals(reason) || "globalactions".equals(reason)) {
				// "recentapps" and "globalactions" both count as a long press; any other reason is
				// ignored.
				listener.onHomeLongPressed();
			}
		}
	};

	public HomeKeyWatcher(Context context) {
		this.context = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
	}

	public void startWatch() {
		if (registered)
			return;
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		registered = true;
	}

	public void stopWatch() {
		if (!registered)
			return;
		context.unregisterReceiver(receiver);
		registered = false;
	}
}
