package com.example.samplesep2p_appsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton that draws a line of text centred over its image (the talk button).
 */
public class CustomImageButton extends ImageButton {

	private String text = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Centre alignment makes the x of getWidth()/2 the middle of the text.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	// size in pixels
	public void setTextSize(int size) {
		paint.setTextSize(size);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// baseline so the text sits in the vertical middle
		float y = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
		canvas.drawText(text, getWidth() / 2f, y, paint);
	}
}
