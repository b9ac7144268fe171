package com.selvomex.bbcommunity.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;

import java.util.List;

/**
 * Items of the beautify third bar (the popup row of stickers of one category); each item is a
 * drawable resource id. Clicks are left to the list's item click listener.
 */
public class ThirdTabAdapter extends BasicAdapter<Integer> {
	private Context context;

	public ThirdTabAdapter(Context context, List<Integer> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_third_bar, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each item is a drawable resource id. It is unboxed here, so a null item throws.
		viewHolder.icon.setImageResource((Integer) getItem(position));
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
	}
}
