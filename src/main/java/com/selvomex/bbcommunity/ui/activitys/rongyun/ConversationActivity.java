/*
 * Shows a one-to-one chat screen from the RongIM kit for the user named by the targetId query
 * parameter in the launching intent's data URI. On creation it asks the client for the blacklist,
 * registers click handling for avatars and image messages, and registers itself as the send
 * listener. The right-hand title button opens a popup that either toggles the blacklist entry or
 * opens a report with a screenshot. The isBlack flag is shared by the blacklist callbacks and the
 * popup label. onSend may replace the first text message with a YMessage that carries the item
 * taken from UserCtl in init().
 */
package com.selvomex.bbcommunity.ui.activitys.rongyun;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.model.rongyun.YMessage;
import com.selvomex.bbcommunity.ui.activitys.ImagePlayActivity;
import com.selvomex.bbcommunity.ui.activitys.ReportActivity;
import com.selvomex.bbcommunity.ui.activitys.ShowUserInfoActivity;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.utils.SystemParams;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends BaseActivity implements
		RongIM.OnSendMessageListener {

	private String title;
	private String targetId;
	/**
	 * Set by the async blacklist query and by successful add or remove calls. It stays false until
	 * the query's callback arrives.
	 */
	private boolean isBlack;// 是否拉黑
	private LinearLayout ll_topicPopup;
	private Button btnReport;
	private PopupWindow topicPopupWindow;
	/**
	 * The item handed over through UserCtl. It is null when nothing was pending, and then onSend
	 * never rewrites messages.
	 */
	private TextImageVote tiv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setRightButton("举报", onClickListener, R.drawable.ic_report_v_default);
		setBaseContentView(R.layout.conversation);
		// Both values come from the intent's data URI, so the activity must be started with a URI
		// and not only with extras.
		targetId = getIntent().getData().getQueryParameter("targetId");
		title = getIntent().getData().getQueryParameter("title");
		YLog.D("bbcommunity", "targetId:" + targetId + "  title:" + title);
		// An empty or missing title falls back to a fixed default caption.
		setTopicName(ValidateHelper.isEmptyString(title) ? "聊天" : title);
		RongIMClient client = RongIM.getInstance().getRongIMClient();
		if (client != null) {
			client.getBlacklist(new RongIMClient.GetBlacklistCallback() {

				@Override
				public void onSuccess(String[] ids) {
					// The flag is only ever set here, never cleared, so a target missing from the
					// list keeps the earlier value.
					if (ids != null) {
						for (String key : ids) {
							if (key.equals(targetId)) {
								isBlack = true;
							}
						}
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
				}
			});
		}
		// The listener is registered through a static setter, so it applies to the kit as a whole
		// and not only to this instance.
		RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {

			@Override
			public boolean onUserPortraitLongClick(Context arg0,
					Conversation.ConversationType arg1, UserInfo arg2) {
				return false;
			}

			@Override
			public boolean onUserPortraitClick(Context arg0,
					Conversation.ConversationType arg1, UserInfo userInfo) {
				// Tapping your own avatar does nothing. Any other avatar opens that user's profile
				// with their id and name.
				if (!userInfo.getUserId().equals(UserCtl.getInstance().getUserId())) {
					Bundle bundle = new Bundle();
					bundle.putString("userId", userInfo.getUserId());
					bundle.putString("userName", userInfo.getName());
					startActivityByClass(ShowUserInfoActivity.class, bundle);
				}
				return false;
			}

			@Override
			public boolean onMessageLongClick(Context arg0, View arg1,
					Message arg2) {
				return false;
			}

			@Override
			public boolean onMessageLinkClick(Context arg0, String arg1) {
				return false;
			}

			@Override
			public boolean onMessageClick(Context context, View arg1,
					Message message) {
				// Only image messages are handled. Every other message type returns false and
				// keeps the kit's default handling.
				if (message.getContent() instanceof ImageMessage) {
					ArrayList<String> arrayPicture = new ArrayList<String>();
					ImageMessage imageMessage = (ImageMessage) message
							.getContent();
					Uri uri = null;
					// The local file is preferred once it exists. Otherwise the remote URI is
					// used. If both are null, the click falls through to false.
					if (imageMessage.getLocalUri() == null) {
						uri = imageMessage.getRemoteUri();
					} else {
						uri = imageMessage.getLocalUri();
					}
					YLog.D("remote url:" + imageMessage.getRemoteUri());
					YLog.D("local url:" + imageMessage.getLocalUri());
					if (uri != null) {
						YLog.D("uri:" + uri.toString());
						arrayPicture.add(uri.toString());
						Bundle params = new Bundle();
						// The viewer gets a one-element list that starts at position 0, so only
						// the tapped image is shown.
						Intent intent = new Intent(ConversationActivity.this,
								ImagePlayActivity.class);
						params.putStringArrayList("arrayPicture", arrayPicture);
						params.putInt("position", 0);
						intent.putExtras(params);
						startActivity(intent);
						return true;
					}
				}
				return false;
			}
		});
		if (RongIM.getInstance() != null) {
			// This registration is what routes outgoing messages through onSend below.
			RongIM.getInstance().setSendMessageListener(this);
		}
		init();
	}

	private void init() {
		// The hand-off value is cleared right after it is read, so it is consumed by one
		// conversation only.
		tiv = UserCtl.getInstance().getChatData();
		UserCtl.getInstance().setChatData(null);
	}

	private void addToBlackList() {
		RongIM.getInstance().getRongIMClient()
				.addToBlacklist(targetId, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						// isBlack changes only on success. After a failure the popup keeps
						// offering the same action.
						isBlack = true;
						showToast("加入黑名单成功!");
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						showToast("加入黑名单失败!");
					}
				});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showAddToBlack();
		}
	};

	private void removeFromBlackList() {
		RongIM.getInstance().getRongIMClient()
				.removeFromBlacklist(targetId, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						isBlack = false;
						showToast("移出成功!");
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						showToast("移出失败!");
					}
				});
	}

	/**
	 * The popup and its two button handlers are built once and reused on later taps. The toggle
	 * label is refreshed on every call, so it follows isBlack as it is at that moment.
	 */
	public void showAddToBlack() {
		if (topicPopupWindow == null) {
			topicPopupWindow = new PopupWindow(this);
			View view = getLayoutInflater().inflate(R.layout.pop_chat_menu,
					null);
			ll_topicPopup = (LinearLayout) view
					.findViewById(R.id.ll_pop_chat_menu);
			topicPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			topicPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			// The background drawable is set together with focusable and outside-touchable so that
			// touches outside the popup can close it.
			topicPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			topicPopupWindow.setFocusable(true);
			topicPopupWindow.setOutsideTouchable(true);
			topicPopupWindow.setContentView(view);
			// In spite of its name, btnReport holds the blacklist toggle button, and btnCancel
			// below is the report button.
			btnReport = (Button) view.findViewById(R.id.btn_add_black);
			btnReport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isBlack) {
						removeFromBlackList();
					} else {
						addToBlackList();
					}
					topicPopupWindow.dismiss();
					ll_topicPopup.clearAnimation();
				}
			});
			Button btnCancel = (Button) view.findViewById(R.id.btn_report);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("reportId", targetId);
					bundle.putString("reportType", "User");
					// The report carries the chatted-to user's id, the type "User" and the bytes
					// returned by screenShot().
					bundle.putByteArray("reportBitmap", screenShot());
					startActivityByClass(ReportActivity.class, bundle);
					topicPopupWindow.dismiss();
					ll_topicPopup.clearAnimation();
				}
			});
		}
		if (isBlack) {
			btnReport.setText("移出黑名单");
		} else {
			btnReport.setText("加入黑名单");
		}
		Animation bingoAnimation = AnimationUtils.loadAnimation(
				ConversationActivity.this, R.anim.popchat_translate_in);
		ll_topicPopup.startAnimation(bingoAnimation);
		// The popup drops below the title's right button with a 15-pixel vertical offset.
		topicPopupWindow.showAsDropDown(btnRight, 0, 15);
	}

	/**
	 * Only text messages can be rewritten. The rewrite happens when three conditions hold: the
	 * global "needCustom" flag is true, an item was handed over, and the key userId+itemId has not
	 * been marked. For example, user "u1" and item "42" give the key "u142". Once the key is
	 * marked, later sends go out as plain text.
	 */
	@Override
	public Message onSend(Message message) {
		if (message.getContent() instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) message.getContent();
			if (!SystemParams.getInstance().getBoolean("needCustom", false)) {
				return message;
			}
			if (tiv == null) {
				return message;
			}
			if (SystemParams.getInstance().getBoolean(
					UserCtl.getInstance().getUserId() + tiv.getId(), false)) {
				return message;
			}
			// Both flags are written before the message is built, so the rewrite happens at most
			// once per user and item.
			SystemParams.getInstance().setBoolean("needCustom", false);
			SystemParams.getInstance().setBoolean(
					UserCtl.getInstance().getUserId() + tiv.getId(), true);
			YMessage ym = new YMessage();
			ym.setId(tiv.getId());
			ym.setBody(tiv.getBody());
			ym.setContent(textMessage.getContent());
			List<String> imgs = tiv.getImages();
			// The first image of the item is used. An item without images gets an empty string.
			String image = "";
			if (ValidateHelper.isNotEmptyCollection(imgs)) {
				image = imgs.get(0);
			}
			ym.setImage(image);
			message.setContent(ym);
		}
		return message;
	}

	@Override
	public boolean onSent(Message arg0, RongIM.SentMessageErrorCode arg1) {
		return false;
	}
}
