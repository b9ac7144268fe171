/*
 * Binds priced add-on entries to list rows that show a name and a "+" amount. When editing is
 * enabled, a per-row button reports the row position to an OnEditAddtion listener. The row views
 * are cached in a VH holder that is stored as the view's tag.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Addition;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

public class AdditionsAdapter extends BasicAdapter<Addition> {

	private BaseActivity activity;
	private boolean needEdit;
	public static final long NOMAL = -99999l;
	private OnEditAddtion listener;

	public interface OnEditAddtion {
		void onAdditionEdit(int position);
	}

	public AdditionsAdapter(BaseActivity activity, List<Addition> lists,
			boolean needEdit) {
		super(lists);
		this.activity = activity;
		this.needEdit = needEdit;
	}

	@Override
	public View getBaseView(final int position, View convertView, ViewGroup parent) {
		// The position is captured as final so that the click handler created below reports the
		// row that was bound.
		final Addition addition = (Addition) getItem(position);
		VH v = null;
		if (convertView == null) {
			v = new VH();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_additions, null);
			v.title = (TextView) convertView.findViewById(R.id.tv_additions_name);
			v.count = (TextView) convertView
					.findViewById(R.id.tv_additions_price);
			v.button = (ImageButton) convertView
					.findViewById(R.id.btn_additions_price);
			convertView.setTag(v);
		} else {
			v = (VH) convertView.getTag();
		}
		if (addition != null) {
			String title = addition.getDisplayName();
			if (ValidateHelper.isNotEmptyString(title)) {
				v.title.setText(title);
			} else {
				// An empty name clears the text, so a recycled row does not show the previous
				// entry's name.
				v.title.setText("");
			}
			long count = addition.getAmount();
			long price = addition.getPrice();
			// The line total is amount times price, passed to feeToYuan. For example, amount 2 and
			// price 150 pass 300.
			v.count.setText("+￥" + SelvomexHelper.feeToYuan(count * price));
		}
		// needEdit is fixed for each adapter. A hidden button therefore never has to be shown
		// again on a recycled row.
		if (needEdit) {
			v.button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The listener is read when the click happens, so setListener may be called
					// after the rows exist.
					if (listener != null) {
						listener.onAdditionEdit(position);
					}
				}
			});
		} else {
			v.button.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class VH {
		TextView title;
		TextView count;
		ImageButton button;
	}

	public void setListener(OnEditAddtion listener) {
		this.listener = listener;
	}

}
