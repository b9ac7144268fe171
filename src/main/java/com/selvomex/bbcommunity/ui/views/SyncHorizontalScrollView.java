package com.selvomex.bbcommunity.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * HorizontalScrollView for a tab bar wider than the screen: after {@link #setSomeParam} it shows
 * the left arrow while there is more to the left and the right arrow while there is more to the
 * right, and neither when the bar fits the screen.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	private int windowWidth = 0;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param view       the scrolled bar, whose width is compared with the screen's
	 * @param leftImage  arrow shown while the bar can scroll further left
	 * @param rightImage arrow shown while the bar can scroll further right
	 * @param context    the activity whose screen width the bar is shown on
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The bar's full width is compared with the whole screen width, not with this view's
		// width.
		windowWidth = dm.widthPixels;
		showAndHideArrow();
	}

	/**
	 * Arrows for the current scroll position.
	 */
	private void showAndHideArrow() {
		// Scroll and layout callbacks that arrive before setSomeParam land here and do nothing.
		if (view == null || leftImage == null || rightImage == null) {
			return;
		}
		int scrollX = getScrollX();
		if (view.getWidth() <= windowWidth) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
		} else if (scrollX <= 0) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
		} else if (view.getWidth() - scrollX <= windowWidth) {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
		} else {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Keeps the arrows in step with every scroll.
		showAndHideArrow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The bar's width is known only after layout.
		showAndHideArrow();
	}
}
