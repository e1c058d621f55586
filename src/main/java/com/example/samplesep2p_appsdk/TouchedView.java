package com.example.samplesep2p_appsdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Live view of an MJPEG camera: draws the newest frame of the bound CamObj and reports taps and
 * double taps.
 */
public class TouchedView extends FrameView {

	public interface TouchListener {
		void onTouchViewClick();
	}

	public interface DoubleClickListener {
		void onTouchViewDoubleClick(TouchedView v);
	}

	/**
	 * Either listener may stay null, and the gesture is then ignored.
	 */
	private TouchListener touchListener = null;
	private DoubleClickListener doubleClickListener = null;

	public TouchedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setiTouchView(TouchListener listener) {
		touchListener = listener;
	}

	public void setiTouchViewDoubleClick(DoubleClickListener listener) {
		doubleClickListener = listener;
	}

	@Override
	void onFrameTap() {
		// Comes after the double-tap timeout, so clicks reach the listener with a short delay.
		if (touchListener != null)
			touchListener.onTouchViewClick();
	}

	@Override
	void onFrameDoubleTap() {
		// Passes this view so one listener can serve several views.
		if (doubleClickListener != null)
			doubleClickListener.onTouchViewDoubleClick(this);
	}
}
