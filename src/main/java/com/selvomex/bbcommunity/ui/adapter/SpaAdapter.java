/*
 * Lists products as rows, each holding the product name, a select button and a nested YListView of
 * that product's SpaDetails entries. getBaseView reuses inflated rows through the VH tag. On every
 * bind it builds a fresh SpaDetailsAdapter for the nested list and then has SelvomexHelper set
 * that list's height from its children. The select button passes the bound Product to the
 * OnSelectObjectListener.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Product;
import com.selvomex.bbcommunity.model.SpaDetails;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.OnSelectObjectListener;
import com.selvomex.bbcommunity.ui.views.YListView;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

public class SpaAdapter extends BasicAdapter<Product> {
	private BaseActivity activity;
	private OnSelectObjectListener listener;

	public SpaAdapter(BaseActivity activity, List<Product> lists,
			OnSelectObjectListener listener) {
		super(lists);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		final Product product = (Product) getItem(position);
		VH vh;
		if (convertView == null) {
			vh = new VH();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_spa, null);
			vh.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_spa_name);
			vh.listView = (YListView) convertView
					.findViewById(R.id.lv_spa_listView);
			vh.btnSelect = (Button) convertView
					.findViewById(R.id.btn_item_spa_selectBtn);
			convertView.setTag(vh);
		} else {
			vh = (VH) convertView.getTag();
		}

		// With a null product the recycled row is returned as it was.
		if (product != null) {
			String name = product.getName();
			if (ValidateHelper.isNotEmptyString(name)) {
				vh.tvName.setText(name);
			} else {
				vh.tvName.setText("");
			}
			List<SpaDetails> details = product.getDetails();
			SpaDetailsAdapter adapter;
			// Empty or null details still get a new adapter, built over null, so the nested list
			// is never left on the previous product's adapter.
			if (ValidateHelper.isNotEmptyCollection(details)) {
				adapter = new SpaDetailsAdapter(activity, details);
			} else {
				adapter = new SpaDetailsAdapter(activity, null);
			}
			vh.listView.setAdapter(adapter);
			// Comes after setAdapter, so the height is taken from the adapter just attached rather
			// than the recycled row's old one.
			SelvomexHelper.setListViewHeightBasedOnChildren(vh.listView);
			// Reassigned on every bind so a recycled button reports the product currently shown in
			// its row.
			vh.btnSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is used without a null check, so a non-null listener is
					// required whenever the button can be clicked.
					listener.onSelectedObject(product);
				}
			});
		}

		return convertView;
	}

	static class VH {
		TextView tvName;
		YListView listView;
		Button btnSelect;
	}

}
