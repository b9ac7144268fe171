/*
 * Shows a list of babi detail records (Topic items carrying an event, an amount and a creation
 * date) in a ListView through an inner adapter. The records come from UserCtl.getBabiDetails. A
 * right title button opens HTMLWebActivity with the rules HTML string. init must run before
 * getData, because the success callback updates the adapter that init creates.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Topic;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.BasicAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.ArrayList;
import java.util.List;

public class DetailsBabiActivity extends BaseActivity {

	private ListView details;
	private DetailsAdapter adapter;
	/**
	 * Shared backing list: the adapter is built over it, and a successful response replaces its
	 * contents.
	 */
	private List<Topic> datalist = new ArrayList<>();
	/**
	 * Assigned in the DetailsAdapter constructor, so it is usable once init has run.
	 */
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopicName(R.string.detail_babi);
		setBackButton();

		setBaseContentView(R.layout.act_detail_babi);
		setRightButton("规则", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle rules = new Bundle();
				// HTMLWebActivity reads the page from the "htmlContent" extra and the title from
				// "topName".
				rules.putString("htmlContent", getString(R.string.babi_rules));
				rules.putString("topName", "规则");
				startActivityByClass(HTMLWebActivity.class, rules);
			}
		}, 0, 0);
		// Order matters: getData's callback calls adapter.update, and adapter is still null until
		// init creates it.
		init();
		getData();
	}

	private void init() {

		details = (ListView) findViewById(R.id.lv_detail_babi);

		adapter = new DetailsAdapter();

		details.setAdapter(adapter);
	}

	/**
	 * 
	 * 获取数据
	 */
	private void getData() {

		UserCtl.getInstance().getBabiDetails(
				new ResponseArrayListener<Topic>() {
					@Override
					public void onSuccess(List<Topic> data) {
						// When the helper rejects the result, the list keeps the rows it showed
						// before.
						if (ValidateHelper.isNotEmptyCollection(data)) {
							datalist.clear();
							datalist.addAll(data);
							adapter.update(data);
						}
					}

					// A failure leaves the list as it was, with no message to the user.
					@Override
					public void onFailure(com.selvomex.bbcommunity.model.Error errObj) {

					}
				});
	}

	/**
	 * Holds the three TextViews of a row and is stored as the row view's tag, so recycled rows
	 * skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView tvTime;
		TextView tvAction;
		TextView tvAmount;
	}

	private class DetailsAdapter extends BasicAdapter<Topic> {
		public DetailsAdapter() {
			super(datalist);
			inflater = LayoutInflater.from(DetailsBabiActivity.this);
		}

		@Override
		public View getBaseView(int position, View convertView, ViewGroup parent) {

			Topic data = (Topic) getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_detail_babi, null);

				viewHolder.tvAction = (TextView) convertView
						.findViewById(R.id.tv_action_detail_babi);
				viewHolder.tvAmount = (TextView) convertView
						.findViewById(R.id.tv_amount_detail_babi);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time_detail_babi);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (data != null) {
				viewHolder.tvTime.setText(SelvomexHelper.dateToYMD(data
						.getCreated()));
				viewHolder.tvAction.setText(data.getEvent());
				int amount = data.getAmount();
				// Sign plus absolute value: an amount of 5 shows "+5", -3 shows "-3", and 0 falls
				// to the minus branch and shows "-0".
				String isPlus = amount > 0 ? "+" : "-";
				viewHolder.tvAmount.setText(isPlus + Math.abs(amount));

				// Positive amounts are drawn in black and zero or negative ones in font_85bc50.
				// All three views are recolored on every bind because recycled rows keep their old
				// colors.
				if (amount > 0) {
					viewHolder.tvAction.setTextColor(getResources().getColor(
							R.color.font_black));
					viewHolder.tvAmount.setTextColor(getResources().getColor(
							R.color.font_black));
					viewHolder.tvTime.setTextColor(getResources().getColor(
							R.color.font_black));
				} else {
					viewHolder.tvAction.setTextColor(getResources().getColor(
							R.color.font_85bc50));
					viewHolder.tvAmount.setTextColor(getResources().getColor(
							R.color.font_85bc50));
					viewHolder.tvTime.setTextColor(getResources().getColor(
							R.color.font_85bc50));
				}

			}

			return convertView;
		}
	}

}
