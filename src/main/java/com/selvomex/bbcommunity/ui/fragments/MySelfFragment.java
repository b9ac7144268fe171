/*
 * Shows a user's profile page: the header (nickname, title, tags, gender icon, city, avatar, babi
 * count) plus order and voucher counts, and then either the viewer's own two child pages or
 * another user's topic list. The "userId" argument picks the mode. A non-empty id sets isOther, an
 * empty one falls back to the logged-in user's id, and with no arguments id keeps its default.
 * onCreateView binds the views, sets up the chosen mode, then starts three UserCtl requests whose
 * callbacks each fill their own views. Pull-to-refresh reloads the same data and ends its
 * indicator a second later through a Handler message. In other-user mode the topic list is loaded
 * only after user info arrives, and TivModels is shared by the paging, delete, share, vote and
 * message callbacks, all of which index it by adapter position.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Address;
import com.selvomex.bbcommunity.model.Channel;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.model.Vouchr;
import com.selvomex.bbcommunity.ui.activitys.MyFavorableActivity;
import com.selvomex.bbcommunity.ui.activitys.MyBabiActivity;
import com.selvomex.bbcommunity.ui.activitys.OrdersActivity;
import com.selvomex.bbcommunity.ui.activitys.ShowUserInfoActivity;
import com.selvomex.bbcommunity.ui.activitys.UpdateInfoActivity;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.MySelfTopicAdapter;
import com.selvomex.bbcommunity.ui.listener.OnIsVoteCallback;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.listener.TopicListener;
import com.selvomex.bbcommunity.ui.views.MListView;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.utils.ImageUtils;
import com.selvomex.bbcommunity.utils.ScreenShot;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own pull-to-refresh view and radio group, and in other-user mode
 * also takes the topic and vote callbacks from the topic adapter.
 */
public class MySelfFragment extends BaseFragment
		implements TopicListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		OnIsVoteCallback, RadioGroup.OnCheckedChangeListener {
	private LinearLayout myBabiRoot, llOtherLayout, albumLayout;// 我的芭比或者人家的首页根布局
	private View view;
	private PullToRefreshView pullToRefreshView;
	private MListView listView;
	private RadioGroup group;
	private TextView tvBabi, tvNickname, tvTitle, tvTag, tvCity, tvOrderCount, tvDiscount, tvBaba;
	private SimpleDraweeView headImageView;
	private ImageView sexIcon;// 性别
	private ImageView tvNoBaBa;
	private MySelfTopicAdapter adapter;
	private BaseActivity activity;
	/**
	 * These two arrays are parallel: convertLevel finds a tag in levelStrEN and returns the entry
	 * at the same index of levelStrCN, so both must keep the same length and order.
	 */
	private String[] levelStrCN = new String[] { "宠物爱好者", "美容师", "医生", "营养师", "训犬师" };
	private String[] levelStrEN = new String[] { "lover", "expert", "doctor", "nutritionist", "trainer" };
	/**
	 * Holds the topic list for other-user mode. A fresh load replaces it and paging appends to it,
	 * and its indices must match adapter positions because onShare, onMessage, onDelete and
	 * onIsVote index into it.
	 */
	private List<TextImageVote> TivModels = new ArrayList<>();
	/**
	 * The same Bundle object is handed to fragments[0] when its tab is first checked, which
	 * happens in onCreateView before the user request returns, so the "userModel" entry is put
	 * into it afterwards by fillUserData.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * Ensures fragments[0] receives setArguments only on the first check of its tab.
	 */
	private boolean isSetBundle = false;// 是否已经设置过 bundle，
	private FragmentManager fragmentManager;
	/**
	 * Created only in own-profile mode; indices 0 and 1 match the two radio buttons and
	 * currentNavIndex.
	 */
	private Fragment[] fragments;
	/**
	 * The child page currently shown; it is null until the first switchContent, which then adds
	 * instead of hiding.
	 */
	private Fragment mContent;
	/**
	 * Index of the shown page, used as the page to hide on the next switch.
	 */
	private int currentNavIndex = 0;
	private User userInfo;
	/**
	 * True only when the arguments carry a non-empty userId; it hides the own-only entries and
	 * blocks their click actions.
	 */
	private boolean isOther;// 默认是false
	private String id; // 用户id
	private String topicType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or this cast throws; later calls rely on its
		// page-start, share, report, dialog and toast helpers.
		this.activity = (BaseActivity) activity;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each case opens a page only when viewing one's own profile.
			switch (v.getId()) {
			case R.id.ll_babi_click_myself: // 我的芭比币
				if (!isOther)
					activity.startActivityByClass(MyBabiActivity.class);
				break;
			case R.id.ll_order_click_myself: // 我的订单
				if (!isOther) {
					activity.startActivityByClass(OrdersActivity.class);
				}
				break;
			case R.id.ll_discount_click_myself: // 优惠卷

				if (!isOther) {
					activity.startActivityByClass(MyFavorableActivity.class);
				}

				break;
			default:
				break;
			}

		}
	};

	// 打开修改资料页面
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, UpdateInfoActivity.class);
			// The fragment, not the activity, starts this request, so the result is delivered to
			// this fragment's onActivityResult.
			startActivityForResult(intent, ShowUserInfoActivity.RESULT_CODE_BBMYSELF_USERINFO);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// "userId" absent from the arguments or empty means own profile with the id from UserCtl;
		// a non-empty value means another user's profile.
		Bundle b = getArguments();
		if (b != null) {
			id = b.getString("userId");
			// 获取到参数 userId , 但是id为空，就默认是当前用户
			if (!ValidateHelper.isNotEmptyString(id)) {
				id = UserCtl.getInstance().getUserId();
			} else {
				// 设置为其他人
				isOther = true;
			}
		}

		// view is a field, so a view tree from an earlier creation is detached from its old parent
		// before a new one is inflated and assigned.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		view = inflater.inflate(R.layout.fragment_myself, null);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_list);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setEnablePullTorefresh(true);
		myBabiRoot = (LinearLayout) view.findViewById(R.id.ll_my_babi_myself);
		llOtherLayout = (LinearLayout) view.findViewById(R.id.rl_myself_root);
		listView = (MListView) view.findViewById(R.id.lv_myself_listView);
		headImageView = (SimpleDraweeView) view.findViewById(R.id.iv_head_myself);
		tvNickname = (TextView) view.findViewById(R.id.tv_name_myself);
		tvTitle = (TextView) view.findViewById(R.id.tv_level_myself);
		tvTag = (TextView) view.findViewById(R.id.tv_title_myself);
		tvBabi = (TextView) view.findViewById(R.id.tv_babi_myself);
		sexIcon = (ImageView) view.findViewById(R.id.iv_sex_icon);
		tvNoBaBa = (ImageView) view.findViewById(R.id.tv_no_about_baba);
		tvCity = (TextView) view.findViewById(R.id.tv_city_myself);
		tvOrderCount = (TextView) view.findViewById(R.id.tv_order_myself);
		tvDiscount = (TextView) view.findViewById(R.id.tv_discount_myself);
		tvBaba = (TextView) view.findViewById(R.id.tv_baba_myself);
		group = (RadioGroup) view.findViewById(R.id.rl_myself_group);
		albumLayout = (LinearLayout) view.findViewById(R.id.ll_myself_album_layou);

		group.setOnCheckedChangeListener(this);
		view.findViewById(R.id.ll_babi_click_myself).setOnClickListener(listener);
		view.findViewById(R.id.ll_order_click_myself).setOnClickListener(listener);
		view.findViewById(R.id.ll_discount_click_myself).setOnClickListener(listener);
		view.findViewById(R.id.ll_baba_click_myself).setOnClickListener(listener);

		if (!ValidateHelper.isEmptyString(id)) {
			// 是否是当前用户
			if (id.equals(UserCtl.getInstance().getUserId())) {

			}
		}

		// Other-user mode shows the topic area and hides the order and voucher entries. The
		// adapter starts with no data and is filled by getUserTopic once user info arrives.
		if (isOther) {
			// 如果是其他人

			llOtherLayout.setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_order_click_myself).setVisibility(View.GONE);
			view.findViewById(R.id.ll_discount_click_myself).setVisibility(View.GONE);

			adapter = new MySelfTopicAdapter(activity, null, this, this);
			listView.setAdapter(adapter);
		} else {
			// Own-profile mode makes the avatar open the edit page, hides the topic-count entry
			// and hosts two child pages through the activity's fragment manager.
			albumLayout.setVisibility(View.VISIBLE);
			headImageView.setOnClickListener(onClickListener);
			view.findViewById(R.id.ll_baba_click_myself).setVisibility(View.GONE);

			fragmentManager = activity.getSupportFragmentManager();
			// Both fragments must exist before the performClick below, because checking the first
			// radio button fires onCheckedChanged, which shows fragments[0].
			fragments = new Fragment[2];
			fragments[0] = new MyBabaFragment();
			fragments[1] = new MyCloudAlubm();
			// 默认是我的芭比
			view.findViewById(R.id.rl_myself_radio_mybaba).performClick();
		}

		// These are three independent requests, and each callback writes only its own views.
		getUserInfo();
		getOrdersCount();
		getVoucherCount();
		return view;
	}

	/**
	 * Hides from and shows to in one transaction with a fade. The first call just adds to. Later
	 * calls with a new target hide from, then either add to if it was never added or show it, and
	 * asking for the page already shown does nothing. Example: tabs 0, 1, 0 add page 0, then hide
	 * it and add page 1, then hide page 1 and show page 0.
	 */
	public void switchContent(Fragment from, Fragment to) {
		FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(
				android.R.anim.fade_in, android.R.anim.fade_out);

		if (mContent == null) {
			mContent = to;
			transaction.add(R.id.fl_myself_container_root, to).commit();
			return;
		}

		if (mContent != to) {
			mContent = to;
			if (!to.isAdded()) {
				// 先判断是否被add过
				transaction.hide(from).add(R.id.fl_myself_container_root, to).commit();
				// 隐藏当前的fragment, add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit();
				// 隐藏当前的fragment，显示下一个
			}
		}

	}

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();

	}

	/**
	 * Ends both the header and the footer refresh whatever the message; onDestroy clears pending
	 * messages so this never runs after destruction.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
		}

	};

	/**
	 * For a non-null user this fills the header, stores the user in bundle and, for another user,
	 * loads the first topic page.
	 */
	private void fillUserData(User user) {
		if (user != null) {
			fillUser(user);
			bundle.putSerializable("userModel", user);
			if (isOther) {
				getUserTopic(false, 0);
			}
		} else {
			getUserInfo();
		}
	}

	private void fillUser(User user) {
		if (user != null) {
			this.userInfo = user;
			if (isOther) {
				// The topic count is shown only for other users, since that entry is hidden in
				// own-profile mode.
				tvBaba.setText(String.valueOf(user.getTopicCount()));
			}
			tvBabi.setText(String.valueOf(user.getBabi()));
			String nickname = user.getDisplayName();
			tvNickname.setText(ValidateHelper.isEmptyString(nickname) ? "" : nickname);

			String title = user.getTitle();
			tvTitle.setText(ValidateHelper.isEmptyString(title) ? "" : title);
			List<String> tags = user.getTags();
			if (ValidateHelper.isNotEmptyCollection(tags)) {
				// Joins converted tags with commas; e.g. tags ["doctor", "lover"] give
				// levelStrCN[2] + "," + levelStrCN[0]. An unknown tag becomes an empty string but
				// still gets its comma.
				String tag = "";
				for (int i = 0; i < tags.size(); i++) {
					if (i == 0) {
						tag = tag + convertLevel(tags.get(i));
					} else {
						tag = tag + "," + convertLevel(tags.get(i));
					}

				}
				tvTag.setVisibility(View.VISIBLE);
				tvTag.setText(tag);
			}
			String sex = user.getGender();
			if (ValidateHelper.isNotEmptyString(sex)) {
				// Any non-empty value other than exactly "male" shows the female icon; a null or
				// empty value leaves the icon unchanged.
				if ("male".equals(sex)) {
					// 男
					sexIcon.setImageResource(R.drawable.ic_man);
				} else {
					// 女
					sexIcon.setImageResource(R.drawable.ic_woman);
				}
			}

			Address address = user.getAddress();
			if (address != null) {
				String city = address.getCity();
				if (ValidateHelper.isNotEmptyString(city)) {
					tvCity.setText(city);
				}
			}
			// The image string is parsed only when it is not empty.
			headImageView.setImageURI(ValidateHelper.isNotEmptyString(user.getImage()) ? Uri.parse(user.getImage()) : null);

		}
	}

	private void getUserInfo() {
		UserCtl.getInstance().getUserInfo(id, new ResponseObjectListener<User>() {

			@Override
			public void onSuccess(User t) {
				if (t != null) {
					fillUserData(t);
				}
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				YLog.E("getUserInfo onFailure");
			}
		});
	}

	/**
	 * 转化职位
	 */
	private String convertLevel(String strEN) {
		// Uses a linear search over levelStrEN and returns "" for a null, empty or unmatched tag.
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
	 * 获取订单
	 */
	private void getOrdersCount() {
		UserCtl.getInstance().getOrderCountById(id, new ResponseObjectListener<String>() {

			@Override
			public void onSuccess(String t) {
				// The server string is shown as is; a failure leaves the previous text.
				tvOrderCount.setText(t);
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
			}
		});
	}

	/**
	 * 获取优惠卷数量
	 */
	private void getVoucherCount() {
		UserCtl.getInstance().getAvailableVouchrs(new ResponseArrayListener<Vouchr>() {

			@Override
			public void onSuccess(List<Vouchr> list) {
				// Shows the size of the returned list, from a request that takes no user id; a
				// failure leaves the old text.
				tvDiscount.setText(String.valueOf(list.size()));
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
			}
		});
	}

	/**
	 * When isPager is true, a page fetched from skip is appended; when false, the list is
	 * replaced. Example: with 20 topics held, a footer pull asks for skip 20 and appends the
	 * result. An empty result leaves TivModels unchanged.
	 */
	private void getUserTopic(final boolean isPager, int skip) { // 获取用户话题
		UserCtl.getInstance().getUserTopicList(id, skip, new ResponseArrayListener<TextImageVote>() {

			@Override
			public void onSuccess(List<TextImageVote> list) {
				if (ValidateHelper.isNotEmptyCollection(list)) {
					if (isPager) {
						TivModels.addAll(list);
					} else {
						// Clears the old list, then swaps the reference, so TivModels becomes the
						// list object this callback received.
						TivModels.clear();
						TivModels = list;
					}
					adapter.update(TivModels);
					// Recomputes the list view's height after each data change, because the list
					// sits inside the scrolling page.
					SelvomexHelper.getListViewHeightBasedOnChildren(listView);
				}
				// The hint depends on what is held after the update, so an empty later page keeps
				// the existing topics visible.
				if (ValidateHelper.isEmptyCollection(TivModels)) {
					tvNoBaBa.setVisibility(View.VISIBLE);
				} else {
					tvNoBaBa.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
			}

		});
	}

	// 截图加举报
	@Override
	public void onReprot(String id, byte[] bmp) {
		// Uses the parameter id, which shadows the field, together with a fresh screenshot of the
		// activity; the bmp argument is not passed on.
		activity.showReportPopupWindows(id, screenShot());
	}

	/**
	 * Takes the icon and title from the topic's channel when there is one, and writes that title
	 * into the stored topic itself before sharing.
	 */
	@Override
	public void onShare(int position) {
		String image = "";
		Channel c = TivModels.get(position).getChannel();
		if (c != null) {
			image = c.getIcon();
		}
		TextImageVote tiv = TivModels.get(position);
		if (c != null) {
			tiv.setTitle(c.getTitle());
		}
		activity.showShare(tiv, image);
	}

	/**
	 * Opens a private chat with the profile owner, not with the topic's author; the owner is
	 * cached for the chat library first, so fillUser must have run.
	 */
	@Override
	public void onMessage(int position) {
		TextImageVote tiv = TivModels.get(position);
		if (tiv != null) {
			if (userInfo != null) {
				RongyunCtl.cacheUserInfo(userInfo);
				RongIM.getInstance().startPrivateChat(activity, userInfo.getId(), userInfo.getDisplayName());
			} else {
				YLog.E("user ==null ");
			}
		}
	}

	@Override
	public void goUserInfo(User user) {
	}

	/**
	 * Sends a vote to the server only when isVote is true, with no callback; the local counts
	 * change through onIsVote.
	 */
	@Override
	public void onVote(String id, boolean isVote) {
		if (isVote) {
			UserCtl.getInstance().vote(id, null);
		}
	}

	/**
	 * Captures the activity's screen and converts the bitmap to bytes.
	 */
	public byte[] screenShot() {
		return ImageUtils.bitmap2Byte(ScreenShot.takeScreenShot(activity));
	}

	/**
	 * Deletion waits for the dialog's onSuccess; position is captured when the dialog opens and
	 * indexes TivModels as it stands on confirmation.
	 */
	@Override
	public void onDelete(final int position) { // 删除话题
		activity.showDeleteDialog(new ResponseListener() {

			@Override
			public void onSuccess() {
				// 删除
				deleteTopic(TivModels.get(position).getId(), position);
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {

			}
		});
	}

	// 删除某个话题
	public void deleteTopic(String topicId, final int position) { // 删除话题
		// An empty topicId sends nothing. On server success the item at position is removed
		// locally and the list is redrawn without a reload.
		if (ValidateHelper.isNotEmptyString(topicId)) {
			UserCtl.getInstance().deleteTopic(topicId, new ResponseListener() {

				@Override
				public void onSuccess() {
					TivModels.remove(position);
					adapter.update(TivModels);
					SelvomexHelper.getListViewHeightBasedOnChildren(listView);
				}

				@Override
				public void onFailure(com.selvomex.bbcommunity.model.Error error) {
					activity.showToast("删除失败！");
				}

			});
		}
	}

	/**
	 * Own-profile mode passes paging to both child pages; other-user mode requests the next topic
	 * page starting at the current count. The indicator stops after one second, independent of the
	 * request.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (!isOther) {
			((MyBabaFragment) fragments[0]).footderUpdate();
			((MyCloudAlubm) fragments[1]).footderUpdate();
		} else {
			getUserTopic(true, TivModels.size());
		}
		stopRefresh();
	}

	/**
	 * Reloads the header data and counts, then the first page: fragments[0] only in own-profile
	 * mode, or the topics in other-user mode.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getUserInfo();
		getOrdersCount();
		getVoucherCount();
		if (!isOther) {
			((MyBabaFragment) fragments[0]).hearderUpdate();
		} else {
			getUserTopic(false, 0);
		}
		stopRefresh();
	}

	// 延迟一秒后结束刷新状态
	private void stopRefresh() {
		// Several pulls within the second each queue a message, and each one just ends the refresh
		// states again.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Marks the topic as voted and sets its count to voteCount + 1, so 4 becomes 5, then redraws.
	 */
	@Override
	public void onIsVote(int position, int voteCount, int index) {
		TextImageVote tiv = TivModels.get(position);
		if (tiv != null) {
			TivModels.get(position).setVoted(true);
			TivModels.get(position).setVoteCount(voteCount + 1);
		}
		adapter.update(TivModels);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ShowUserInfoActivity.RESULT_CODE_BBMYSELF_USERINFO serves as both the request code used in
		// onClickListener and the result code UpdateInfoActivity is expected to return.
		if (requestCode == ShowUserInfoActivity.RESULT_CODE_BBMYSELF_USERINFO
				&& resultCode == ShowUserInfoActivity.RESULT_CODE_BBMYSELF_USERINFO) {
			// Reloads user info only when the edit page returns isUpdate true.
			if (data != null) {
				boolean isUpdate = data.getBooleanExtra("isUpdate", false);
				if (isUpdate) {
					getUserInfo();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending refresh-stop messages so the handler never touches views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rl_myself_radio_mybaba: // 我的芭比
			if (bundle != null && !isSetBundle) {
				fragments[0].setArguments(bundle);
				isSetBundle = true;
			}

			// The previous index must be read as the page to hide before currentNavIndex is
			// updated. On the very first call both are fragments[0], and the null mContent turns
			// it into a plain add.
			switchContent(fragments[currentNavIndex], fragments[0]);
			currentNavIndex = 0;
			break;
		case R.id.rl_myself_radio_myAlbum: // 我的相册
			switchContent(fragments[currentNavIndex], fragments[1]);
			currentNavIndex = 1;
			break;

		default:
			break;
		}

	}

}
