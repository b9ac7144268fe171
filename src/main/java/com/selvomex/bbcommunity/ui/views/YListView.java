/*
 * Lets the list sit inside a scrolling parent. It measures itself tall enough for all of its rows,
 * drops move events, and clears the pressed state when a touch ends on a different row from where
 * it started.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that measures itself to the full height of its content.
 */
public class YListView extends ListView {

	private int mPosition;

	public YListView(Context context) {
		super(context);
	}

	public YListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
		// bits store the mode. AT_MOST with that size makes the ListView measure the height of all
		// its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = true;
		int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			ret = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// move events are consumed here and not passed to the list
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// If the finger goes down on row 3 and comes up on row 5, the press is cleared and the
			// event is consumed, so no row receives a click.
			if (position != mPosition) {
				setPressed(false);
				invalidate();
				return ret;
			}
			super.dispatchTouchEvent(ev);
			// falls through
		default:
			ret = super.dispatchTouchEvent(ev);
			break;
		}
		return ret;
	}
}
