/*
 * onMeasure and onLayout walk the visible children with the same row-breaking rule, so the
 * laid-out positions match the measured size; a change to one must be made in the other. The
 * spacing is fixed at construction as 6dp across and 5dp down, converted to pixels with the screen
 * density. GONE children take no room and add no gap.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags) out left to right, starting a new row when the next one would pass
 * the right edge. Children keep their own size; a small gap separates them.
 */
public class WordWrapView extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public WordWrapView(Context context) {
		super(context);
		init();
	}

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		mHorizontalSpacing = (int) (6 * density);
		mVerticalSpacing = (int) (5 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, every child fits on the first row.
		int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();

		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int usedWidth = 0;
		boolean rowEmpty = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The gap goes only between children. A row that is still empty takes its first child
			// even when that child is wider than the room, so a too-wide child sits alone on its
			// row. Example: with maxRight 300, x 250, a gap of 12 and a child 60 wide, 262 + 60 >
			// 300, so the child wraps to the left padding.
			int left = rowEmpty ? x : x + mHorizontalSpacing;
			if (!rowEmpty && left + w > maxRight) {
				// Next row.
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
				left = getPaddingLeft();
			}
			x = left + w;
			rowHeight = Math.max(rowHeight, h);
			usedWidth = Math.max(usedWidth, x);
			rowEmpty = false;
		}
		// With no visible children, the height is just the vertical padding.
		int height = (rowEmpty ? y : y + rowHeight) + getPaddingBottom();
		int width = usedWidth + getPaddingRight();
		// resolveSize lets an exact or at-most parent spec cap or override the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge comes from the laid-out width, so rows break as in onMeasure only when
		// the view gets the width it measured.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		boolean rowEmpty = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = rowEmpty ? x : x + mHorizontalSpacing;
			if (!rowEmpty && left + w > maxRight) {
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
				left = getPaddingLeft();
			}
			// Children are top-aligned in their row; a shorter child is not centred against the
			// tallest.
			child.layout(left, y, left + w, y + h);
			x = left + w;
			rowHeight = Math.max(rowHeight, h);
			rowEmpty = false;
		}
	}
}
