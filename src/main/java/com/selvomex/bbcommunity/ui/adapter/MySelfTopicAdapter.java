/*
 * Binds each TextImageVote into a personal-page topic row, choosing which content views show from
 * the object type ("Picture", "Text" or "Poll"), the number of images, and whether the author is
 * the current user. getBaseView fills a ViewHolder kept in the shared holder field, and
 * setClickPraise reads that field, so setClickPraise works only on the row currently being bound.
 * Poll rows get an MButtonAdapter over their choices. Tapping a choice on an unvoted poll raises
 * the local counts through startAnimation, sends the vote through UserCtl in putTiopicVote, and
 * swaps in a listener that does nothing. Row buttons hand the row position or topic id to the
 * TopicListener, and image taps open ImagePlayActivity with the image list and a start index.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Channel;
import com.selvomex.bbcommunity.model.Choice;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.ui.activitys.ImagePlayActivity;
import com.selvomex.bbcommunity.ui.activitys.VoteActivity;
import com.selvomex.bbcommunity.ui.listener.OnIsVoteCallback;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.TopicListener;
import com.selvomex.bbcommunity.ui.views.ExpandableTextView;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 个人主页topic适配器
 * 
 */
public class MySelfTopicAdapter extends BasicAdapter<TextImageVote> {
	/**
	 * Used to inflate rows, to build intents and to start the picture viewer and VoteActivity.
	 */
	private Activity activity;
	private TopicListener listener;
	private OnIsVoteCallback callback;
	private int width;
	private static final int TEXTALL = 0;
	private static final int IMAGETEXT = 1;
	private static final int VOTE = 2;
	/**
	 * Overwritten on every getBaseView call with the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	/**
	 * Parallel to levelStrEN: convertLevel maps the English entry at index i to the entry at the
	 * same index here, so "doctor" at index 2 maps to the third element.
	 */
	private String[] levelStrCN = { "宠物爱好者", "美容师", "医生", "营养师", "训犬师" };
	private String[] levelStrEN = { "lover", "expert", "doctor", "nutritionist",
			"trainer" };
	/**
	 * Holds the MButtonAdapter built most recently; the poll item listener reads this field at
	 * click time and passes it to startAnimation.
	 */
	private MButtonAdapter adapter;
	// 点击更多是那个View会消失,所以，记录position,用SparseBooleanArray来判断哪些需要消失
	private SparseBooleanArray sba = new SparseBooleanArray();

	/**
	 * The click handlers call listener and callback without null checks, so both must be non-null.
	 */
	public MySelfTopicAdapter(Activity activity, List<TextImageVote> list,
			TopicListener listener, OnIsVoteCallback callback) {
		super(list);
		this.activity = activity;
		this.listener = listener;
		this.callback = callback;
	}

	/**
	 * Each bind sets visibility on every view it controls, because a recycled row can still hold
	 * the state of whatever row last used it.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getBaseView(final int position, View convertView,
			ViewGroup parent) {
		final TextImageVote quiz = (TextImageVote) getItem(position);
		// Views are looked up once per inflated row and cached in the tag, so later binds skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_vote_topic_myself, null);
			holder.userImage = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_vote_image);
			holder.userName = (TextView) convertView
					.findViewById(R.id.iv_vote_userName);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.iv_vote_TimeText);
			holder.voteNumber = (TextView) convertView
					.findViewById(R.id.tv_vote_number);
			holder.userSexImg = (ImageView) convertView
					.findViewById(R.id.iv_vote_userSexImage);
			holder.userLevel = (TextView) convertView
					.findViewById(R.id.iv_vote_level);
			holder.userIndustry = (TextView) convertView
					.findViewById(R.id.iv_vote_industry);
			// The industry label stays hidden for every row in this adapter.
			holder.userIndustry.setVisibility(View.GONE);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.iv_vote_gridView);
			holder.btnExpand = (ImageButton) convertView
					.findViewById(R.id.btn_vote_btnExpand);
			holder.singleImage = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_vote_imgContent);
			holder.textContent = (ExpandableTextView) convertView
					.findViewById(R.id.iv_vote_textContent);
			holder.imageTextContent = (ExpandableTextView) convertView
					.findViewById(R.id.iv_vote_imageContent);
			holder.btnClickPraise = (CheckBox) convertView
					.findViewById(R.id.cb_vote_btnClickPraise);
			holder.listViewVote = (ListView) convertView
					.findViewById(R.id.lv_vote_listView);
			holder.ivVoteTrigon = (ImageView) convertView
					.findViewById(R.id.iv_vote_trigon);
			holder.btnShare = (ImageButton) convertView
					.findViewById(R.id.iv_vote_btnShare);
			holder.btnMessage = (ImageButton) convertView
					.findViewById(R.id.iv_vote_btnMessage);
			holder.btnDelete = (ImageButton) convertView
					.findViewById(R.id.iv_vote_btnDelete);

			holder.rootView = convertView.findViewById(R.id.ll_root_report);
			holder.tvFrom = (TextView) convertView
					.findViewById(R.id.tv_from_where);
			holder.rootFrom = convertView.findViewById(R.id.ll_from_root);
			holder.tvTop = (TextView) convertView.findViewById(R.id.tv_top_has);
			holder.tvViewCount = (TextView) convertView
					.findViewById(R.id.tv_see_count_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The pinned marker is hidden on every row, including rows whose item is null.
		holder.tvTop.setVisibility(View.GONE);

		if (quiz != null) {
			holder.rootFrom.setVisibility(View.GONE);
			// A row that has already been voted gets its praise box disabled and made unfocusable,
			// so it cannot be toggled a second time.
			holder.btnClickPraise.setChecked(quiz.isVoted());
			if (quiz.isVoted()) {
				setClickPraise(false);
			} else {
				setClickPraise(true);
			}
			holder.btnClickPraise.setText(String.valueOf(quiz.getVoteCount()));
			holder.voteNumber.setText(String.valueOf(quiz.getVoteCount()));
			holder.tvViewCount.setText(String.valueOf(quiz.getViewCount()));
			// Delete shows for the user's own topics and message shows for others. With an empty
			// id, both buttons keep the visibility left by the previous bind.
			String id = quiz.getAuthorId();
			if (ValidateHelper.isNotEmptyString(id)) {

				isUserIdShowImageBtn(id, holder.btnDelete, holder.btnMessage);
			}
			// An empty or null author id is treated as another user's topic.
			if (ValidateHelper.isNotEmptyString(id)
					&& id.equals(UserCtl.getInstance().getUserId())) {

				holder.btnExpand.setVisibility(View.GONE);
			} else {
				holder.btnExpand.setVisibility(View.VISIBLE);
			}
			holder.btnClickPraise.setChecked(quiz.isVoted());
			holder.btnClickPraise.setText(String.valueOf(quiz.getVoteCount()));
			holder.voteNumber.setText(String.valueOf(quiz.getVoteCount()));
			// The channel supplies both the avatar image and the name. If the icon is empty, the
			// image from a recycled row stays in place.
			Channel channel = quiz.getChannel();
			if (channel != null) {
				String channelIcon = channel.getIcon();
				if (ValidateHelper.isNotEmptyString(channelIcon)) {
					holder.userImage.setImageURI(Uri.parse(channelIcon));
				}
				String channelName = channel.getTitle();
				if (ValidateHelper.isNotEmptyString(channelName)) {
					holder.userName.setText(channelName);
				} else {
					holder.userName.setText("");
				}
			} else {
				holder.userName.setText("");
			}

			// The converted creation time goes into the userLevel view with a fixed suffix
			// appended. publishTime is not filled.
			String pusTime = quiz.getCreated();
			if (ValidateHelper.isNotEmptyString(pusTime)) {
				holder.userLevel.setText(new StringBuilder(String.valueOf(SelvomexHelper
						.dateConversion(pusTime))).append("拉的粑粑").toString());
			} else {
				holder.userLevel.setText("");
			}
			String topicType = quiz.getObjectType();
			String body = quiz.getBody();
			// Picture shows imageTextContent; Text shows textContent; Poll shows textContent with
			// the vote list, triangle and vote number, and hides the praise box. Any other type
			// keeps the visibility from the last bind.
			if (ValidateHelper.isNotEmptyString(topicType)) {
				if (topicType.equals("Picture")) {
					holder.imageTextContent.setVisibility(View.VISIBLE);
					holder.textContent.setVisibility(View.GONE);
					holder.listViewVote.setVisibility(View.GONE);
					holder.ivVoteTrigon.setVisibility(View.GONE);
					holder.btnClickPraise.setVisibility(View.VISIBLE);
					holder.voteNumber.setVisibility(View.GONE);

					if (ValidateHelper.isNotEmptyString(body)) {
						// An empty body is still passed as "" so the expand state at this position
						// resets, and the view is then hidden.
						holder.imageTextContent.setText(body, sba, position);
					} else {
						holder.imageTextContent.setText("", sba, position);
						holder.imageTextContent.setVisibility(View.GONE);
					}
				} else if (topicType.equals("Text")) {
					holder.textContent.setVisibility(View.VISIBLE);
					holder.btnClickPraise.setVisibility(View.VISIBLE);
					holder.listViewVote.setVisibility(View.GONE);
					holder.ivVoteTrigon.setVisibility(View.GONE);
					holder.imageTextContent.setVisibility(View.GONE);
					holder.voteNumber.setVisibility(View.GONE);

					if (ValidateHelper.isNotEmptyString(body)) {
						holder.textContent.setText(body, sba, position);
					} else {
						holder.textContent.setText("", sba, position);
						holder.textContent.setVisibility(View.GONE);
					}
				} else if (topicType.equals("Poll")) {
					holder.textContent.setVisibility(View.VISIBLE);
					holder.btnClickPraise.setVisibility(View.GONE);
					holder.imageTextContent.setVisibility(View.GONE);
					holder.listViewVote.setVisibility(View.VISIBLE);
					holder.ivVoteTrigon.setVisibility(View.VISIBLE);
					holder.voteNumber.setVisibility(View.VISIBLE);
					if (ValidateHelper.isNotEmptyString(body)) {
						holder.textContent.setText(body, sba, position);
					} else {
						holder.textContent.setText("", sba, position);
						holder.textContent.setVisibility(View.GONE);
					}
				}
			}
			List<String> images = quiz.getImages();
			if (ValidateHelper.isNotEmptyCollection(images)) {
				// With exactly one image, the single view is used. Two or more images fill the
				// grid instead.
				if (images.size() == 1) {
					holder.singleImage.setVisibility(View.VISIBLE);
					holder.gridView.setVisibility(View.GONE);

					String singleImg = images.get(0);
					if (ValidateHelper.isNotEmptyString(singleImg)) {
						// The suffix is added only to the URL that gets loaded. The tap listener
						// receives the list with the URLs left as they are.
						singleImg += "!400x400";
						holder.singleImage.setImageURI(Uri.parse(singleImg));
						// 设置点击查看大图
						setImageViewPlay(holder.singleImage,
								(ArrayList<String>) images);
					} else {
						// With an empty URL, no image is loaded and the background is cleared.
						holder.singleImage.setBackground(null);
					}
				} else {
					holder.gridView.setVisibility(View.VISIBLE);
					holder.singleImage.setVisibility(View.GONE);
					// A fresh ShowImageAdapter is built on each bind. The cast requires getImages
					// to return an ArrayList, otherwise it throws ClassCastException.
					ShowImageAdapter showImageAdapter = new ShowImageAdapter(
							activity, images);
					holder.gridView.setAdapter(showImageAdapter);
					setGridViewImagePlay(holder.gridView,
							(ArrayList<String>) images);
				}

			} else {

				holder.singleImage.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
			}
			final List<Choice> choices = quiz.getChoices();
			// A non-empty choice list makes the vote list visible for every object type, not only
			// Poll.
			if (ValidateHelper.isNotEmptyCollection(choices)) {
				holder.listViewVote.setVisibility(View.VISIBLE);

				adapter = new MButtonAdapter(activity, choices, quiz);
				holder.listViewVote.setAdapter(adapter);
				// Voted polls have their item listener cleared, so a recycled view keeps none left
				// from another row.
				if (quiz.isVoted()) {
					holder.listViewVote.setOnItemClickListener(null);
				} else {
					holder.listViewVote
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, final int index, long id) {
									// The counts go up locally before the server answers, so the
									// bar animation shows at once.
									startAnimation(choices, index, position,
											adapter, quiz);
									// http投票
									putTiopicVote(index, position, quiz.getId(),
											quiz.getVoteCount());
									// Swapping in a listener that does nothing stops a second tap
									// on this list from voting again before the next bind, which
									// sets the listener again from isVoted.
									parent
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int position,
														long id) {
													;
												}
											});
								}
							});
				}
			} else {
				holder.listViewVote.setVisibility(View.GONE);
			}
			SelvomexHelper.getListViewHeightBasedOnChildren(holder.listViewVote);
		}

		// Every listener below is set again on each bind and captures this row's quiz and
		// position, replacing the ones from the previous row.
		holder.btnExpand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reporting passes only the topic id and null as the second argument.
				listener.onReprot(quiz.getId(), null);
			}
		});
		holder.btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShare(position);
			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDelete(position);

			}
		});

		holder.btnMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMessage(position);
			}
		});

		// The click handler uses the captured position, not this tag.
		holder.btnClickPraise.setTag(position);
		holder.btnClickPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Voted topics ignore the tap. Otherwise the vote is sent and the callback gets
				// the count from before the vote, so a count of 5 passes 5 and 0.
				if (quiz.isVoted()) {
				} else {
					listener.onVote(quiz.getId(), true);
					int count = quiz.getVoteCount();
					callback.onIsVote(position, count, 0);
				}
			}
		});
		holder.userImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens VoteActivity with this topic's channel serialized under "categroie". The
				// channel may be null.
				Intent intent = new Intent(activity, VoteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("categroie", quiz.getChannel());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Acts on the holder field, so it is valid only inside getBaseView after holder has been set
	 * for the current row.
	 */
	private void setClickPraise(boolean bool) {
		holder.btnClickPraise.setEnabled(bool);
		holder.btnClickPraise.setFocusable(bool);
		holder.btnClickPraise.setClickable(bool);
	}

	/**
	 * 开启动画
	 */
	private void startAnimation(List<Choice> choices, int index, int position,
			MButtonAdapter adapter, TextImageVote tiv) {

		// Every choice is flagged to animate, but only the tapped choice gains a vote. For
		// example, counts [3,1] with index 1 become [3,2], and a topic total of 4 becomes 5.
		for (int i = 0; i < choices.size(); i++) {
			choices.get(i).setStartAnimation(true);
			if (index == i) {
				Choice choice = choices.get(i);
				if (choice != null) {
					choice.setVoteCount(choice.getVoteCount() + 1);
				}
			}
		}
		tiv.setVoteCount(tiv.getVoteCount() + 1);
		adapter.startAnimation(choices, tiv);
		// Rebinding the rows picks up the new counts and the flags.
		notifyDataSetChanged();
	}

	/**
	 * 转换等级
	 */
	private String convertLevel(String strEN) {
		// The match is exact and case-sensitive. Empty or unmatched input returns "".
		if (ValidateHelper.isNotEmptyString(strEN)) {
			for (int i = 0; i < levelStrEN.length; i++) {
				if (strEN.equals(levelStrEN[i])) {
					return levelStrCN[i];
				}
			}
		}
		return "";
	}

	/**
	 * 投票http
	 */

	private void putTiopicVote(int index, final int position, String tivId,
			int voteCount) {
		// The server reply is matched to its item by the position captured at tap time.
		UserCtl.getInstance().tiopicVote(tivId, index,
				new ResponseListener() {

					@Override
					public void onSuccess() {
						// No rows are rebound here; the next bind reads the new voted flag.
						list.get(position).setVoted(true);
					}

					@Override
					public void onFailure(com.selvomex.bbcommunity.model.Error error) {
						// A failure also marks the item voted, so the row is not offered for
						// voting again.
						list.get(position).setVoted(true);
					}
				});
	}

	/**
	 * gridview点击放大
	 * 
	 * @param gridView
	 * @param images
	 */
	private void setGridViewImagePlay(GridView gridView,
			final ArrayList<String> images) {
		// The bundle and intent are made once per bind and reused across taps. Each tap overwrites
		// the position extra with the index of the tapped cell.
		final Bundle bundle = new Bundle();
		final Intent intent = new Intent(activity, ImagePlayActivity.class);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				bundle.putStringArrayList("arrayPicture", images);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				activity.startActivity(intent);

			}
		});
	}

	/**
	 * 点击查看大图
	 * 
	 * @param showImageView
	 */
	private void setImageViewPlay(ImageView showImageView,
			final ArrayList<String> images) {
		// The single image always opens at index 0 of the full image list.
		final Bundle bundle = new Bundle();
		final Intent intent = new Intent(activity, ImagePlayActivity.class);
		showImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				bundle.putStringArrayList("arrayPicture", images);
				bundle.putInt("position", 0);
				intent.putExtras(bundle);
				activity.startActivity(intent);

			}
		});
	}

	/**
	 * userId和自己的Id比较显示哪种btn
	 * 
	 * @param id
	 * @param deleteBtn
	 * @param messageBtn
	 */
	private void isUserIdShowImageBtn(String id, ImageButton deleteBtn,
			ImageButton messageBtn) {

		// The comparison is against the id of the current user in UserCtl; the caller has already
		// ruled out an empty id.
		if (id.equals(UserCtl.getInstance().getUserId())) {
			deleteBtn.setVisibility(View.VISIBLE);
			messageBtn.setVisibility(View.GONE);
		} else {
			deleteBtn.setVisibility(View.GONE);
			messageBtn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * One instance per inflated row, stored as the row view's tag.
	 */
	private static class ViewHolder {
		SimpleDraweeView userImage;// 头像
		TextView userName;// 名称
		TextView voteCity;// 地点
		TextView publishTime;// 发表时间
		TextView voteNumber;// 投票人数
		GridView gridView;// 多个文件展示
		ImageView userSexImg;// 性别
		TextView userLevel;// 等级
		TextView userIndustry;// 职业
		ExpandableTextView textContent;// 文字描述
		SimpleDraweeView singleImage;// 单个图片
		ExpandableTextView imageTextContent;
		ListView listViewVote;// 投票列表
		ImageButton btnExpand;
		ImageButton btnShare;
		ImageButton btnMessage;
		ImageButton btnDelete;
		CheckBox btnClickPraise;
		ImageView ivVoteTrigon;
		View rootView;// 跳转其他页面 root
		TextView tvFrom;// from comefrom
		View rootFrom;// from rootview
		TextView tvTop; // 文本置顶标识
		TextView tvViewCount;
	}
}
