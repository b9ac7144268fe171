/*
 * Shows album pictures as square cells and opens ImagePlayActivity for the one that is tapped. The
 * constructor measures the display once and builds a single LayoutParams that getBaseView applies
 * to every cell. Each cell with a URL gets a click handler that carries a one-item URL list, the
 * row position and the Picture.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.ui.activitys.ImagePlayActivity;
import com.selvomex.bbcommunity.ui.activitys.base.BasicActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 个人主页画册
 * 
 */
public class MyselfAlbumAdapter extends BasicAdapter<Picture> {
	private BasicActivity activity;
	/**
	 * The side of each square cell in pixels, computed once in the constructor and not updated
	 * afterwards.
	 */
	int mScreenWidth = 0; // 屏幕宽度
	private LinearLayout.LayoutParams params;

	public MyselfAlbumAdapter(BasicActivity activity, List<Picture> lists) {
		super(lists);
		this.activity = activity;
		// The width must be measured before params is created, because the square LayoutParams
		// uses it for both sides.
		getDispalyWidth();
		if (params == null) {
			params = new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth);
		}

	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		final Picture picture = (Picture) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_imageview_album, null);
			holder.ivImageView = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_item_image_album);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (picture != null) {

			final String url = picture.getUrl();
			// The same LayoutParams object is shared by every cell.
			holder.ivImageView.setLayoutParams(params);
			if (ValidateHelper.isNotEmptyString(url)) {
				holder.ivImageView.setImageURI(Uri.parse(url));
				final ArrayList<String> images = new ArrayList<String>();
				images.add(url);
				setImageViewPlay(holder.ivImageView, images,
						picture, position);
			} else {
				// A Picture with an empty URL shows the default_200 drawable and gets no new click
				// handler.
				holder.ivImageView.setImageResource(R.drawable.default_200);
			}
		} else {
			holder.ivImageView.setImageResource(R.drawable.default_200);
		}
		return convertView;
	}

	/**
	 * 点击查看大图
	 * 
	 * @param showImageView
	 */
	private void setImageViewPlay(ImageView showImageView,
			final ArrayList<String> images, final Picture picture,
			final int position) {

		showImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Bundle bundle = new Bundle();
				final Intent intent = new Intent(activity,
						ImagePlayActivity.class);
				// The viewer gets a one-item list starting at index 0, with isAlbum set to true.
				bundle.putStringArrayList("arrayPicture", images);
				bundle.putInt("position", 0);
				bundle.putInt("pictrue", position);// 哪个
				bundle.putBoolean("isAlbum", true);
				bundle.putSerializable("pictrue", picture);

				intent.putExtras(bundle);
				activity.startActivity(intent);

			}
		});
	}

	/**
	 * 获取屏幕宽度
	 */
	private void getDispalyWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Three cells per row after 40 pixels are taken off the width. For example, 1080 pixels
		// gives (1080 - 40) / 3 = 346, with integer division dropping the remainder.
		mScreenWidth = (dm.widthPixels - 40) / 3;
	}

	private static class ViewHolder {
		SimpleDraweeView ivImageView;
	}
}
