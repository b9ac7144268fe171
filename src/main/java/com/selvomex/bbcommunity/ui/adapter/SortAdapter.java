package com.selvomex.bbcommunity.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.SortModel;

import java.util.List;

/**
 * City list grouped by sort letter; the first city of each group shows the group's letter above
 * it. Sections are the first character of the sort letters, e.g. 'B' or the '热' of "热门".
 */
public class SortAdapter extends BasicAdapter<SortModel> implements SectionIndexer {
	private Context context;

	public SortAdapter(Context context, List<SortModel> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_city_list, null);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SortModel model = (SortModel) getItem(position);
		// The letter shows only on the first row of its group.
		int section = getSectionForPosition(position);
		// This scans from the top on every row shown, so the cost grows with the list length. Rows
		// of one letter must be next to each other, or only the first of them gets the letter.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(model.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(model.getName());

		return convertView;
	}

	/**
	 * The section of a row is the first character of its sort letters.
	 */
	@Override
	public int getSectionForPosition(int position) {
		// The char widens to an int, e.g. 'B' gives 66. Sort letters must not be empty, or
		// charAt(0) throws.
		return ((SortModel) getItem(position)).getSortLetters().charAt(0);
	}

	/**
	 * The first row whose sort letters start with section, or -1 when no row does.
	 */
	@Override
	public int getPositionForSection(int section) {
		// The value compared is the int from getSectionForPosition, so both sides are the same
		// char code.
		for (int i = 0; i < getCount(); i++) {
			String letters = ((SortModel) getItem(i)).getSortLetters();
			if (letters.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section objects are given, so there are no labels to show for the sections.
		return null;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
