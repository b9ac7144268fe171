/*
 * Draws the adapter's item text on a canvas and scrolls by one pixel position driven by a
 * Scroller, whereas the library's WheelView lays out item views from its adapter. It has neither
 * getCurrentItem nor setCurrentItem, so the current item is known only through the changing
 * listeners and always starts at 0.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Replaces the wheel picker library's WheelView: a vertical list of the adapter's items, five
 * in sight, with the current one in the middle between two lines. Dragging scrolls it, a fling
 * carries on and slows down, and it always comes to rest on an item. Each change of the current
 * item is told to the changing listeners. It starts at the first item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 200;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/** Scroll position in pixels: item i is in the middle at i * itemHeight. */
	private int position;

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				setPosition(scroller.getCurrY());
				postOnAnimation(this);
			} else {
				snap();
			}
		}
	};

	/**
	 * Only this Context constructor exists, unlike the library's WheelView, which also has the
	 * AttributeSet constructors. So this wheel can be built in code but not inflated from layout
	 * XML.
	 */
	public WheelView(Context context) {
		super(context);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		itemHeight = Math.round(textSize * 2.2f);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		currentPaint.setTextSize(textSize);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.BLACK);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				setPosition(position + Math.round(distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scroller.fling(0, position, 0, Math.round(-velocityY), 0, 0, 0, maxPosition());
				postOnAnimation(animation);
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		scroller.forceFinished(true);
		position = 0;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int maxPosition() {
		return Math.max(0, itemsCount() - 1) * itemHeight;
	}

	/** Moves to p (kept within the items) and makes the item nearest the middle the current one. */
	private void setPosition(int p) {
		position = Math.max(0, Math.min(maxPosition(), p));
		int item = (position + itemHeight / 2) / itemHeight;
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	/** Scrolls the current item into the middle if it is not there yet. */
	private void snap() {
		int target = currentItem * itemHeight;
		if (position != target) {
			scroller.startScroll(0, position, 0, target - position, SNAP_DURATION);
			postOnAnimation(animation);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
			removeCallbacks(animation);
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			snap();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < itemsCount(); i++) {
			CharSequence text = viewAdapter.getItemText(i);
			width = Math.max(width, Math.round(currentPaint.measureText(text, 0, text.length())));
		}
		width += itemHeight + getPaddingLeft() + getPaddingRight();
		int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		float centreX = (left + right) / 2f;
		float centreY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
		canvas.drawLine(left, centreY - itemHeight / 2f, right, centreY - itemHeight / 2f, linePaint);
		canvas.drawLine(left, centreY + itemHeight / 2f, right, centreY + itemHeight / 2f, linePaint);
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;
		for (int i = 0; i < itemsCount(); i++) {
			float y = centreY + i * itemHeight - position;
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			CharSequence text = viewAdapter.getItemText(i);
			canvas.drawText(text, 0, text.length(), centreX, y + baseline, i == currentItem ? currentPaint : itemPaint);
		}
	}
}
