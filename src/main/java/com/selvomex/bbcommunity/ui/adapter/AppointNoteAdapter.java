/*
 * Shows each Content item as a single text row in a list. Row views are inflated once and then
 * reused through a ViewHolder kept in the view's tag.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Content;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;

public class AppointNoteAdapter extends BasicAdapter<Content> {

	private Activity appointActivity;
	private List<Content> list = null;
	/**
	 * The holder is an instance field that each getBaseView call overwrites. It is only valid for
	 * the row being bound at that moment.
	 */
	private ViewHolder holder = null;

	public AppointNoteAdapter(Activity contextActivity, List<Content> lists) {
		super(lists);
		appointActivity = contextActivity;
		list = lists;
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		Content content = (Content) getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(appointActivity).inflate(
					R.layout.item_appointnote, null);
			holder.tvNote = (TextView) convertView
					.findViewById(R.id.tv_appoint_note);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (content != null) {
			String note = content.getContent();
			// An empty note is shown as blank text, so a reused row does not keep the previous
			// note.
			if (ValidateHelper.isNotEmptyString(note)) {
				holder.tvNote.setText(note);
			} else {
				holder.tvNote.setText("");
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvNote;
	}
}
