/*
 * Shows a grid of image resources in which only the cell at the selected index shows a selection
 * marker. Each image is sized to a third of the width passed in, so three cells fit across that
 * width. The selected index is static and shared by every instance, and it is set through the
 * constructor or setVoice.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvomex.bbcommunity.R;

import java.util.List;

public class VoiceGridViewSelectAdapter extends BasicAdapter<Object> {

	/**
	 * Items must be Integer drawable resource IDs, since getBaseView casts each one.
	 */
	private List<Object> list = null;
	private Context context = null;
	/**
	 * Static, so constructing a second adapter also moves the marker shown by the first.
	 */
	private static int voiceNum;
	private int width;

	public VoiceGridViewSelectAdapter(Context context, List<Object> list,
			int voiceNum, int width) {
		super(list);
		this.list = list;
		this.context = context;
		VoiceGridViewSelectAdapter.voiceNum = voiceNum;
		this.width = width;
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		Object obj = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_voice_dialog_gridview, null);
			holder.tvVoicePic = (ImageView) convertView
					.findViewById(R.id.iv_item_voice_gridview_pic);
			holder.ibSelectedPic = (ImageButton) convertView
					.findViewById(R.id.ib_item_voice_isselected_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each image is a square a third of width, for example 300 by 300 pixels when width is
		// 900, and is centered without scaling.
		holder.tvVoicePic.setImageResource((Integer) obj);
		holder.tvVoicePic.setLayoutParams(new RelativeLayout.LayoutParams(
				width / 3, width / 3));
		holder.tvVoicePic.setScaleType(ImageView.ScaleType.CENTER);

		// The marker is hidden explicitly on other cells because a recycled cell may still have it
		// visible.
		if (position == voiceNum) {
			holder.ibSelectedPic.setVisibility(View.VISIBLE);
		} else {
			holder.ibSelectedPic.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Only stores the index; the marker moves when the grid next rebinds its cells, so the caller
	 * must refresh the grid.
	 */
	public void setVoice(int voiceNum) {
		VoiceGridViewSelectAdapter.voiceNum = voiceNum;
	}

	private static class ViewHolder {
		ImageView tvVoicePic;
		ImageButton ibSelectedPic;

	}

}
