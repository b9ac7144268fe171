/*
 * Fills image rows from a list of URL strings, showing a bundled default image for an empty or
 * null string. An optional size given at construction is applied to each image view.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;

public class FillImageStringAdapter extends BasicAdapter<String> {
	private Context context;
	private ViewGroup.LayoutParams params;

	public FillImageStringAdapter(Context context, List<String> list, ViewGroup.LayoutParams params) {
		super(list);
		this.context = context;
		this.params = params;
	}
	
	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		String m = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_imageview, null);
			holder.ivImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_image);
			// Applied only when the row is first inflated, since reused rows already carry it;
			// null keeps the layout's own size.
			if (params != null) {
				holder.ivImageView.setLayoutParams(params);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets an image, so a reused row never shows the previous position's picture.
		if (ValidateHelper.isNotEmptyString(m)) {
			holder.ivImageView.setImageURI(Uri.parse(m));
		}else{
			holder.ivImageView.setImageResource(R.drawable.default_200);
		}
		return convertView;
	}

	private static class ViewHolder {
		SimpleDraweeView ivImageView;
	}
}
