/*
 * Lists discounts as single-choice radio rows and tracks the chosen row in current, which starts
 * at 0. onItemSelected moves the choice and returns the total set through setTotal minus the
 * chosen discount. The radio buttons report a newly checked row to an OnSelectDiscount listener,
 * and the caller then decides whether to call onItemSelected.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Discount;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

public class DisCountAdapter extends BasicAdapter<Discount> {

	private BaseActivity activity;
	private boolean isSelect;
	/**
	 * Sentinel that onItemSelected returns when the selection does not change.
	 */
	public static final long NOMAL = -99999l;
	private OnSelectDiscount listener;
	private int current = 0;
	private long total;

	public interface OnSelectDiscount {
		void onChecked(int position);
	}

	public DisCountAdapter(BaseActivity activity, List<Discount> lists,
			boolean isSelect) {
		super(lists);
		this.activity = activity;
		this.isSelect = isSelect;
	}

	/**
	 * Choosing a different row redraws the list and returns the remaining total. For example, a
	 * total of 10000 and a discount of 2000 give 8000. Choosing the row that is already selected
	 * returns NOMAL and changes nothing.
	 */
	public long onItemSelected(int position) {
		long total = NOMAL;
		if (current != position) {
			current = position;
			this.notifyDataSetChanged();
			total = this.total - list.get(position).getAmount();
		}
		return total;
	}

	@Override
	public View getBaseView(final int position, View convertView, ViewGroup parent) {
		Discount discount = (Discount) getItem(position);
		VH v = null;
		if (convertView == null) {
			v = new VH();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_discount, null);
			v.title = (TextView) convertView.findViewById(R.id.tv_discount_name);
			v.count = (TextView) convertView
					.findViewById(R.id.tv_discount_count);
			v.selected = (RadioButton) convertView
					.findViewById(R.id.cb_discount_sel);
			convertView.setTag(v);
		} else {
			v = (VH) convertView.getTag();
		}
		if (discount != null) {
			String title = discount.getTitle();
			if (ValidateHelper.isNotEmptyString(title)) {
				v.title.setText(title);
			} else {
				v.title.setText("0");
			}
			long count = discount.getAmount();
			// The amount check tests the title and not the amount, so an entry without a title
			// shows "0" in both columns.
			if (ValidateHelper.isNotEmptyString(title)) {
				v.count.setText("-￥" + SelvomexHelper.feeToYuan(count));
			} else {
				v.count.setText("0");
			}
		}

		// The listener of a recycled row is detached before the checked state is set, so it cannot
		// fire with its old position.
		v.selected.setOnCheckedChangeListener(null);
		// The checked state comes only from current, so a recycled radio button never keeps an old
		// selection.
		v.selected.setChecked(position == current);
		v.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only a change to checked is reported. Unchecking a row is ignored.
				if (isChecked) {
					if (listener != null) {
						listener.onChecked(position);
					}
				}
			}
		});
		
		return convertView;
	}

	static class VH {
		TextView title;
		TextView count;
		RadioButton selected;
	}

	/** A new list starts at row 0 again, the discount that SubscribeActivity.fillDiscout takes. */
	@Override
	public void update(List<Discount> datalist) {
		current = 0;
		super.update(datalist);
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public void setListener(OnSelectDiscount listener) {
		this.listener = listener;
	}

}
