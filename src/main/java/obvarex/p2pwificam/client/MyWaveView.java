package obvarex.p2pwificam.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sine wave along the bottom of the view that moves sideways while the view is shown.
 */
public class MyWaveView extends View {

	/**
	 * A height of 0 draws a flat fill along the bottom. A speed of 0 keeps the wave still, though
	 * it keeps redrawing.
	 */
	private int waveHeight = 0;
	private int waveSpeed = 0;
	private int offset = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public MyWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x553cc09f);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setWaveHeight(int height) {
		waveHeight = height;
		invalidate();
	}

	public void setWaveSpeed(int speed) {
		waveSpeed = speed;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0)
			return;
		// one full period across the width, crest waveHeight above the bottom
		float half = waveHeight / 2f;
		// base is the middle line, so y runs from h - waveHeight up to h. For example, with h 200
		// and height 40, y spans 160 to 200.
		float base = h - half;
		path.reset();
		path.moveTo(0, h);
		// Points fall every 4 px and the last may stop short of w; lineTo(w, h) closes the shape
		// at the corner.
		for (int x = 0; x <= w; x += 4) {
			double angle = 2 * Math.PI * (x + offset) / w;
			path.lineTo(x, (float) (base - half * Math.sin(angle)));
		}
		path.lineTo(w, h);
		path.close();
		canvas.drawPath(path, paint);
		// next frame moves the wave by waveSpeed pixels
		offset = (offset + waveSpeed) % w;
		// Redraws about every 30 ms for as long as the view is drawn.
		postInvalidateDelayed(30);
	}
}
