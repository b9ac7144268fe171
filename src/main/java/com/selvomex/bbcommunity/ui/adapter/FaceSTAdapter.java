/*
 * Shows a row of icon drawables, each drawn over a background image that takes a selected look
 * only at the position last tapped. A tap on an icon stores that position in currentSelected and
 * asks the list to redraw, so every visible row re-checks it against its own position.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;

import java.util.List;

public class FaceSTAdapter extends BasicAdapter<Integer>{
	private Context context;
	/**
	 * Starts at -1, so no row looks selected before the first tap.
	 */
	private int currentSelected = -1;

	public FaceSTAdapter(Context context, List<Integer> list) {
		super(list);
		this.context = context;
	}


	@Override
	public View getBaseView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_second_bar, null);
			viewHolder.bg = (ImageView) convertView.findViewById(R.id.iv_item_bg);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set the background, so a reused view never keeps the selected look of its
		// previous position.
		if (currentSelected == position) {
			viewHolder.bg.setImageResource(R.drawable.bg_second_bar_selected);
		} else {
			viewHolder.bg.setImageResource(R.drawable.bg_second_bar_default);
		}
		viewHolder.icon.setImageResource(getItem(position));
		viewHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentSelected = position;
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView bg;
		ImageView icon;
	}

}
