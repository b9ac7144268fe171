/*
 * Renders category rows with an icon, title, body, a count and a type badge. The count comes from
 * one of two sources chosen at construction: the category's stored topic count, or, in favorite
 * mode, a subscribing count fetched per row through UserCtl. In favorite mode, getBaseView tags
 * the count view with the category id, and getNewTopicsCount checks that tag when the reply
 * arrives. The view's tag is therefore the shared marker of which category currently owns the row.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Category;
import com.selvomex.bbcommunity.model.Count;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;

public class HomeBaBaAdapter extends BasicAdapter<Category> {
	private List<Category> list = null;
	private Activity activity;
	private int width;
	/**
	 * True shows a subscribing count fetched per category; false shows the category's stored topic
	 * count.
	 */
	private boolean isFavorite;

	public HomeBaBaAdapter(Activity activity, List<Category> list,
			boolean isFavorite) {
		super(list);
		this.activity = activity;
		this.list = list;
		this.isFavorite = isFavorite;
	}

	@Override
	public View getBaseView(final int position, View contentView,
			ViewGroup parent) {

		Category c = getItem(position);

		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(activity).inflate(
					R.layout.item_home_baba, null);

			// 分别找出控件
			holder.title = (TextView) contentView
					.findViewById(R.id.tv_home_item_title);
			holder.content = (TextView) contentView
					.findViewById(R.id.tv_home_item_content);
			holder.statistics = (TextView) contentView
					.findViewById(R.id.tv_home_item_statistics);
			holder.imageView = (SimpleDraweeView) contentView
					.findViewById(R.id.iv_home_image);
			holder.ivType = (ImageView) contentView
					.findViewById(R.id.tv_home_item_type);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// A null item writes nothing, so the reused row keeps its previous content.
		if (c != null) {
			String headImg = c.getIcon();
			if (ValidateHelper.isNotEmptyString(headImg)) {
				holder.imageView.setImageURI(Uri.parse(headImg));
			} else {
				holder.imageView
						.setImageResource(R.drawable.default_channel_icon);
			}

			String title = c.getTitle();
			if (ValidateHelper.isNotEmptyString(title)) {
				holder.title.setText(title);
			} else {
				holder.title.setText("");
			}

			String body = c.getBody();
			if (ValidateHelper.isNotEmptyString(body)) {
				holder.content.setText(body);
			} else {
				holder.content.setText("");
			}

			// The favorite count arrives asynchronously: a recycled row is cleared until its own
			// count comes, and is tagged with its category so that an older position's is dropped.
			if (isFavorite) {
				String id = c.getId();
				// The tag is set even for an empty id, so a reply still pending for the row's
				// former category no longer matches and is dropped.
				holder.statistics.setTag(id);
				if (ValidateHelper.isNotEmptyString(id)) {
					holder.statistics.setText("");
					getNewTopicsCount(id, holder.statistics);
				} else {
					holder.statistics.setText("");
				}
			} else {
				// Zero is shown here as "0", while the favorite path shows an empty text for zero.
				int topicCount = c.getTopicCount();
				holder.statistics.setText(String.valueOf(topicCount));
			}

			String topicType = c.getTopicType();
			String kind = c.getKind();
			// Unknown types fall back to the text icon, like an empty type; for example "Video"
			// keeps ic_text.
			if (ValidateHelper.isNotEmptyString(topicType)) {
				int drawableId = R.drawable.ic_text;
				if (topicType.equals("Text")) {
					drawableId = R.drawable.ic_text;
				} else if (topicType.equals("Picture")) {
					drawableId = R.drawable.ic_imagetext;
				} else if (topicType.equals("Poll")) {
					drawableId = R.drawable.ic_vote;
				}
				holder.ivType.setImageDrawable(activity.getResources()
						.getDrawable(drawableId));
			} else {
				holder.ivType.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.ic_text));
			}

			// Checked after the topic type, so a campaign kind replaces whichever type icon was
			// just set.
			if (ValidateHelper.isNotEmptyString(kind)) {
				if ("campaign".equals(kind)) {
					holder.ivType.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.ic_campaign));
				}
			}
		}
		return contentView;
	}

	/**
	 * Writes the fetched count into the given view while it still shows that category; zero or a
	 * failed request leaves the text empty, and a null result leaves it unchanged.
	 */
	private void getNewTopicsCount(final String groupId , final TextView tv){
		UserCtl.getInstance().getSubscribingCount(groupId, new ResponseObjectListener<Count>() {
			@Override
			public void onSuccess(Count object) {
				// For example, if the row was rebound from category A to B before A's reply came
				// back, the tag now holds B's id and A's count is ignored.
				if(null != object && groupId.equals(tv.getTag())){
					if(object.getCount()==0){
						tv.setText(String.valueOf(""));
					}else{
						tv.setText(String.valueOf(object.getCount()));
					}
				}
			}
			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				if(groupId.equals(tv.getTag())){
					tv.setText(String.valueOf(""));
				}
			}
		});
	}

	private static class ViewHolder {
		TextView title;
		TextView content;
		TextView statistics;
		SimpleDraweeView imageView;
		ImageView ivType;
	}
}
