/*
 * Lays its children out in wrapping rows. onMeasure and onLayout walk the visible children with
 * the same wrapping rule, so rows break in the same places in both passes. Each row is as tall as
 * its tallest child, margins included. The group's own listener type is wrapped in a RadioGroup
 * listener that forwards each change with this group as the source.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * RadioGroup whose children flow left to right and wrap into new rows when the next one would
 * pass the right edge. Checking works as in RadioGroup (one RadioButton child checked at a time);
 * the change is reported through {@link OnCheckedChangeListener}.
 */
public class FlowRadioGroup extends RadioGroup {

	/**
	 * RadioGroup's listener reports a RadioGroup, so this one is kept here and called by the
	 * wrapper set in setOnCheckedChangeListener.
	 */
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
		if (listener == null) {
			// Clearing also reaches the superclass, so no wrapper is left that would call the null
			// field.
			super.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) null);
			return;
		}
		super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mOnCheckedChangeListener.onCheckedChanged(FlowRadioGroup.this, checkedId);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit nothing wraps and all children share one row.
		int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();

		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// No space is passed as used, so each child is measured against the whole width minus
			// padding and its own margins.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child that would pass the edge starts a new row, but never as the first child of a
			// row, so a row is never empty even when one child is wider than it; with 300 usable
			// pixels and children 120 wide, the third starts row two.
			if (x > getPaddingLeft() && x + w > maxRight) {
				// Next row.
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
			// Keeps the right edge of the widest row, so the group can be no wider than its
			// children need.
			usedWidth = Math.max(usedWidth, x);
		}
		int height = y + rowHeight + getPaddingBottom();
		int width = usedWidth + getPaddingRight();
		// resolveSize keeps an exact spec and otherwise takes the summed size, capped by an
		// at-most limit.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			// Margins stay outside the child's bounds: the child starts after its left and top
			// margins, and w spans both side margins.
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	/**
	 * Called when the checked RadioButton of the group changes.
	 */
	public interface OnCheckedChangeListener {
		/**
		 * checkedId is the id RadioGroup reports for the newly checked child, -1 when the check is
		 * cleared.
		 */
		public void onCheckedChanged(FlowRadioGroup group, int checkedId);
	}
}
