package obvarex.p2pwificam.client;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks the talk button animation on the main thread while the user holds the talk button.
 */
public class TalkHelper {

	public interface TalkListener {
		void animateTalkButton();
	}

	private TalkListener listener = null;
	/**
	 * The main looper makes animateTalkButton run on the UI thread, whichever thread calls start.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private int interval = 0;
	private boolean running = false;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// A tick already dequeued still checks running, so nothing runs after stop().
			if (!running)
				return;
			listener.animateTalkButton();
			handler.postDelayed(this, interval);
		}
	};

	public TalkHelper(TalkListener listener) {
		this.listener = listener;
	}

	// calls animateTalkButton every ms milliseconds until stop()
	public void start(int ms) {
		// Clearing first keeps a single tick chain, even when start is called twice.
		stop();
		interval = ms;
		running = true;
		handler.postDelayed(tick, interval);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}
}
