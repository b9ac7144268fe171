/*
 * Shows one channel's topic or poll feed under a header with its cover image, topic count and
 * follower count, and lets the user publish, vote, share, report, message authors, delete topics
 * and follow or unfollow the channel. The Channel comes in through the Intent; the header is drawn
 * from it at once, then refreshed from the server by getChannelById while loadData fetches the
 * first page. Every feed page lands in TivModels, which the adapter shows and whose positions the
 * adapter callbacks use as indexes. Follow state lives in isFavorited and is drawn as the title
 * bar's right button by checkFavorite.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Channel;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.VoteAdapter;
import com.selvomex.bbcommunity.ui.listener.OnIsVoteCallback;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.listener.TopicListener;
import com.selvomex.bbcommunity.ui.views.bgapull.BGANormalRefreshViewHolder;
import com.selvomex.bbcommunity.ui.views.bgapull.BGARefreshLayout;
import com.selvomex.bbcommunity.ui.views.bgapull.BGARefreshLayout.BGARefreshLayoutDelegate;
import com.selvomex.bbcommunity.utils.SystemParams;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity serves as the adapter's callback target (TopicListener, OnIsVoteCallback) and as
 * the pull-to-refresh delegate, so list actions and paging all come back to this one class.
 */
public class VoteActivity extends BaseActivity implements OnClickListener, TopicListener, OnIsVoteCallback,BGARefreshLayoutDelegate {
	/**
	 * Passed as request codes to startActivityForResult; onActivityResult compares the result code
	 * against these same values.
	 */
	public static final int FORRESULT_TETX = 291;
	public static final int FORRESULT_VOTE = 292;

	private String channelId;
	private VoteAdapter adapter;

	private TextView tvBaba, tvFavorite;
	private ImageView headerGo;

	// 顶部模块
	private SimpleDraweeView headImage;

	private ImageButton btnPublishTab;

	private String topicType;

	private PopupWindow popupWindow;

	/**
	 * The feed backing the adapter: a refresh replaces its contents, paging appends to them, and
	 * callbacks read it by adapter position.
	 */
	private List<TextImageVote> TivModels = new ArrayList<TextImageVote>();

	private BGARefreshLayout ptr;

	private ListView listView;
	private String topicName, topicId;
	private String icon;

	private Channel category;
	private String categoryId;
	private boolean isFavorited;
	/**
	 * Set while a follow or unfollow request started from the right button is in flight;
	 * checkFavorite clears it.
	 */
	private boolean isRequest;


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending stopLoad message so the refresh layout is not touched after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.act_imagetext_bga);

		setBackButton();
		category =(Channel) getValue4Intent("categroie");
		
		initView();

		onCreateInit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the category and its data are reloaded here; the views from initView are reused.
		category =(Channel) intent.getExtras().get("categroie");
		onCreateInit();
	}

	/**
	 * Draws the header from the passed category right away, then asks the server for fresh channel
	 * data. The first feed page is loaded whether or not a category was passed.
	 */
	private void onCreateInit() {
		if (category != null) {
			categoryId = category.getId();
			fillViewTopTitle(category);
			getChannelById(categoryId);
		}
		
		loadData(false,"");
	}
	
	
	private void getChannelById(String channelId){
		// Queries with the categoryId field rather than the parameter. On failure the header is
		// still redrawn from the last known category, so the follow button is rendered either way.
		UserCtl.getInstance().getChannelById(categoryId, new ResponseObjectListener<Channel>() {

			@Override
			public void onSuccess(Channel c) {
				if(c != null){
					category = c;
					fillViewData(category);
				}
			}

			@Override
			public void onFailure(Error error) {
				fillViewData(category);
			}
			
		});
	}

	private boolean isFavoritedAction = false;
	
	
	/**
	 * Called with the server's channel data; it also refreshes the adapter's campaign flag and the
	 * follow button, which calls checkFavorite and so releases the isRequest guard.
	 */
	private void fillViewData(Channel category) {
		if (category != null) {
			categoryId = category.getId();
			icon = category.getIcon();
			isFavorited = category.isSubscribed();
			fillViewTopTitle(category);
			adapter.setIsActive(isActiveChannel());
		}
		checkFavorite();
	}
	
	private void fillViewTopTitle(Channel category){
		topicType = category.getTopicType();
		topicName = category.getDisplayName();
		
		if (ValidateHelper.isNotEmptyString(topicName)) {
			// Long names are cut to fit the title: a 15-character name becomes its first 12
			// characters plus "...".
			if (topicName.length() > 12) {
				topicName = topicName.substring(0, 12) + "...";
			}
			setTopicName(topicName);
		}

		if (ValidateHelper.isNotEmptyString(topicType)) {
			// Poll channels get the vote-publish icon; any other non-empty type gets the
			// topic-publish icon, matching the screen onClick opens.
			if (topicType.equals("Poll")) {
				btnPublishTab.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_vote_publish_selector));
			} else {
				btnPublishTab.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_topic_publish_selector));
			}
		}
		
		int baba = category.getTopicCount();//number of topics
		int fav = category.getSubscribeCount(); // get the follow number
		String headerUrl = category.getCover(); // get the url
		tvBaba.setText(String.valueOf(baba)); // update the baba number
		tvFavorite.setText(String.valueOf(fav));// update the favorite number
		// The default banner is set first so the header is never empty while the cover URL loads
		// or when there is none.
		headImage.setImageResource(R.drawable.pic_banner_default);
		if (ValidateHelper.isNotEmptyString(headerUrl)) {
			headImage.setImageURI(Uri.parse(headerUrl));
		}
		// Only campaign channels make the banner clickable, opening the channel's HTML content in
		// a web page.
		if (isActiveChannel()) {
			headImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String content = category.getContent();
					Bundle bundle = new Bundle();
					bundle.putString("htmlContent", content);
					bundle.putString("topName", topicName);
					startActivityByClass(HTMLWebActivity.class, bundle);
				}
			});
		}
	}

	/**
	 * 是否为活动栏目
	 */
	private boolean isActiveChannel() {
		return "campaign".equalsIgnoreCase(category.getKind());
	}

	private void checkFavorite() {
		// Picks the filled or outline icon from isFavorited. Every callback in isFavorite ends
		// here, which lets the next tap send a new request.
		setRightButton("收藏", new FavoriteListener(), isFavorited ? R.drawable.btn_favorited_selector  : R.drawable.btn_favorite_selector);
		isRequest = false;
	}

	/**
	 * An empty lastId asks for the first page, and a non-empty one asks for items after that id.
	 */
	private void loadData(final boolean isPager, String lastId) {
		UserCtl.getInstance().getChannelByCategoryId(categoryId, lastId ,new ResponseArrayListener<TextImageVote>() {

			@Override
			public void onSuccess(List<TextImageVote> list) {
				if (ValidateHelper.isNotEmptyCollection(list)) {
					// A refresh clears the old items; a page appends to them. An empty refresh
					// keeps the old items, and an empty page shows a "no more" toast.
					if (!isPager) {
						TivModels.clear();
					}
					TivModels.addAll(list);
					// The first item's topic id is saved under its channel id in SystemParams; the
					// same pair is written again after a successful follow.
					topicId = TivModels.get(0).getId();
					channelId = TivModels.get(0).getChannelId();
					SystemParams.getInstance().setString(channelId, topicId);
					adapter.update(TivModels);
				} else if (isPager) {
					showToast("没有更多啦~");
				}
				stopLoad();
			}

			@Override
			public void onFailure(Error error) {
				YLog.E("error");
				stopLoad();
			}
		});
	}

	/**
	 * Ends both refresh and load-more states together, since stopLoad does not know which one was
	 * running.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ptr.endRefreshing();
			ptr.endLoadingMore();
		}
	};

	private void stopLoad() {
		// Posting with zero delay runs the stop on the handler's thread after the current callback
		// returns.
		handler.sendEmptyMessageDelayed(0, 0);
	}

	private void initView() {
		View header = LayoutInflater.from(this).inflate(
				R.layout.view_channel_header, null);
		headImage = (SimpleDraweeView) header.findViewById(R.id.iv_head_image);
		// A 2.85 aspect ratio makes the banner height about 35 px per 100 px of width.
		headImage.setAspectRatio(2.85f);
		headerGo = (ImageView) header.findViewById(R.id.iv_go);
		tvBaba = (TextView) header.findViewById(R.id.tv_baba_header);
		tvFavorite = (TextView) header.findViewById(R.id.tv_fav_header);

		listView = (ListView) findViewById(R.id.lv_imagetext_listview);
		btnPublishTab = (ImageButton) findViewById(R.id.btn_imagetext_publish);
		btnPublishTab.setOnClickListener(this);
		// 初始化 BGARefreshLayout
		ptr = (BGARefreshLayout) findViewById(R.id.pull_vote_view1);
		ptr.setDelegate(this);

		BGANormalRefreshViewHolder normal = new BGANormalRefreshViewHolder(this, true);
		ptr.setRefreshViewHolder(normal);
		// The adapter starts empty; loadData fills it through update.
		adapter = new VoteAdapter(this, null, this, this, false);
		adapter.setIsActive(isActiveChannel());
		// The header must be added before setAdapter, so position 0 of the ListView is the header,
		// not a feed item.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("channelId", categoryId);
		switch (v.getId()) {
		case R.id.btn_imagetext_publish:

			if (topicType.equals("Poll")) {
				Intent intent = new Intent(this, PublishVoteActivity.class);
				intent.putExtras(bundle);
				// Poll channels open the vote publisher and other channels open the image-text
				// publisher, which also receives the topic type.
				startActivityForResult(intent, FORRESULT_TETX);
			} else {
				Intent intent = new Intent(this, PublishImageTextActivity.class);
				bundle.putString("topicType", topicType);
				intent.putExtras(bundle);
				startActivityForResult(intent, FORRESULT_VOTE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onIsVote(int position, int voteCount, int index) {
		// Marks the item as voted and stores voteCount plus one: a post showing 5 votes is stored
		// as 6 and then redrawn.
		TextImageVote tiv = TivModels.get(position);
		if (tiv != null) {
			TivModels.get(position).setVoted(true);
			TivModels.get(position).setVoteCount(voteCount + 1);
		}
		adapter.update(TivModels);
	}

	/**
	 * Toggles the follow state on the server. On success it flips isFavorited, records or removes
	 * the SystemParams entry, redraws the button, and reloads the channel so the follower count
	 * updates.
	 */
	private void isFavorite() {

		if (!isFavorited) {
			UserCtl.getInstance().favorite(categoryId, new ResponseListener() {

				@Override
				public void onSuccess() {
					showToast("收藏成功!");
					isFavorited = true;
					isFavoritedAction = true;
					SystemParams.getInstance().setString(channelId, topicId);
					checkFavorite();
					getChannelById(categoryId);
				}

				@Override
				public void onFailure(Error error) {
					showToast("收藏失败!");
					checkFavorite();
				}
			});
		} else {
			UserCtl.getInstance().unfavorite(categoryId, new ResponseListener() {

				@Override
				public void onSuccess() {
					showToast("已取消收藏!");
					isFavorited = false;
					isFavoritedAction = true;
					SystemParams.getInstance().remove(channelId);
					checkFavorite();
					getChannelById(categoryId);
				}

				@Override
				public void onFailure(Error error) {
					showToast("取消失败!");
					checkFavorite();
				}
			});
		}
	}

	private void initPopupWindow() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.pop_favorite, null);
		Button btnFavorite = (Button) popView
				.findViewById(R.id.btn_pop_favorite);
		TextView tvTitle = (TextView) popView.findViewById(R.id.btn_pop_title);
		
		// The popup's button text is picked from the current follow state when the popup is built.
		YLog.D("isFavorited="+isFavorited);
		if (isFavorited) {
			btnFavorite.setText("取消收藏");
		} else {
			btnFavorite.setText("收藏");
		}
		tvTitle.setText(category.getBody());
		popupWindow = createPopupWindow(popView);

		btnFavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFavorited) {
					UserCtl.getInstance().favorite(categoryId, new ResponseListener() {

						@Override
						public void onSuccess() {
							showToast("收藏成功!");
							isFavorited = true;
							isFavoritedAction = true;
							
							SystemParams.getInstance().setString(channelId, topicId);
							closePopupWindow();
						}

						@Override
						public void onFailure(Error error) {
							showToast("收藏失败!");
							closePopupWindow();
						}
					});
				} else {
					UserCtl.getInstance().unfavorite(categoryId,
							new ResponseListener() {

								@Override
								public void onSuccess() {
									showToast("取消成功!");
									isFavorited = false;
									isFavoritedAction = true;
									SystemParams.getInstance().remove(channelId);
									closePopupWindow();
								}

								@Override
								public void onFailure(Error error) {
									showToast("取消失败!");
									closePopupWindow();
								}
							});
				}
			}
		});
		// The popup is shown below the title bar container of the base layout.
		popupWindow.showAsDropDown(findViewById(R.id.rl_root_title_base), 0, 0);
	}

	private PopupWindow createPopupWindow(View popView) {
		PopupWindow popupInstance = new PopupWindow(popView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupInstance.setFocusable(true);
		popupInstance.setOutsideTouchable(true);
		// A background drawable lets the focusable, outside-touchable popup close on a touch
		// outside it or on Back.
		popupInstance.setBackgroundDrawable(new BitmapDrawable());
		popupInstance.setContentView(popView);
		popupInstance.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// On any dismissal the follow button is redrawn from isFavorited, which also
				// clears isRequest.
				checkFavorite();
			}
		});
		return popupInstance;
	}

	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onReprot(String id, byte[] bmp) {
		// The report uses a fresh screenshot of this screen rather than the passed bytes.
		showReportPopupWindows(id, screenShot());
	}

	@Override
	public void onShare(int position) {
		TextImageVote share = TivModels.get(position);
		share.setTitle(topicName);
		showShare(share,icon);
	}

	@Override
	public void onMessage(int position) {
		TextImageVote tiv = TivModels.get(position);
		if(tiv != null){
			User user = tiv.getUser();
			if(user != null){
				// The chat data, a custom flag, and the user's cached info are set before the
				// private chat opens.
				UserCtl.getInstance().setChatData(tiv);
				SystemParams.getInstance().setBoolean("needCustom", true);
				RongyunCtl.cacheUserInfo(user);
				RongIM.getInstance().startPrivateChat(this, user.getId(), user.getDisplayName());
			}
		}
	}

	@Override
	public void onDelete(final int position) {
		// The dialog's success callback means the user confirmed; the item is read by the position
		// captured when delete was tapped.
		showDeleteDialog(new ResponseListener() {

			@Override
			public void onSuccess() {
				TextImageVote tiv = TivModels.get(position);
				if (tiv != null) {
					deleteTopic(tiv.getId(),position);
				}
			}

			@Override
			public void onFailure(Error error) {
			}

		});
	}

	private class CloseFavoriteListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			closePopupWindow();
			// The follow button is reset to its outline icon whatever the current follow state.
			setRightButton("收藏", new FavoriteListener(), R.drawable.btn_favorite_selector);
		}
	}
	
	private class FavoriteListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Ignores taps while a follow request is pending, so only one request is in flight at
			// a time.
			if(!isRequest){
				isRequest = true;
				isFavorite();
			}
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		loadData(false,"");
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The last loaded item's id is the paging cursor. With no items it returns false, so the
		// layout does not enter the loading state.
		if(ValidateHelper.isNotEmptyCollection(TivModels)){
			loadData(true, TivModels.get(TivModels.size()-1).getId());
			return true;
		}
		return false;
	}

	@Override
	public void onVote(String id, boolean isVote) {
		if (isVote) {
			// The vote is only sent to the server, with no callback; the local count is changed
			// through onIsVote.
			UserCtl.getInstance().vote(id, null);
		}
		
	}

	@Override
	public void goUserInfo(User user) {
		// Opens a profile only for other users; tapping one's own avatar does nothing.
		if(ValidateHelper.isNotEmptyString(user.getId()) && !UserCtl.getInstance().getUserId().equals(user.getId())){
			Bundle bundle = new Bundle();
			bundle.putString("userId", user.getId());
			bundle.putString("userName", user.getDisplayName());
			startActivityByClass(ShowUserInfoActivity.class, bundle);
		}
	}
	
	public void deleteTopic(String topicId,final int position) {
		if (ValidateHelper.isNotEmptyString(topicId)) {
			UserCtl.getInstance().deleteTopic(topicId, new ResponseListener() {

				@Override
				public void onSuccess() {
					// The item is removed by index only after the server confirms the delete.
					TivModels.remove(position);
					adapter.update(TivModels);
				}

				@Override
				public void onFailure(Error error) {
					showToast("删除失败！");
				}

			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After publishing, the channel header is refreshed and the feed reloaded from the first
		// page.
		if(resultCode == FORRESULT_TETX || resultCode == FORRESULT_VOTE){
			getChannelById(categoryId);
			loadData(false,"");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
