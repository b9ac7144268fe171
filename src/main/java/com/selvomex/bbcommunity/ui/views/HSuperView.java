package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selvomex.bbcommunity.ui.activitys.callback.HSImageCallback;

/**
 * Common part of the stickers and tags on the photo-editing canvas (HSuperImageView,
 * HSuperTagView). The view fills its parent and draws its content through a Matrix placed
 * centred on first layout. Touching the content gives it focus and drags it; while focused a
 * frame is drawn with a close button at the top-left corner (onHSImageClose) and a handle at the
 * bottom-right corner that scales and rotates the content about its centre
 * (onHSImageSizeChanged). Touches outside the content are not taken, so they reach the views
 * underneath and the canvas. Made in code only (the content comes through the constructor).
 */
public abstract class HSuperView extends View {

	/**
	 * NONE means no gesture is owned; DRAG moves the content; ZOOM scales and rotates it.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	/** Width of the canvas the view is put on, for the first size of the content. */
	protected final int canvasWidth;
	protected HSImageCallback callback;

	private final Matrix matrix = new Matrix();
	private final Matrix startMatrix = new Matrix();
	private final Matrix inverse = new Matrix();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * A new view starts focused, so its frame and buttons show at once.
	 */
	private boolean onFocus = true;
	private boolean placed;
	private int mode = NONE;
	private float downX, downY, centerX, centerY;
	private long lastDownTime;

	public HSuperView(Context context, int canvasWidth) {
		super(context);
		this.canvasWidth = canvasWidth;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2);
		// Stroke widths are in pixels and do not follow density.
		buttonPaint.setStrokeWidth(3);
	}

	/** Size of the content in its own (unscaled) coordinates. */
	protected abstract float getContentWidth();

	protected abstract float getContentHeight();

	/** Draws the content in its own coordinates, from (0, 0) to its width and height. */
	protected abstract void drawContent(Canvas canvas);

	/** Scale the content first gets when placed on the canvas. */
	protected abstract float getInitialScale();

	/** Called on a double tap on the content. */
	protected void onDoubleTap() {
	}

	public void setHSICallback(HSImageCallback callback) {
		this.callback = callback;
	}

	public boolean isOnFocus() {
		return onFocus;
	}

	public void setOnFocus(boolean onFocus) {
		this.onFocus = onFocus;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The content is placed only once, so later size changes keep where the user moved it. A
		// 1080 px wide view with 150 px content at scale 2 puts its left edge at (1080 - 300) / 2
		// = 390.
		if (!placed && w > 0 && h > 0) {
			placed = true;
			float scale = getInitialScale();
			matrix.setScale(scale, scale);
			matrix.postTranslate((w - getContentWidth() * scale) / 2f,
					(h - getContentHeight() * scale) / 2f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(matrix);
		drawContent(canvas);
		canvas.restore();
		if (onFocus) {
			float[] c = corners();
			// (i + 2) % 8 wraps from the last corner back to the first to close the frame.
			for (int i = 0; i < 8; i += 2) {
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
			}
			// Close button: a circle with a cross.
			float r = radius();
			buttonPaint.setStyle(Paint.Style.FILL);
			buttonPaint.setColor(Color.WHITE);
			canvas.drawCircle(c[0], c[1], r, buttonPaint);
			// The handle sits on the bottom-right corner, c[4] and c[5].
			canvas.drawCircle(c[4], c[5], r, buttonPaint);
			buttonPaint.setStyle(Paint.Style.STROKE);
			buttonPaint.setColor(Color.DKGRAY);
			float d = r / 2f;
			canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, buttonPaint);
			canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, buttonPaint);
			// Scale and rotate handle: a circle with a ring.
			canvas.drawCircle(c[4], c[5], d, buttonPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float[] c = corners();
			// The close button is checked first, so a tap on it over the content closes instead of
			// dragging. Later events of that gesture return false.
			if (onFocus && near(x, y, c[0], c[1])) {
				mode = NONE;
				if (callback != null) {
					callback.onHSImageClose(this);
				}
				return true;
			}
			// The handle works only while the view is focused. An unfocused view can only be
			// dragged, which focuses it.
			if (onFocus && near(x, y, c[4], c[5])) {
				mode = ZOOM;
				// The centre is fixed when the finger goes down and stays fixed for the whole
				// gesture.
				float[] center = { getContentWidth() / 2f, getContentHeight() / 2f };
				matrix.mapPoints(center);
				centerX = center[0];
				centerY = center[1];
			} else if (contains(x, y)) {
				mode = DRAG;
				setOnFocus(true);
				long time = event.getEventTime();
				// Two downs on the content within the timeout make a double tap. Clearing the time
				// makes a third down start a new pair. Downs on the buttons do not count.
				if (time - lastDownTime < ViewConfiguration.getDoubleTapTimeout()) {
					lastDownTime = 0;
					onDoubleTap();
				} else {
					lastDownTime = time;
				}
			} else {
				mode = NONE;
				// Returning false on down passes the whole gesture to the views underneath; this
				// view gets no more of it.
				return false;
			}
			// Each move is applied to the state at the down event with the total offset, so moves
			// are not added up step by step.
			startMatrix.set(matrix);
			downX = x;
			downY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(startMatrix);
				matrix.postTranslate(x - downX, y - downY);
				invalidate();
			} else if (mode == ZOOM) {
				float startLen = distance(downX - centerX, downY - centerY);
				float len = distance(x - centerX, y - centerY);
				// Zero lengths are skipped to avoid dividing by zero and to avoid an undefined
				// angle at the centre.
				if (startLen > 0 && len > 0) {
					float degrees = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)
							- Math.atan2(downY - centerY, downX - centerX));
					matrix.set(startMatrix);
					// The scale is the ratio of finger distances from the centre. Pressed 100 px
					// from the centre and now 150 px away, the content is 1.5 times its size at
					// the down event.
					matrix.postScale(len / startLen, len / startLen, centerX, centerY);
					// Turns by the change in the finger's angle around the centre.
					matrix.postRotate(degrees, centerX, centerY);
					invalidate();
					if (callback != null) {
						callback.onHSImageSizeChanged();
					}
				}
			}
			return mode != NONE;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean taken = mode != NONE;
			mode = NONE;
			return taken;
		default:
			// Other events, such as a second finger, are taken while a gesture runs. Only the
			// first pointer's position is ever read.
			return mode != NONE;
		}
	}

	/** The content's corners on the view: top-left, top-right, bottom-right, bottom-left. */
	private float[] corners() {
		float w = getContentWidth();
		float h = getContentHeight();
		float[] c = { 0, 0, w, 0, w, h, 0, h };
		matrix.mapPoints(c);
		return c;
	}

	private boolean contains(float x, float y) {
		// A matrix that cannot be inverted (scale 0) makes the content untouchable.
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] p = { x, y };
		inverse.mapPoints(p);
		// The test runs in content coordinates, so rotated content is hit only inside its turned
		// frame.
		return p[0] >= 0 && p[1] >= 0 && p[0] <= getContentWidth() && p[1] <= getContentHeight();
	}

	private boolean near(float x, float y, float px, float py) {
		// The touch area reaches 1.5 times the drawn radius, which is 18dp for the 12dp buttons.
		return distance(x - px, y - py) <= radius() * 1.5f;
	}

	private float radius() {
		// 12dp is 36 px on a density-3 screen.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
	}

	private static float distance(float dx, float dy) {
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
