/*
 * Draws two rings that expand and fade around the centre, redrawing about every 30 ms once
 * startWave has set running.
 */
package obvarex.p2pwificam.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that grow from the centre and fade out, repeating once startWave() is called.
 */
public class MyWaveView2 extends View {

	private static final int PERIOD_MS = 2000;
	private boolean running = false;
	private long startTime = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyWaveView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	public void startWave() {
		running = true;
		// Calling startWave again restarts the cycle from a zero radius.
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!running)
			return;
		float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
		long elapsed = SystemClock.uptimeMillis() - startTime;
		// two rings half a period apart
		for (int i = 0; i < 2; i++) {
			// Each ring's phase is its elapsed time within the 2000 ms period: at 500 ms, ring 0
			// has fraction 0.25 (alpha 191, a quarter of the radius) and ring 1 has 0.75 (alpha
			// 63).
			float fraction = ((elapsed + i * PERIOD_MS / 2) % PERIOD_MS) / (float) PERIOD_MS;
			paint.setColor(0xff3cc09f);
			paint.setAlpha((int) (255 * (1 - fraction)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
		}
		postInvalidateDelayed(30);
	}
}
