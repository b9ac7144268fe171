/*
 * Pages through full-screen zoomable PhotoViews, one per path in listUrl. Each page loads its path
 * with Picasso, as a local file when one exists there and otherwise as a URI. The page count comes
 * from listView, which is used only for its size, so it must be no longer than listUrl for every
 * position to resolve. instantiateItem and destroyItem share showListStrings so a path is not
 * loaded twice while its page is live.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.selvomex.bbcommunity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter {

	private List<View> listView;
	private List<String> listUrl;
	private PhotoViewAttacher mAttacher;
	private Context context;
	/**
	 * Paths already handed to Picasso for a live page; a path is dropped again when its page
	 * is destroyed, so it loads anew when the page is instantiated again.
	 */
	private List<String> showListStrings = new ArrayList<String>();
	public ImagePagerAdapter(Context context, List<View> listView, List<String> listUrl) {
		this.listView = listView;
		this.listUrl = listUrl;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listView.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the same view it adds to the container.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the PhotoView created in instantiateItem.
		container.removeView((View) object);
		showListStrings.remove(listUrl.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView view = new PhotoView(container.getContext());

		String path = listUrl.get(position);
		// When the same path sits at two positions, only the first of them instantiated gets a
		// load while both pages are live.
		if (!showListStrings.contains(path)) {
			//需要展示
			File file = new File(path);
			if (file.exists()) {
				Picasso.with(context).load(new File(path)).placeholder(R.drawable.default_600).into(view);
			}else{
				Picasso.with(context).load(Uri.parse(path)).placeholder(R.drawable.default_600).into(view);
			}
			showListStrings.add(path);
		}
		container.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		return view;
	}
}
