/*
 * Binds Topic entries to item_vote_message rows showing a formatted time, a title chosen by the
 * topic's action, the source post's body and first image, and the sender's avatar and display
 * name. Rows are recycled through a ViewHolder tag. Content text and avatar are rebound on every
 * bind, with placeholders when the source or sender is missing.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.model.Topic;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.ReceivedVoteActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

/**
 * 收到的点赞适配器
 */
public class ReceivedVoteAdapter extends BasicAdapter<Topic> {

	/**
	 * Host screen, used only to inflate rows.
	 */
	private ReceivedVoteActivity activity;

	/**
	 * 初始化
	 * 
	 * @param activity
	 * @param listModel
	 */
	public ReceivedVoteAdapter(ReceivedVoteActivity activity, List<Topic> listModel) {
		super(listModel);
		this.activity = activity;
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		Topic topic = (Topic) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_vote_message, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_action_vote_message);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content_vote_message);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_vote_message);
			holder.ivHeadImage = (SimpleDraweeView) convertView.findViewById(R.id.civ_head_vote_message);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_vote_message);
			holder.ivImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_image_vote_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (topic != null) {

			/** 时间 */
			String timeTemp = topic.getCreated();
			if (ValidateHelper.isNotEmptyString(timeTemp)) {
				// Uses SelvomexHelper.dateConversion, not the P2 variant used for order times.
				holder.tvTime.setText(SelvomexHelper.dateConversion(timeTemp));
			} else {
				holder.tvTime.setText("");
			}

			String action = topic.getAction();
			// Putting the literal first makes a null action match neither case without throwing.
			if ("vote".equalsIgnoreCase(action)) {
				holder.tvTitle.setText("铲了你的粑粑");
			} else if ("poll".equalsIgnoreCase(action)) {
				holder.tvTitle.setText("投了你的粑粑一票");
			}

			// These defaults stay empty when the topic has no source, so the content text and
			// image URI are still set below.
			String content = "";
			String imgs = "";
			TextImageVote tiv = topic.getSource();
			if (tiv != null) {
				content = tiv.getBody();
				if (ValidateHelper.isEmptyString(content)) {
					content = "";
				}

				List<String> ls = tiv.getImages();
				if (ValidateHelper.isNotEmptyCollection(ls)) {
					// Only the first image of the source is shown.
					imgs = ls.get(0);
					holder.ivImage.setVisibility(View.VISIBLE);
				} else {
					holder.ivImage.setVisibility(View.GONE);
				}
				
			}
			holder.tvContent.setText(content);
			// With no image, imgs is "" and Uri.parse("") yields an empty Uri.
			holder.ivImage.setImageURI(Uri.parse(imgs));
		}

		// topic is used here outside the null check above, so a null item yields no user.
		User user = topic != null ? topic.getFrom() : null;
		if (user != null) {

			/** 头像 */
			String url = user.getImage();
			if (ValidateHelper.isNotEmptyString(url)) {
				holder.ivHeadImage.setImageURI(Uri.parse(url));
			} else {
				// A fixed placeholder URL string is used when the sender has no image.
				holder.ivHeadImage.setImageURI(Uri.parse("http://www.jpg"));
			}

			/** 昵称 */
			String userName = user.getDisplayName();
			if (ValidateHelper.isNotEmptyString(userName)) {
				holder.tvName.setText(userName);
			}
		} else {
			// With no sender, the avatar falls back to the default_header drawable and the name is
			// cleared.
			holder.ivHeadImage.setImageResource(R.drawable.default_header);
			holder.tvName.setText("");
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so a recycled convertView can be rebound without looking them up
	 * again.
	 */
	static class ViewHolder {
		TextView tvTitle, tvContent, tvTime, tvName;
		SimpleDraweeView ivHeadImage, ivImage;
	}
}
