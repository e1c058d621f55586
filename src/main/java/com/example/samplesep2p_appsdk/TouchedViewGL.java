package com.example.samplesep2p_appsdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Live view of an H.264 camera: draws the newest frame of the bound CamObj and reports taps and
 * double taps.
 */
public class TouchedViewGL extends FrameView {

	public interface TouchListener {
		void onTouchViewGLClick();
	}

	public interface DoubleClickListener {
		void onTouchViewGLDoubleClick(TouchedViewGL v);
	}

	/**
	 * Either listener may stay null, and the gesture is then ignored.
	 */
	private TouchListener touchListener = null;
	private DoubleClickListener doubleClickListener = null;

	/**
	 * Drawing is the same Canvas draw as TouchedView, done in FrameView; only the listener types
	 * differ.
	 */
	public TouchedViewGL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setiTouchView(TouchListener listener) {
		touchListener = listener;
	}

	public void setiTouchViewGLDoubleClick(DoubleClickListener listener) {
		doubleClickListener = listener;
	}

	@Override
	void onFrameTap() {
		// Comes after the double-tap timeout, so clicks reach the listener with a short delay.
		if (touchListener != null)
			touchListener.onTouchViewGLClick();
	}

	@Override
	void onFrameDoubleTap() {
		// Passes this view so one listener can serve several views.
		if (doubleClickListener != null)
			doubleClickListener.onTouchViewGLDoubleClick(this);
	}
}
