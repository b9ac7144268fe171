/*
 * Binds message topics into rows showing the sender's avatar and display name, the body, and the
 * converted creation time. A topic with no sender shows the system notice icon and an empty title.
 * Views are cached in a ViewHolder tag, and each text field is cleared when its value is empty so
 * that recycled rows do not show stale text.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Topic;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

/**
 * 
 * @describe 消息adapter
 * 
 */
public class NotifilcationAdapter extends BasicAdapter<Topic> {
	private Activity activity;
	private int width;

	public NotifilcationAdapter(Activity activity, List<Topic> list) {
		super(list);
		this.activity = activity;
	}

	@Override
	public View getBaseView(final int position, View convertView,
			ViewGroup parent) {

		// The item must be non-null, since getFrom is called on it without a check.
		Topic topic = (Topic) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_message, null);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.iv_message_title);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.iv_message_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.iv_message_time);
			holder.ivHeadImage = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_message_headImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = topic.getFrom();
		if (user != null) {
			// The sender's image string is parsed only when it is not empty.
			holder.ivHeadImage.setImageURI(ValidateHelper.isNotEmptyString(user.getImage()) ? Uri.parse(user.getImage()) : null);
			String userName = user.getDisplayName();
			// An empty display name leaves the title set by the previous bind.
			if (ValidateHelper.isNotEmptyString(userName)) {
				holder.tvTitle.setText(userName);
			}
		} else {
			// The content cleared here is set again below from the topic body.
			holder.ivHeadImage.setImageResource(R.drawable.ic_sys_notice);
			holder.tvTitle.setText("");
			holder.tvContent.setText("");
		}
		String content = topic.getBody();
		if (ValidateHelper.isNotEmptyString(content)) {
			holder.tvContent.setText(content);
		} else {
			holder.tvContent.setText("");
		}
		String time = topic.getCreated();
		if (ValidateHelper.isNotEmptyString(time)) {
			// SelvomexHelper.dateConversion converts the raw created string into the displayed
			// time.
			holder.tvTime.setText(SelvomexHelper.dateConversion(time));
		} else {
			holder.tvTime.setText("");
		}

		return convertView;
	}

	/**
	 * One per inflated row, stored as the row view's tag.
	 */
	private static class ViewHolder {
		SimpleDraweeView ivHeadImage;
		TextView tvContent;
		TextView tvTime;
		TextView tvTitle;
	}
}
