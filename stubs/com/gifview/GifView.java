// Stand-in for the GifView library view: plays a GIF from res/raw through android.graphics.Movie.
package com.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a raw GIF resource scaled to fit the view, advancing with time until paused.
 */
public class GifView extends View {

	private Movie movie = null;
	private long movieStart = 0;
	private int currentTime = 0;
	private boolean paused = false;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie does not draw on a hardware canvas
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		movieStart = 0;
		currentTime = 0;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// continue from the frame shown when paused
			movieStart = SystemClock.uptimeMillis() - currentTime;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null || movie.width() == 0 || movie.height() == 0)
			return;
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0)
				movieStart = now;
			int duration = movie.duration();
			if (duration == 0)
				duration = 1000;
			currentTime = (int) ((now - movieStart) % duration);
		}
		movie.setTime(currentTime);
		float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (!paused)
			postInvalidateOnAnimation();
	}
}
