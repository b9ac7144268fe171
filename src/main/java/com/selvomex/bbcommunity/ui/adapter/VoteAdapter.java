/*
 * Binds each TextImageVote to a recycled list row that shows its author, body, images, counts and,
 * for polls, a nested list of choices, and routes row actions to a TopicListener, an
 * OnIsVoteCallback or a new activity. getBaseView runs on every bind and fills a ViewHolder cached
 * in the view's tag. It stores that holder in a field, which setClickPraise then reads, so that
 * helper only acts on the row being bound while getBaseView is running. Tapping a poll choice
 * first raises the local counts through startAnimation and redraws. It then sends the vote through
 * UserCtl, and putTiopicVote's callbacks mark the item voted so the next bind locks the row.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Address;
import com.selvomex.bbcommunity.model.Channel;
import com.selvomex.bbcommunity.model.Choice;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.ImagePlayActivity;
import com.selvomex.bbcommunity.ui.activitys.VoteActivity;
import com.selvomex.bbcommunity.ui.listener.OnIsVoteCallback;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.TopicListener;
import com.selvomex.bbcommunity.ui.views.ExpandableTextView;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票话题适配器
 * 
 */
public class VoteAdapter extends BasicAdapter<TextImageVote> {
	/**
	 * Used to inflate rows, to look up resources and to start the image viewer and channel
	 * activities.
	 */
	private Activity activity;
	private static final int TEXTALL = 0;
	private static final int IMAGETEXT = 1;
	private static final int VOTE = 2;
	/**
	 * Gets the vote, report, share, delete, message and user-profile actions from every row.
	 */
	private TopicListener listener;
	/**
	 * Told the row position and current vote count after a plain (non-poll) vote tap.
	 */
	private OnIsVoteCallback callback;
	private int width;
	/**
	 * Reassigned on every getBaseView call, so it always points at the row bound most recently,
	 * not at the row whose listener fires later.
	 */
	private ViewHolder holder = null;
	private MButtonAdapter adapter;
	/**
	 * Paired by index with levelStrEN, so both arrays must keep the same length and order for
	 * convertLevel to map tags correctly.
	 */
	private String[] levelStrCN = { "宠物爱好者", "美容师", "医生", "营养师", "训犬师" };
	private String[] levelStrEN = { "lover", "expert", "doctor", "nutritionist", "trainer" };
	private List<TextImageVote> tivmodels;// 图文数据

	/**
	 * One instance shared by all rows and passed with the row position to ExpandableTextView, so
	 * whatever it holds belongs to the adapter, not to a recycled view.
	 */
	private SparseBooleanArray sba = new SparseBooleanArray();

	private boolean isActive;// 记录排行榜投票是否只显示排行榜

	/**作用：来标示自己的推荐Fragment
	 * 处理：true：显示来源列表
	 * false：不显示来源列表
		 */
	private boolean isRecommend;

	public boolean isActive() {
		return isActive;
	}

	/**
	 * getBaseView reads this flag only while binding, so rows already on screen keep their old
	 * state until they are bound again.
	 */
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * The list goes to BasicAdapter, which exposes it as list, and isRecommend is fixed for the
	 * adapter's whole life.
	 */
	public VoteAdapter(Activity activity, List<TextImageVote> list, TopicListener listener, OnIsVoteCallback callback,
			boolean isRecommend) {
		super(list);
		this.activity = activity;
		this.listener = listener;
		this.listener = listener;
		this.callback = callback;
		this.isRecommend = isRecommend;
	}

	@SuppressLint("NewApi")
	@Override
	public View getBaseView(final int position, View convertView, ViewGroup parent) {
		YLog.D("getBaseView:->" + position);
		// position must be within the list; the cast matches the adapter's element type.
		final TextImageVote quiz = (TextImageVote) list.get(position);
		// A new view is inflated and its lookups are cached in the tag once; a recycled view keeps
		// the previous row's state, so every branch below must set visibility and text both ways.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_vote_topic, null);
			holder.userImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_vote_image);
			holder.userName = (TextView) convertView.findViewById(R.id.iv_vote_userName);
			holder.voteNumber = (CheckBox) convertView.findViewById(R.id.tv_vote_number);
			holder.publishTime = (TextView) convertView.findViewById(R.id.iv_vote_TimeText);
			holder.userSexImg = (ImageView) convertView.findViewById(R.id.iv_vote_userSexImage);
			holder.voteCity = (TextView) convertView.findViewById(R.id.iv_vote_city);
			holder.userLevel = (TextView) convertView.findViewById(R.id.iv_vote_level);
			holder.userIndustry = (TextView) convertView.findViewById(R.id.iv_vote_industry);
			holder.gridView = (GridView) convertView.findViewById(R.id.iv_vote_gridView);
			holder.btnExpand = (ImageButton) convertView.findViewById(R.id.btn_vote_btnExpand);
			holder.singleImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_vote_imgContent);
			holder.textContent = (ExpandableTextView) convertView.findViewById(R.id.iv_vote_textContent);
			holder.imageTextContent = (ExpandableTextView) convertView.findViewById(R.id.iv_vote_imageContent);
			holder.btnClickPraise = (CheckBox) convertView.findViewById(R.id.cb_vote_btnClickPraise);
			holder.listViewVote = (ListView) convertView.findViewById(R.id.lv_vote_listView);
			holder.ivVoteTrigon = (ImageView) convertView.findViewById(R.id.iv_vote_trigon);
			holder.btnShare = (ImageButton) convertView.findViewById(R.id.iv_vote_btnShare);
			// 私信
			holder.btnMessage = (ImageButton) convertView.findViewById(R.id.iv_vote_btnMessage);
			// 否则显示删除
			holder.btnDelete = (ImageButton) convertView.findViewById(R.id.iv_vote_btnDelete);
			holder.rootView = convertView.findViewById(R.id.ll_root_report);

			// from
			holder.tvFrom = (TextView) convertView.findViewById(R.id.tv_from_where);
			holder.rootFrom = convertView.findViewById(R.id.ll_from_root);
			// top three
			holder.tvCommonTop = (TextView) convertView.findViewById(R.id.tv_top_has);
			holder.ivScoreTop = (ImageView) convertView.findViewById(R.id.iv_top_score);
			holder.tvViewCount = (TextView) convertView.findViewById(R.id.tv_see_count_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int top = quiz.getTop();
		// In ranking mode a top item gets a numbered image and the plain marker is hidden;
		// otherwise only the plain marker reflects top.
		if (isActive) {
			if (top > 0) {
				Resources resources = activity.getResources();
				// The drawable name comes from the list position, not from top, e.g. position 0
				// gives "pic_score1" and position 2 gives "pic_score3"; getIdentifier returns 0
				// when no such drawable exists.
				int rid = resources.getIdentifier("pic_score" + (position + 1), "drawable", activity.getPackageName());
				holder.ivScoreTop.setImageResource(rid);
				holder.ivScoreTop.setVisibility(View.VISIBLE);
			} else {
				holder.ivScoreTop.setVisibility(View.GONE);
			}
			holder.tvCommonTop.setVisibility(View.GONE);
		} else {
			if (top > 0) {
				holder.tvCommonTop.setVisibility(View.VISIBLE);
			} else {
				holder.tvCommonTop.setVisibility(View.GONE);
			}
		}
		if (quiz != null) {
			// 显示来源
			if (isRecommend) {
				// A missing channel leaves the source label empty while the source row still
				// shows.
				Channel channel = quiz.getChannel();
				String from = "";
				if (channel != null) {
					from = channel.getDisplayName();
				}
				holder.tvFrom.setText(from);
				holder.rootFrom.setVisibility(View.VISIBLE);
			} else {
				holder.rootFrom.setVisibility(View.GONE);
			}
			// 显示VotedBtn
			holder.btnClickPraise.setChecked(quiz.isVoted());
			// Must run after holder is assigned above, because setClickPraise reads the field; a
			// voted item gets a disabled, unclickable box.
			if (quiz.isVoted()) {
				setClickPraise(false);
			} else {
				setClickPraise(true);
			}
			// The same total feeds both the praise box and the poll counter; the type branch below
			// picks which one is visible.
			holder.btnClickPraise.setText(String.valueOf(quiz.getVoteCount()));
			holder.voteNumber.setText(String.valueOf(quiz.getVoteCount()));
			// 显示阅览次数
			holder.tvViewCount.setText(String.valueOf(quiz.getViewCount()));
			// 显示用户信息
			User user = quiz.getUser();
			if (user != null) {
				String headUrl = user.getImage();
				// An empty avatar URL falls back to the default header drawable.
				if (ValidateHelper.isNotEmptyString(headUrl)) {
					holder.userImage.setImageURI(Uri.parse(headUrl));
				} else {
					holder.userImage.setImageResource(R.drawable.default_header);
				}
				String nickName = user.getDisplayName();
				if (ValidateHelper.isNotEmptyString(nickName)) {
					holder.userName.setText(nickName);
				} else {
					holder.userName.setText("");
				}
				String gender = user.getGender();
				if (ValidateHelper.isNotEmptyString(gender)) {
					holder.userSexImg.setVisibility(View.VISIBLE);
					// Exactly "male" gets the man icon; any other non-empty value gets the woman
					// icon.
					if (gender.equals("male")) {
						holder.userSexImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_man));
					} else {
						holder.userSexImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_woman));
					}
				} else {
					holder.userSexImg.setVisibility(View.GONE);
				}
				String title = user.getTitle();
				if (ValidateHelper.isNotEmptyString(title)) {
					holder.userLevel.setText(title);
				} else {
					holder.userLevel.setText("");
				}
				List<String> tags = user.getTags();
				if (ValidateHelper.isNotEmptyCollection(tags)) {
					// 等级
					String tag = "";
					// Tags are mapped and joined by commas, e.g. ["lover","doctor"] becomes
					// "宠物爱好者,医生"; an unknown tag adds an empty entry, leaving a bare comma.
					for (int i = 0; i < tags.size(); i++) {
						if (i == 0) {
							tag += convertLevel(tags.get(i));
						} else {
							tag = tag + "," + convertLevel(tags.get(i));
						}
					}
					holder.userIndustry.setText(tag);
				} else {
					holder.userIndustry.setText("");
				}
				String id = user.getId();
				// With an empty id neither button is updated, so both keep whatever the recycled
				// view showed.
				if (ValidateHelper.isNotEmptyString(id)) {
					isUserIdShowImageBtn(id, holder.btnDelete, holder.btnMessage);
				}
				Address address = user.getAddress();
				if (address != null) {
					String city = address.getCity();
					if (ValidateHelper.isNotEmptyString(city)) {
						holder.voteCity.setText(city);
					} else {
						holder.voteCity.setText("");
					}
				} else {
					holder.voteCity.setText("");
				}
			}
			if (!isRecommend) {
				// 推荐界面没有朱题
				String AuthorId = quiz.getAuthorId();
				// The report button is hidden on the logged-in user's own posts; in recommend mode
				// it is not touched here.
				if (ValidateHelper.isNotEmptyString(AuthorId)
						&& AuthorId.equals(UserCtl.getInstance().getUserId())) {
					holder.btnExpand.setVisibility(View.GONE);
				} else {
					holder.btnExpand.setVisibility(View.VISIBLE);
				}
			}

			// 显示发帖时间
			String pusTime = quiz.getCreated();
			if (ValidateHelper.isNotEmptyString(pusTime)) {
				holder.publishTime.setText(SelvomexHelper.dateConversion(pusTime));
			} else {
				holder.publishTime.setText("");
			}
			String body = quiz.getBody();
			String topicType = quiz.getObjectType();
			// Only "Picture", "Text" and "Poll" are handled; any other or empty type leaves the
			// content views as the previous binding set them.
			if (ValidateHelper.isNotEmptyString(topicType)) {
				if (topicType.equals("Picture")) {// 图文
					holder.imageTextContent.setVisibility(View.VISIBLE);
					holder.textContent.setVisibility(View.GONE);
					holder.listViewVote.setVisibility(View.GONE);
					holder.ivVoteTrigon.setVisibility(View.GONE);
					holder.btnClickPraise.setVisibility(View.VISIBLE);
					holder.voteNumber.setVisibility(View.GONE);
					if (ValidateHelper.isNotEmptyString(body)) {
						// An empty body both clears and hides the text view, so a recycled row
						// shows no old text.
						holder.imageTextContent.setText(body, sba, position);
					} else {
						holder.imageTextContent.setText("", sba, position);
						holder.imageTextContent.setVisibility(View.GONE);
					}
				} else if (topicType.equals("Text")) {// 文本
					holder.textContent.setVisibility(View.VISIBLE);
					holder.imageTextContent.setVisibility(View.GONE);
					holder.btnClickPraise.setVisibility(View.VISIBLE);
					holder.voteNumber.setVisibility(View.GONE);
					if (ValidateHelper.isNotEmptyString(body)) {
						holder.textContent.setText(body, sba, position);
					} else {
						holder.textContent.setText("", sba, position);
						holder.textContent.setVisibility(View.GONE);
					}
				} else if (topicType.equals("Poll")) {// 投票
					// Polls hide the praise box and show the separate vote counter instead.
					holder.imageTextContent.setVisibility(View.GONE);
					holder.listViewVote.setVisibility(View.VISIBLE);
					holder.ivVoteTrigon.setVisibility(View.VISIBLE);
					holder.textContent.setVisibility(View.VISIBLE);
					holder.btnClickPraise.setVisibility(View.GONE);
					holder.voteNumber.setVisibility(View.VISIBLE);
					if (ValidateHelper.isNotEmptyString(body)) {
						holder.textContent.setText(body, sba, position);
					} else {
						holder.textContent.setText("", sba, position);
						holder.textContent.setVisibility(View.GONE);
					}
				}
			}
			// 显示图片
			List<String> images = quiz.getImages();
			if (ValidateHelper.isNotEmptyCollection(images)) {
				// One image goes to the large single view; two or more go to the grid.
				if (images.size() == 1) {
					holder.singleImage.setVisibility(View.VISIBLE);
					holder.gridView.setVisibility(View.GONE);
					String singleImg = images.get(0);
					if (ValidateHelper.isNotEmptyString(singleImg)) {
						// The fixed suffix is added only to the single-image URL; the grid gets
						// the raw list.
						singleImg += "!400x400";
						holder.singleImage.setImageURI(Uri.parse(singleImg));
						// 添加播放功能
						setImageViewPlay(holder.singleImage, (ArrayList<String>) images);
					} else {
						// With an empty first URL the view stays visible and only its background
						// is cleared.
						holder.singleImage.setBackground(null);
					}
				} else {
					holder.gridView.setVisibility(View.VISIBLE);
					holder.singleImage.setVisibility(View.GONE);
					ShowImageAdapter adapter = new ShowImageAdapter(activity, images);
					holder.gridView.setAdapter(adapter);
					// 添加播放功能
					setGridViewImagePlay(holder.gridView, (ArrayList<String>) images);
				}
			} else {
				holder.singleImage.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
			}
			// 显示投票
			final List<Choice> choices = quiz.getChoices();
			if (ValidateHelper.isNotEmptyCollection(choices)) {
				holder.listViewVote.setVisibility(View.VISIBLE);
				// A new choice adapter is built on every bind and stored in the field.
				adapter = new MButtonAdapter(activity, choices, quiz);
				holder.listViewVote.setAdapter(adapter);
				// Before a vote, the first tap animates and sends the vote, then swaps in an empty
				// listener so later taps in the same list do nothing until the row is bound again.
				if (!quiz.isVoted()) {
					holder.listViewVote.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
							// Counts are raised locally before the server answers.
							startAnimation(choices, index, position, adapter, quiz);
							// Sends the tapped choice's index as the vote; the count argument is
							// not used by putTiopicVote.
							putTiopicVote(index, position, quiz.getId(), quiz.getVoteCount());
							// 去电监听 防止不能刷新
							parent.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								}
							});
						}
					});
				} else {
					// A voted poll keeps no item listener left from another row of a recycled view.
					holder.listViewVote.setOnItemClickListener(null);
				}
				// 重设listview的高度
				SelvomexHelper.getListViewHeightBasedOnChildren(holder.listViewVote);
			} else {
				// With no choices the nested list is hidden, even for a "Poll" type.
				holder.listViewVote.setVisibility(View.GONE);
			}
			// Voted rows get no new listener, but their box was already disabled by setClickPraise
			// above.
			if (!quiz.isVoted()) {
				holder.btnClickPraise.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						YLog.E("onClick");
						// 无投票项，投一票
						listener.onVote(quiz.getId(), true);

						// This is the count before any local increment, since the plain vote path
						// changes nothing locally.
						int count = quiz.getVoteCount();

						callback.onIsVote(position, count, 0);
					}
				});
			}
			// These listeners are set on every bind so they capture this row's quiz and position.
			holder.btnExpand.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onReprot(quiz.getId(), null);
				}
			});
			holder.btnShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onShare(position);
				}
			});
			// 删除
			holder.btnDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除
					listener.onDelete(position);
				}
			});
			holder.btnMessage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 聊天
					listener.onMessage(position);
				}
			});
			// 点击用户头像时
			holder.userImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.goUserInfo(quiz.getUser());
				}
			});
			// 点击from 跳转到列表
			holder.tvFrom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					// The channel travels as a Serializable under the key "categroie", which
					// VoteActivity must read with the same spelling.
					bundle.putSerializable("categroie", quiz.getChannel());
					Intent intent = new Intent();
					intent.setClass(activity, VoteActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Sets enabled, focusable and clickable together; it always acts on the current holder field.
	 */
	private void setClickPraise(boolean isClick) {
		holder.btnClickPraise.setEnabled(isClick);
		holder.btnClickPraise.setFocusable(isClick);
		holder.btnClickPraise.setClickable(isClick);
	}

	/**
	 * All choices are flagged to animate; e.g. choice counts [3,5] with index 1 and total 8 become
	 * [3,6] and total 9. notifyDataSetChanged then rebinds the visible rows.
	 */
	private void startAnimation(List<Choice> models, int index, int positions, MButtonAdapter adapter,
			TextImageVote tiv) {
		for (int i = 0; i < models.size(); i++) {
			models.get(i).setStartAnimation(true);
			if (index == i) {
				Choice model = models.get(i);
				if (model != null) {
					int count = model.getVoteCount();
					count++;
					model.setVoteCount(count);
				}
			}
		}
		int allCount = tiv.getVoteCount();
		allCount++;
		tiv.setVoteCount(allCount);
		adapter.startAnimation(models, tiv);
		notifyDataSetChanged();
	}

	/**
	 * Linear search of the English tags; a null, empty or unmatched tag yields "", e.g. "doctor"
	 * matches index 2 and returns "医生".
	 */
	private String convertLevel(String strEN) {
		if (ValidateHelper.isNotEmptyString(strEN)) {
			String level = "";
			for (int i = 0; i < levelStrEN.length; i++) {
				if (strEN.equals(levelStrEN[i])) {
					level = levelStrCN[i];
					break;
				}
			}
			return level;
		}
		return "";
	}

	/**
	 * Both success and failure mark the item voted, so the next bind locks the row whatever the
	 * outcome; position must still index the same item when the reply arrives.
	 */
	private void putTiopicVote(int index, final int position, String tivId, int voteCount) {
		UserCtl.getInstance().tiopicVote(tivId, index, new ResponseListener() {
			@Override
			public void onSuccess() {
				YLog.D("position=" + position);
				list.get(position).setVoted(true);
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error err) {
				list.get(position).setVoted(true);
			}
		});
	}

	/**
	 * Caches every row view found at inflation so rebinding needs no further findViewById calls.
	 */
	private static class ViewHolder {
		SimpleDraweeView userImage, singleImage;// 发帖者头像,图片
		TextView userName, publishTime, voteCity, userLevel, userIndustry;// 名字，时间
		CheckBox voteNumber;
		ImageView userSexImg;
		GridView gridView;
		ImageButton btnExpand, btnShare, btnDelete, btnMessage;
		ExpandableTextView textContent, imageTextContent;
		CheckBox btnClickPraise;
		ListView listViewVote;// 投票listview
		ImageView ivVoteTrigon;
		View rootView;
		TextView tvFrom;// from
		View rootFrom;// 来源父布局
		// top three
		TextView tvCommonTop;
		ImageView ivScoreTop;
		TextView tvViewCount;
	}

	/**
	 * 判断用户是否是登陆用户，因此确定用户界面上显示删除按钮还是私信按钮
	 * 
	 * @param id
	 */
	private void isUserIdShowImageBtn(String id, ImageButton btnDelete, ImageButton btnMessage) {
		// The logged-in user's own posts show delete; everyone else's show private message.
		if (id.equals(UserCtl.getInstance().getUserId())) {
			btnDelete.setVisibility(View.VISIBLE);
			btnMessage.setVisibility(View.GONE);
		} else {
			btnDelete.setVisibility(View.GONE);
			btnMessage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 添加单图点击效果（图片列表）
	 * 
	 * @param imageView
	 * @param images
	 */
	private void setImageViewPlay(ImageView imageView, final ArrayList<String> images) {
		// A single image always opens the viewer at index 0 with the full image list.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(activity, ImagePlayActivity.class);
				bundle.putStringArrayList("arrayPicture", images);
				bundle.putInt("position", 0);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * 添加多图点击效果，从点击的图片开始播放
	 * 
	 * @param gridView
	 * @param images
	 */
	private void setGridViewImagePlay(GridView gridView, final ArrayList<String> images) {
		// One bundle and intent serve every tap in this grid; each tap overwrites "position" with
		// the tapped index before starting the viewer.
		final Bundle bundle = new Bundle();
		final Intent intent = new Intent(activity, ImagePlayActivity.class);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bundle.putStringArrayList("arrayPicture", images);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
	}
}
