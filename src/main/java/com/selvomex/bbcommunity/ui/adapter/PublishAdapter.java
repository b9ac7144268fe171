/*
 * Shows each BitmapModel's bitmap in an item_gridview_image cell and reuses cells through a
 * ViewHolder tag. The constructor also reads the screen metrics to compute the width field.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;

import java.util.List;

public class PublishAdapter extends BasicAdapter<BitmapModel> {

	private BaseActivity activity;
	private List<BitmapModel> list = null;
	private int width;

	public PublishAdapter(BaseActivity activity, List<BitmapModel> listModel) {
		super(listModel);
		this.activity = activity;
		this.list = listModel;
		// Must run after activity is assigned, because getWidth reads that activity's window
		// manager.
		getWidth();
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		final BitmapModel bitmapModel = (BitmapModel) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_gridview_image, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_gridview_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Assumes a non-null item at every position. A null bitmap simply clears the ImageView.
		Bitmap bitmap = bitmapModel.getBmp();
		holder.imageView.setImageBitmap(bitmap);

		return convertView;
	}

	private void getWidth() {
		DisplayMetrics mewtrice = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mewtrice);
		// Integer division: a 1080-pixel-wide screen gives (1080 - 80) / 4 = 250, and 720 gives
		// 160.
		width = (mewtrice.widthPixels - 80) / 4;
	}

	private static class ViewHolder {
		ImageView imageView;
	}
}
