/*
 * Shows image URLs as grid cells, loading each through a SimpleDraweeView and hiding every cell
 * from the tenth onward. Cells are inflated once and reused through a ViewHolder kept in the
 * view's tag.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;

public class ShowImageAdapter extends BasicAdapter<String> {

	private List<String> list = null;
	private Activity activity;
	private int width;

	public ShowImageAdapter(Activity activity, List<String> list) {
		super(list);
		this.activity = activity;
		this.list = list;
		getWidth();
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		String str = (String) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_gridview_image, null);
			holder.imageView = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_gridview_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (ValidateHelper.isNotEmptyString(str)) {
			// The suffix is appended to the URL exactly as given; an empty or null entry skips
			// loading and leaves the image view's previous URI in place.
			str += "!120x120";
			holder.imageView.setImageURI(Uri.parse(str));
		}

		// only the first nine images are shown
		if (position >= 9) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private static class ViewHolder {
		SimpleDraweeView imageView;

	}

	/**
	 * Splits the screen width, less 80 pixels, into three: a 1080-pixel screen gives (1080 - 80) /
	 * 3 = 333. Called from the constructor.
	 */
	private void getWidth() {
		DisplayMetrics mewtrice = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mewtrice);
		width = mewtrice.widthPixels;
		width -= 80;
		width = width / 3;
	}

}
