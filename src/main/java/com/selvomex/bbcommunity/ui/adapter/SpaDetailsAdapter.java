/*
 * Binds SpaDetails items to rows holding a title and a body; SpaAdapter uses it for the list
 * nested in each product row. Rows are inflated once, with their two text views cached in a VH
 * kept as the view's tag.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.SpaDetails;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;

public class SpaDetailsAdapter extends BasicAdapter<SpaDetails> {
	private BaseActivity activity;

	public SpaDetailsAdapter(BaseActivity activity, List<SpaDetails> lists) {
		super(lists);
		this.activity = activity;
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		SpaDetails spaDetails = (SpaDetails) getItem(position);
		VH vh;
		if (convertView == null) {
			vh = new VH();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_spa_details, null);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_spa_title);
			vh.tvBody = (TextView) convertView.findViewById(R.id.tv_spa_body);
			convertView.setTag(vh);
		} else {
			vh = (VH) convertView.getTag();
		}

		// A null item leaves the recycled row's text unchanged.
		if (spaDetails != null) {
			String title = spaDetails.getTitle();
			// Missing text is written as "" so a recycled row never shows the previous entry's
			// title; the body below is handled the same way.
			if (ValidateHelper.isNotEmptyString(title)) {
				vh.tvTitle.setText(title);
			} else {
				vh.tvTitle.setText("");
			}
			String body = spaDetails.getBody();
			if (ValidateHelper.isNotEmptyString(body)) {
				vh.tvBody.setText(body);
			} else {
				vh.tvBody.setText("");
			}
		}
		return convertView;
	}

	static class VH {
		TextView tvTitle;
		TextView tvBody;
	}

}
