package com.example.samplesep2p_appsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * What both live views share: draws the newest frame of the bound CamObj scaled to the view (a
 * plain Canvas draw, no renderer) and tells the subclass of taps and double taps.
 */
abstract class FrameView extends View {
	private CamObj camObj = null;
	// frames arrive on a background thread; onDraw reads the newest one
	private volatile Bitmap frame = null;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Rect dst = new Rect();
	private GestureDetector gestureDetector = null;

	private IAVListener frameListener = new IAVListener() {
		@Override
		public void updateFrameInfo(Object cam, int width, int height) {
		}

		@Override
		public void updateBmpFrame(Object cam, byte[] data, Bitmap bmp) {
			// Called on the SDK thread. postInvalidate may be called from any thread; onDraw then
			// runs on the UI thread.
			frame = bmp;
			postInvalidate();
		}

		@Override
		public void updateMsg(Object cam, int msgType, byte[] data, int len, int user) {
		}

		@Override
		public void updateFrameTimestamp(Object cam, long t1, long t2, int channel) {
		}
	};

	FrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Without true here the detector gets no later events, so taps and double taps
				// would never fire.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only after the double-tap timeout, so a double tap never also counts as a
				// tap.
				onFrameTap();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				onFrameDoubleTap();
				return true;
			}
		});
	}

	public void setCamObj(CamObj cam) {
		// Detaches from the previous camera first, so one view never draws two cameras. cam must
		// not be null.
		release();
		camObj = cam;
		camObj.regAVListener(frameListener);
	}

	// stops drawing frames of the bound camera
	public void release() {
		if (camObj != null) {
			camObj.unregAVListener(frameListener);
			camObj = null;
		}
		frame = null;
		postInvalidate();
	}

	abstract void onFrameTap();

	abstract void onFrameDoubleTap();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bmp = frame;
		// Drawing a recycled bitmap throws, so it is skipped.
		if (bmp == null || bmp.isRecycled())
			return;
		dst.set(0, 0, getWidth(), getHeight());
		// The frame is stretched to the whole view; aspect ratio is not kept.
		canvas.drawBitmap(bmp, null, dst, paint);
	}
}
