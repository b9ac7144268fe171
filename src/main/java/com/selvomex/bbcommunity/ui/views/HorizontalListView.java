package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * AdapterView that lays its items out in one row, left to right, and scrolls sideways by drag and
 * fling. Only the items in view are attached; views that scroll out are handed back to the
 * adapter as convert views. A tap on an item goes to the OnItemClickListener (and to any click
 * listener inside the item), a long press to the OnItemLongClickListener; a long press that the
 * listener takes cancels the touch for the item's own views.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter position of the first attached child. */
	private int mFirstPosition = 0;
	/** Left edge of the first child, kept across a relayout. */
	private int mFirstLeft = 0;
	private boolean mDataChanged = false;
	/** Set when mFirstLeft was reset and must not be taken from the old first child. */
	private boolean mResetFirstLeft = false;
	private final List<View> mScrap = new ArrayList<View>();

	private GestureDetector mGesture;
	private Scroller mScroller;
	private int mLastFlingX;
	private boolean mScrolling;
	private boolean mLongPressed;

	/**
	 * onChanged keeps the first position and its left edge so the row stays where it was.
	 * onInvalidated starts again from item 0 at the left padding.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mFirstPosition = 0;
			mFirstLeft = getPaddingLeft();
			mResetFirstLeft = true;
			mDataChanged = true;
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mFirstLeft = getPaddingLeft();
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so that a touch catches the row. Returning true keeps the
				// detector getting the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int index = childIndexAt((int) e.getX(), (int) e.getY());
				// Children with their own click listeners get the tap as well; the beautify bars
				// use both.
				if (index >= 0 && !mLongPressed) {
					int position = mFirstPosition + index;
					performItemClick(getChildAt(index), position, mAdapter.getItemId(position));
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Only a mostly horizontal move starts a scroll. After that, every move scrolls by
				// its horizontal part until the next down.
				if (!mScrolling && Math.abs(distanceX) > Math.abs(distanceY)) {
					// From the next event on the children get a cancel (see onInterceptTouchEvent).
					mScrolling = true;
				}
				if (mScrolling) {
					// distanceX is the old x minus the new x, so a finger moving 12 px right gives
					// -12 and moveBy(12) moves the items with it.
					moveBy(-(int) distanceX);
				}
				return mScrolling;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int index = childIndexAt((int) e.getX(), (int) e.getY());
				OnItemLongClickListener listener = getOnItemLongClickListener();
				if (index >= 0 && listener != null && !mScrolling) {
					int position = mFirstPosition + index;
					// The listener's return value decides whether the children lose the rest of
					// this touch.
					mLongPressed = listener.onItemLongClick(HorizontalListView.this, getChildAt(index),
							position, mAdapter.getItemId(position));
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling that never became a horizontal scroll is left to the children.
				if (!mScrolling) {
					return false;
				}
				mLastFlingX = 0;
				// The fling starts at 0 with bounds far past any row, so only computeScroll stops
				// it at an end of the row. Halving the int range keeps getCurrX from overflowing.
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
				postInvalidate();
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Without this, the old adapter's changes would still relayout this view.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Old children and scrap views came from the old adapter, so none may be handed to the new
		// one as convert views.
		removeAllViewsInLayout();
		mScrap.clear();
		mFirstPosition = 0;
		mFirstLeft = getPaddingLeft();
		mDataChanged = true;
		requestLayout();
	}

	/**
	 * This view keeps no selection.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the given position is the first item shown.
	 */
	@Override
	public void setSelection(int position) {
		mFirstPosition = Math.max(0, position);
		mFirstLeft = getPaddingLeft();
		// Keeps onLayout from taking the left edge of the old first child.
		mResetFirstLeft = true;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a fixed height the row is as high as its first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// The measured item goes into scrap, so the next layout can reuse it as a convert
			// view.
			View child = obtainView(0);
			measureItem(child, -1);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			recycle(child);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (changed || mDataChanged) {
			// Keeps the current scroll offset while every child is rebuilt from possibly changed
			// data.
			if (getChildCount() > 0 && !mResetFirstLeft) {
				mFirstLeft = getChildAt(0).getLeft();
			}
			mResetFirstLeft = false;
			for (int i = getChildCount() - 1; i >= 0; i--) {
				recycle(getChildAt(i));
			}
			removeAllViewsInLayout();
			int count = mAdapter.getCount();
			// When the data shrank, the first position is clamped; for example, 3 items with a
			// first position of 5 give 2.
			if (mFirstPosition >= count) {
				mFirstPosition = Math.max(0, count - 1);
			}
			// Reads as (first item is 0 and lies right of the padding) or (no items). In both
			// cases the row starts at the padding.
			if (mFirstPosition == 0 && mFirstLeft > getPaddingLeft() || count == 0) {
				mFirstLeft = getPaddingLeft();
			}
			mDataChanged = false;
		}
		// fill and correctEdges run on every layout, so a new width is filled and kept inside the
		// ends.
		fill();
		correctEdges();
	}

	/**
	 * Moves every child by dx (positive moves the items right), keeping the row inside its
	 * ends. Returns whether anything moved.
	 */
	private boolean moveBy(int dx) {
		if (getChildCount() == 0 || dx == 0) {
			return false;
		}
		int firstPosition = mFirstPosition;
		int firstLeft = getChildAt(0).getLeft();
		offsetChildren(dx);
		fill();
		correctEdges();
		invalidate();
		// Compares the first position as well as the left edge, since fill may have dropped the
		// first child. A false result tells computeScroll that an end stopped the move.
		return getChildCount() > 0 && (mFirstPosition != firstPosition || getChildAt(0).getLeft() != firstLeft);
	}

	/**
	 * Puts the first item back at the left edge, or the last at the right edge, if a move has
	 * taken it past.
	 */
	private void correctEdges() {
		if (getChildCount() == 0) {
			return;
		}
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		int firstLeft = getChildAt(0).getLeft();
		if (mFirstPosition == 0 && firstLeft > start) {
			offsetChildren(start - firstLeft);
			fill();
			return;
		}
		int lastPosition = mFirstPosition + getChildCount() - 1;
		int lastRight = getChildAt(getChildCount() - 1).getRight();
		// Example: start 10, firstLeft 10, end 500, lastRight 300. Then shift = min(190, 0) = 0,
		// so a short row stays at the left.
		if (lastPosition == mAdapter.getCount() - 1 && lastRight < end) {
			int shift = end - lastRight;
			if (mFirstPosition == 0) {
				// Never further right than the start, when all items fit.
				shift = Math.min(shift, start - firstLeft);
			}
			if (shift > 0) {
				offsetChildren(shift);
				fill();
			}
		}
	}

	private void offsetChildren(int dx) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(dx);
		}
	}

	/**
	 * Drops children that are out of view and adds the ones that came into view on either side.
	 */
	private void fill() {
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		int count = mAdapter.getCount();

		// At least one child is always kept, so the later steps have an edge to add new items
		// against.
		while (getChildCount() > 1 && getChildAt(0).getRight() <= start) {
			View child = getChildAt(0);
			removeViewInLayout(child);
			recycle(child);
			mFirstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= end) {
			View child = getChildAt(getChildCount() - 1);
			removeViewInLayout(child);
			recycle(child);
		}

		// With no children, new items start at the saved offset mFirstLeft.
		int right = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : mFirstLeft;
		int position = mFirstPosition + getChildCount();
		while (right < end && position < count) {
			View child = addChild(position, -1);
			child.layout(right, getPaddingTop(), right + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			right += child.getMeasuredWidth();
			position++;
		}

		// getChildAt(0) is null only when the adapter has no items. Items are then added to the
		// left while a gap remains at the start.
		int left = getChildAt(0) != null ? getChildAt(0).getLeft() : start;
		while (left > start && mFirstPosition > 0) {
			mFirstPosition--;
			View child = addChild(mFirstPosition, 0);
			child.layout(left - child.getMeasuredWidth(), getPaddingTop(), left,
					getPaddingTop() + child.getMeasuredHeight());
			left -= child.getMeasuredWidth();
		}
	}

	private View addChild(int position, int index) {
		View child = obtainView(position);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		}
		addViewInLayout(child, index, params, true);
		// Items get the height this view has at layout time, less the padding.
		measureItem(child, getHeight() - getPaddingTop() - getPaddingBottom());
		return child;
	}

	/**
	 * Measures an item by its layout params within the given height; -1 for no height limit.
	 */
	private void measureItem(View child, int height) {
		LayoutParams params = child.getLayoutParams();
		int heightSpec;
		// A fixed height comes first, then no limit (-1), then match_parent. Anything else may
		// take up to the given height. Widths are unlimited unless fixed.
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (height < 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else if (params != null && params.height == LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		int widthSpec = params != null && params.width > 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	private View obtainView(int position) {
		// Convert views are handed back only when the adapter has one kind of view.
		View convertView = null;
		// With several view types a scrap view could be of the wrong type, so none is reused and
		// recycle keeps none.
		if (mAdapter.getViewTypeCount() == 1 && !mScrap.isEmpty()) {
			convertView = mScrap.remove(mScrap.size() - 1);
		}
		return mAdapter.getView(position, convertView, this);
	}

	private void recycle(View child) {
		if (mAdapter.getViewTypeCount() == 1) {
			mScrap.add(child);
		}
	}

	/**
	 * Hit rects and event coordinates are both relative to this view. Returns -1 when the point is
	 * on no child.
	 */
	private int childIndexAt(int x, int y) {
		Rect frame = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(frame);
			if (frame.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			int dx = x - mLastFlingX;
			mLastFlingX = x;
			// dx is 0 on frames where the scroller has not moved yet, so animation goes on.
			if (moveBy(-dx) || dx == 0) {
				postInvalidate();
			} else {
				// An end of the row has been reached.
				mScroller.forceFinished(true);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Both flags hold for one gesture only.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mScrolling = false;
			mLongPressed = false;
		}
		// The detector sees every event once, whichever view gets it.
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once the row scrolls or a long press was taken, the children stop getting the touch.
		return mScrolling || mLongPressed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claiming the down keeps later events coming here when it lands between items or on a
		// child that takes no touch.
		return true;
	}
}
