// Stand-in for the circleprogress library's DonutProgress: a ring filled to the progress, with the percentage.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows progress 0..100 and the percentage in its middle. The "progress"
 * property is animated by R.animator.progress_anim.
 */
public class DonutProgress extends View {

	private int progress = 0;
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(0xff3cc09f);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Keeps values over 100 as given, where the library wraps them modulo its max.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10f;
		float left = (getWidth() - size) / 2f + stroke / 2f;
		float top = (getHeight() - size) / 2f + stroke / 2f;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		ringPaint.setStrokeWidth(stroke);
		// the empty ring, then the filled part from the top clockwise
		ringPaint.setColor(0xffdddddd);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(0xff3cc09f);
		canvas.drawArc(oval, -90, progress * 360f / 100f, false, ringPaint);
		textPaint.setTextSize(size / 4f);
		float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
		canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
	}
}
