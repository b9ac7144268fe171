/*
 * Fills image rows from Picture items, handing each item's URL to Fresco's SimpleDraweeView and
 * falling back to a bundled default image when the item is null or its URL is empty. Views are
 * reused through a holder kept in each row's tag.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;

public class FillImagePictureAdapter extends BasicAdapter<Picture> {
	private Context context;

	public FillImagePictureAdapter(Context context, List<Picture> list) {
		super(list);
		this.context = context;
	}
	
	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		Picture m = getItem(position);
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_imageview, null);
			holder.ivImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets an image, so a reused row never keeps the picture of the position it
		// showed before.
		if (m != null) {
			String path = m.getUrl();
			if (ValidateHelper.isNotEmptyString(path)) {
				holder.ivImageView.setImageURI(Uri.parse(path));
			} else {
				holder.ivImageView.setImageResource(R.drawable.default_200);
			}
		}else{
			holder.ivImageView.setImageResource(R.drawable.default_200);
		}
		return convertView;
	}

	private static class ViewHolder {
		SimpleDraweeView ivImageView;
	}
}
