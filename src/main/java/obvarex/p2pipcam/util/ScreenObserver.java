/*
 * Registers one receiver for screen-on and screen-off broadcasts and forwards each to a single
 * listener, with a flag that keeps registration to one at a time.
 */
package obvarex.p2pipcam.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the screen turning on and off.
 */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private Context context = null;
	private ScreenStateListener listener = null;
	private boolean registered = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (listener == null)
				return;
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				listener.onScreenOff();
			}
		}
	};

	public ScreenObserver(Context context) {
		this.context = context;
	}

	public void startObserve(ScreenStateListener listener) {
		// The listener is replaced before the registered check, so calling startObserve again
		// while observing swaps the listener without registering twice.
		this.listener = listener;
		if (registered)
			return;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);
		registered = true;
	}

	public void stopObserve() {
		// Calling stopObserve when not observing does nothing, so unregisterReceiver is not called
		// for a receiver that isn't registered.
		if (!registered)
			return;
		context.unregisterReceiver(receiver);
		registered = false;
	}
}
