/*
 * Builds one TextView per adapter page inside a horizontal LinearLayout, and draws the underline
 * and indicator itself in onDraw. setViewPager must come first: it installs PageListener and calls
 * notifyDataSetChanged, which reads the adapter's count and titles and takes the pager's current
 * item. PageListener then writes currentPosition, currentPositionOffset and selectedPosition,
 * which drawing and tab colouring read, and calls invalidate so onDraw repaints. Tab clicks go the
 * other way through pager.setCurrentItem and come back via the listener.
 */
package com.selvomex.bbcommunity.ui.views.navviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager (set its adapter first), one per page titled by the adapter's
 * getPageTitle. The tabs share the width; an indicator under the current tab follows the pager as
 * it scrolls, and tapping a tab shows its page. It takes the pager's OnPageChangeListener
 * (support-v4 r7 has room for one).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int INDICATOR_COLOR = 0xFF85BC50;
	private static final int UNDERLINE_COLOR = 0x1A000000;
	private static final int TEXT_COLOR = 0xFF666666;
	private static final int SELECTED_TEXT_COLOR = 0xFF85BC50;

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int tabCount;
	/**
	 * Page and fraction of the scroll towards the next page, as last reported by the pager; onDraw
	 * places the indicator from these two.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * Only the tab at this index gets SELECTED_TEXT_COLOR; it changes on onPageSelected, not while
	 * dragging.
	 */
	private int selectedPosition = 0;

	private Paint rectPaint;
	private int indicatorHeight;
	private int underlineHeight;
	private int tabPadding;

	public PagerSlidingTabStrip(Context context) {
		super(context);
		init(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Stretches the tab container to the strip's width, so the weight-1 tabs split that width.
		setFillViewport(true);
		// Without this the strip skips onDraw, and neither the underline nor the indicator
		// appears.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// Sizes are in dp; at density 2 the indicator is 6 px, the underline 2 px and the tab
		// padding 40 px.
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (1 * density);
		tabPadding = (int) (20 * density);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener already set on the pager; the pager needs an adapter before this
		// call, since its count is read next.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	private void notifyDataSetChanged() {
		// Clearing first keeps each child index equal to its page index when the tabs are rebuilt.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTextTab(i, title == null ? "" : title.toString());
		}
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		updateTabStyles();
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Zero width with weight 1 gives every tab an equal share of the width, whatever its title
		// length.
		tabsContainer.addView(tab, position,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs, getChildAt below would return null.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		rectPaint.setColor(UNDERLINE_COLOR);
		// Drawn before the indicator, so the indicator paints over it.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// The indicator runs from the current tab towards the next one as the pager moves.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Blends linearly: with offset 0.25, current tab left 0 and next tab left 200, lineLeft is
		// 50. The last tab has no next one, so its indicator is drawn alone.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(INDICATOR_COLOR);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Keeps currentPosition a valid child index for onDraw.
			if (position >= tabsContainer.getChildCount()) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// A jump without scrolling reports no onPageScrolled, so the indicator moves here too.
			currentPosition = position;
			// A zero offset puts the indicator exactly on the chosen tab.
			currentPositionOffset = 0f;
			selectedPosition = position;
			updateTabStyles();
			invalidate();
		}
	}
}
