package com.selvomex.bbcommunity.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * Endless pager over a list of image views: with more than one image the pages never run out and
 * page n shows image n modulo the image count, so callers can start far into the range (for
 * example at count * 1000) and keep scrolling forward.
 */
public class BannerAdapter extends PagerAdapter {

	protected List<? extends View> imageSource;

	public BannerAdapter(List<? extends View> imageSource) {
		this.imageSource = imageSource;
	}

	@Override
	public int getCount() {
		if (imageSource == null) {
			return 0;
		}
		// With one image or none, the page count is exactly that number, so a single banner
		// neither repeats nor scrolls.
		return imageSource.size() > 1 ? Integer.MAX_VALUE : imageSource.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 images, page 3001 shows image 3001 % 3 = 2.
		View view = imageSource.get(position % imageSource.size());
		// With few images the same view serves two nearby pages; it moves to the page asked for.
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A view still in the list may already show on another page, so only views that left the
		// list are taken out of the pager.
		if (!imageSource.contains(object)) {
			// Removing a view still in the list would take it off a page that shows it.
			container.removeView((View) object);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Rebuilds every page when the list changes, so replaced views leave the pager.
		return POSITION_NONE;
	}
}
