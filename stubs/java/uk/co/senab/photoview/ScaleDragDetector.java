/*
 * Sends every event to a ScaleGestureDetector for pinches and tracks the fingers' centre for drags
 * and fling velocity. The centre is reset whenever a finger goes down or up, so that jump is not
 * reported as a drag.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.selvomex.bbcommunity.photocrop.photoview.gestures.GestureDetector;
import com.selvomex.bbcommunity.photocrop.photoview.gestures.OnGestureListener;

/**
 * Part of the PhotoView replacement: the project's photo-view gesture interface made to work.
 * Pinches become onScale, drags of the fingers' centre (past the touch slop) become onDrag, and
 * a drag let go fast enough becomes onFling with the fingers' velocity (pixels per second).
 */
class ScaleDragDetector implements GestureDetector {

	private final ScaleGestureDetector scaleDetector;
	private final float touchSlop;
	private final float minimumVelocity;
	private OnGestureListener listener;
	private VelocityTracker velocityTracker;
	private boolean dragging;
	private float lastX;
	private float lastY;

	ScaleDragDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				if (Float.isNaN(factor) || Float.isInfinite(factor)) {
					return false;
				}
				if (listener != null) {
					listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
				}
				return true;
			}
		});
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
			dragging = false;
			setLast(ev, -1);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// the centre jumps when a finger is added or lifted; start again from the new one
			setLast(ev, -1);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			setLast(ev, ev.getActionIndex());
			break;
		case MotionEvent.ACTION_MOVE: {
			// The drag follows the mean position of all fingers down, whereas the library's
			// detectors follow only the active pointer's position.
			float x = centreX(ev, -1);
			float y = centreY(ev, -1);
			float dx = x - lastX;
			float dy = y - lastY;
			if (!dragging) {
				dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
			}
			if (dragging) {
				if (listener != null) {
					listener.onDrag(dx, dy);
				}
				lastX = x;
				lastY = y;
			}
			if (velocityTracker != null) {
				velocityTracker.addMovement(ev);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (dragging && velocityTracker != null) {
				lastX = centreX(ev, -1);
				lastY = centreY(ev, -1);
				velocityTracker.addMovement(ev);
				velocityTracker.computeCurrentVelocity(1000);
				float vx = velocityTracker.getXVelocity();
				float vy = velocityTracker.getYVelocity();
				if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity && listener != null) {
					listener.onFling(lastX, lastY, vx, vy);
				}
			}
			recycle();
			break;
		case MotionEvent.ACTION_CANCEL:
			recycle();
			break;
		default:
			break;
		}
		return true;
	}

	private void recycle() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void setLast(MotionEvent ev, int skipIndex) {
		lastX = centreX(ev, skipIndex);
		lastY = centreY(ev, skipIndex);
	}

	/** Mean x of the pointers down, leaving out skipIndex (-1: none). */
	private static float centreX(MotionEvent ev, int skipIndex) {
		float sum = 0;
		int n = 0;
		for (int i = 0; i < ev.getPointerCount(); i++) {
			if (i != skipIndex) {
				sum += ev.getX(i);
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	private static float centreY(MotionEvent ev, int skipIndex) {
		float sum = 0;
		int n = 0;
		for (int i = 0; i < ev.getPointerCount(); i++) {
			if (i != skipIndex) {
				sum += ev.getY(i);
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}
}
