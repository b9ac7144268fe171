package com.selvomex.bbcommunity.ui.adapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.ui.listener.CallbacksListener;

import java.util.List;

/**
 * Endless banner pager of the home, school and shop screens. After each update it tells the host
 * how many banner images it now holds, so the host can swap its default image for the pager.
 */
public class ActivityBannerAdapter extends BannerAdapter {

	private CallbacksListener listener;

	public ActivityBannerAdapter(List<SimpleDraweeView> imageSource, CallbacksListener listener) {
		super(imageSource);
		this.listener = listener;
	}

	/**
	 * The image count is reported even when it is 0. The list must not be null here, because
	 * size() is called on it.
	 */
	public void update(List<SimpleDraweeView> imageSource) {
		this.imageSource = imageSource;
		notifyDataSetChanged();
		if (listener != null) {
			// The argument is the new image count, not a category.
			listener.onSelectedCategory(imageSource.size());
		}
	}
}
