package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Replaces the GifView library: a View that plays a GIF resource through android.graphics.Movie,
 * looping while the view is shown and scaled to fit it. A resource that does not decode as a
 * GIF (e.g. a still PNG) is drawn as a plain drawable.
 */
public class GifView extends View {

	/** How the GIF is shown before it plays. */
	public enum GifImageType {
		/** The first frame stands as a cover while the view is not shown. */
		COVER
	}

	private Movie movie;
	private Drawable still;
	private long movieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifImage(int resId) {
		movie = null;
		InputStream in = getResources().openRawResource(resId);
		try {
			movie = Movie.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// read already done
			}
		}
		if (movie != null && (movie.width() <= 0 || movie.height() <= 0)) {
			movie = null;
		}
		still = movie == null ? getResources().getDrawable(resId, getContext().getTheme()) : null;
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	/** COVER is the only type here and always in force. */
	public void setGifImageType(GifImageType type) {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (movie != null) {
			width = movie.width();
			height = movie.height();
		} else if (still != null) {
			width = Math.max(0, still.getIntrinsicWidth());
			height = Math.max(0, still.getIntrinsicHeight());
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		if (movie != null) {
			boolean playing = isShown();
			int time = 0;
			if (playing) {
				long now = SystemClock.uptimeMillis();
				if (movieStart == 0) {
					movieStart = now;
				}
				int duration = movie.duration() > 0 ? movie.duration() : 1000;
				time = (int) ((now - movieStart) % duration);
			} else {
				movieStart = 0;
			}
			movie.setTime(time);
			float scale = Math.min((float) width / movie.width(), (float) height / movie.height());
			canvas.save();
			canvas.translate(left + (width - movie.width() * scale) / 2f, top + (height - movie.height() * scale) / 2f);
			canvas.scale(scale, scale);
			movie.draw(canvas, 0, 0);
			canvas.restore();
			if (playing) {
				postInvalidateOnAnimation();
			}
		} else if (still != null) {
			int w = still.getIntrinsicWidth() > 0 ? still.getIntrinsicWidth() : width;
			int h = still.getIntrinsicHeight() > 0 ? still.getIntrinsicHeight() : height;
			float scale = Math.min((float) width / w, (float) height / h);
			int dw = Math.round(w * scale);
			int dh = Math.round(h * scale);
			int dl = left + (width - dw) / 2;
			int dt = top + (height - dh) / 2;
			still.setBounds(dl, dt, dl + dw, dt + dh);
			still.draw(canvas);
		}
	}
}
