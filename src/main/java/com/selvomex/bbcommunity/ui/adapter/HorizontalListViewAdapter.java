/*
 * Shows a horizontal strip of local image files, with an add button after the last image while
 * there are fewer than nine. getCount decides whether that extra slot exists, and getView treats
 * any position past the data as the add slot. currentIndex is shared by getView, reset and
 * setCurrentIndex, and it puts a mark and overlay on the selected image. Taps report to the
 * listener either the chosen path or a request to add.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.io.File;
import java.util.List;

/**
 * 显示最下方可滚动的图片，不足九张时最后一个为添加按钮
 * 
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	private OnItemImageClickListener onItemImageClickListener;
	private int currentIndex;

	public HorizontalListViewAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_beau_images, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.mark = (ImageView) convertView.findViewById(R.id.iv_mark);
			holder.overlay = convertView.findViewById(R.id.iv_image_overlay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions at or past data.size() are the add slot; with an empty or null list, position
		// 0 is that slot.
		if (ValidateHelper.isNotEmptyCollection(data) && position < data.size()) {
			final String image = (String) getItem(position);
			// Each entry is loaded as a File, so entries are local file paths.
			Picasso.with(context).load(new File(image)).into(holder.image);
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentIndex = position;
					if (onItemImageClickListener != null) {
						onItemImageClickListener.OnImageSelected(image);
					}
					notifyDataSetChanged();
				}
			});
			if (currentIndex == position) {
				holder.mark.setVisibility(View.VISIBLE);
				holder.overlay.setVisibility(View.VISIBLE);
			} else {
				holder.mark.setVisibility(View.GONE);
				holder.overlay.setVisibility(View.GONE);
			}
		}else {
			holder.image.setImageResource(R.drawable.btn_add_image_selector);
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemImageClickListener != null) {
						onItemImageClickListener.OnAdd();
					}
				}
			});
		}
		
		return convertView;
	}

	/**
	 * 默认状态下，第一个要用，所以要刷新
	 */
	public void reset() {
		// Reads getItem(0), so data must hold at least one entry when this is called.
		currentIndex = 0;
		String image = (String) getItem(0);
		if (onItemImageClickListener != null) {
			onItemImageClickListener.OnImageSelected(image);
		}
		notifyDataSetChanged();
	}

	public void update(List<String> datalist) {
		data = datalist;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView image;
		ImageView mark;
		View overlay;
	}

	@Override
	public int getCount() {
		int count = 0;
		// For example, 3 images give 4 slots with the add button last, 9 or more give exactly size
		// slots and no button, and none gives 1.
		if(ValidateHelper.isNotEmptyCollection(data) && data.size() >= 9) {
			count = data.size();
		}else if(ValidateHelper.isEmptyCollection(data)) {
			count = 1;
		}else {
			count = data.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOnItemImageClickListener(OnItemImageClickListener onItemImageClickListener) {
		this.onItemImageClickListener = onItemImageClickListener;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		// Redraws so the mark and overlay move to the new index at once.
		this.currentIndex = currentIndex;
		notifyDataSetChanged();
	}

	public static interface OnItemImageClickListener {
		void OnImageSelected(String image);
		void OnAdd();
	}
}
