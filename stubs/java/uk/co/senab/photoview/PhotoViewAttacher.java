package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.selvomex.bbcommunity.photocrop.photoview.gestures.GestureDetector;
import com.selvomex.bbcommunity.photocrop.photoview.gestures.OnGestureListener;

/**
 * Replaces PhotoView's attacher: makes an ImageView zoomable through its image Matrix. The
 * image is fitted and centred; a pinch zooms it (1x to 3x) about the fingers, a double tap steps
 * the zoom 1x, 1.75x, 3x and back, a drag moves a zoomed image within its edges, and a fling
 * carries on the move. When the image cannot move further sideways the parent (e.g. a
 * ViewPager) gets the drag.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3f;

	private static final int EDGE_NONE = 0;
	private static final int EDGE_LEFT = 1;
	private static final int EDGE_RIGHT = 2;
	private static final int EDGE_BOTH = 3;

	private final ImageView imageView;
	private final GestureDetector scaleDragDetector;
	private final android.view.GestureDetector tapDetector;
	/** Fits the drawable into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and pan on top of the fit. */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] values = new float[9];
	private int scrollEdge = EDGE_BOTH;
	private FlingRunnable fling;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDragDetector = new ScaleDragDetector(imageView.getContext());
		scaleDragDetector.setOnGestureListener(this);
		tapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						float target;
						if (scale < MID_SCALE) {
							target = MID_SCALE;
						} else if (scale < MAX_SCALE) {
							target = MAX_SCALE;
						} else {
							target = MIN_SCALE;
						}
						scaleBy(target / scale, e.getX(), e.getY());
						return true;
					}
				});
		update();
	}

	/** Fits the current drawable again and drops the zoom; call after the image changes. */
	public void update() {
		cancelFling();
		baseMatrix.reset();
		suppMatrix.reset();
		Drawable drawable = imageView.getDrawable();
		int viewWidth = viewWidth();
		int viewHeight = viewHeight();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndApply();
	}

	/** Current zoom, 1 when the image is just fitted. */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// keep the gesture until a drag finds the image at its edge
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			cancelFling();
		}
		tapDetector.onTouchEvent(ev);
		scaleDragDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		scaleBy(scaleFactor, focusX, focusY);
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (scaleDragDetector.isScaling()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		checkAndApply();
		ViewParent parent = imageView.getParent();
		if (parent != null && (scrollEdge == EDGE_BOTH || (scrollEdge == EDGE_LEFT && dx >= 1f)
				|| (scrollEdge == EDGE_RIGHT && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		cancelFling();
		fling = new FlingRunnable();
		if (fling.start(Math.round(velocityX), Math.round(velocityY))) {
			imageView.postOnAnimation(fling);
		} else {
			fling = null;
		}
	}

	/** Scales by factor about the point, keeping the zoom within MIN_SCALE..MAX_SCALE. */
	private void scaleBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
		if (target == scale) {
			return;
		}
		suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		checkAndApply();
	}

	private void checkAndApply() {
		checkBounds();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	/** The drawable's rectangle on screen under base and supp matrices, or null with no drawable. */
	private RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawMatrix.mapRect(displayRect);
		return displayRect;
	}

	/** Centres a side smaller than the view and keeps a larger one over the whole view. */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int viewWidth = viewWidth();
		int viewHeight = viewHeight();
		float deltaX = 0;
		float deltaY = 0;
		if (rect.height() <= viewHeight) {
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			scrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			deltaX = -rect.left;
			scrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewWidth) {
			deltaX = viewWidth - rect.right;
			scrollEdge = EDGE_RIGHT;
		} else {
			scrollEdge = EDGE_NONE;
		}
		suppMatrix.postTranslate(deltaX, deltaY);
	}

	private void cancelFling() {
		if (fling != null) {
			fling.scroller.forceFinished(true);
			imageView.removeCallbacks(fling);
			fling = null;
		}
	}

	private int viewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int viewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	/** Moves a zoomed image on after a fling, one animation frame at a time, up to its edges. */
	private class FlingRunnable implements Runnable {
		final OverScroller scroller = new OverScroller(imageView.getContext());
		int currentX;
		int currentY;

		/** Returns false when the image has no room to move. */
		boolean start(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return false;
			}
			int viewWidth = viewWidth();
			int viewHeight = viewHeight();
			// scroll positions: how far the view's left/top edge is into the image
			int startX = Math.round(-rect.left);
			int startY = Math.round(-rect.top);
			int minX = startX;
			int maxX = startX;
			int minY = startY;
			int maxY = startY;
			if (rect.width() > viewWidth) {
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			}
			if (rect.height() > viewHeight) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			}
			if (minX == maxX && minY == maxY) {
				return false;
			}
			currentX = startX;
			currentY = startY;
			// the image follows the finger, so the scroll position moves against it
			scroller.fling(startX, startY, -velocityX, -velocityY, minX, maxX, minY, maxY);
			return true;
		}

		@Override
		public void run() {
			if (scroller.isFinished() || !scroller.computeScrollOffset()) {
				return;
			}
			int newX = scroller.getCurrX();
			int newY = scroller.getCurrY();
			suppMatrix.postTranslate(currentX - newX, currentY - newY);
			checkAndApply();
			currentX = newX;
			currentY = newY;
			imageView.postOnAnimation(this);
		}
	}
}
