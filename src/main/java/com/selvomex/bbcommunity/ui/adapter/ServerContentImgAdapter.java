/*
 * Pages a fixed list of image views one to one, page n being the list's view n; a null list gives
 * no pages.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pager of the service step images, one page per step in step order.
 */
public class ServerContentImgAdapter extends PagerAdapter {

	private List<ImageView> imageSource;

	public ServerContentImgAdapter(List<ImageView> imageSource) {
		this.imageSource = imageSource;
	}

	@Override
	public int getCount() {
		return imageSource == null ? 0 : imageSource.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = imageSource.get(position);
		// Each page holds the list's own view, and destroyItem takes it out again, so the view can
		// be added anew when the page returns.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
