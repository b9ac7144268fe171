package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.model.rongyun.YMessage;
import com.selvomex.bbcommunity.ui.activitys.rongyun.ConversationActivity;
import com.selvomex.bbcommunity.ui.activitys.rongyun.ConversationListActivity;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.SystemParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One-to-one chat with the Rong IM stand-in: connecting, the conversation list, a conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Assigned in setUp and stopped in tearDown, so no backend state carries from one test to the
	 * next.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Registers phone as a user who has done the test; the session stays theirs. Returns the id. */
	private String signIn(String phone, String nickname) throws Exception {
		TestApp.register(server, phone);
		TestApp.setUser(server, "{\"nickname\": \"" + nickname + "\", \"title\": \"宠物达人\"}");
		// Read after register and setUser, so this is the id of the user just registered, and
		// later calls replace them as the app's user.
		return UserCtl.getInstance().getUserId();
	}

	/** Another user writes from their own device: the stand-in connects them and sends. */
	private static RongIMClient.ErrorCode sendAs(String from, String to, String text) {
		// The sender's id goes in as the token with no callback, which leaves the client connected
		// as from after the call; the third test reconnects as me afterwards for that reason.
		RongIMClient.connect(from, null);
		// The tests read the returned code as the outcome: REJECTED_BY_BLACKLIST while blocked,
		// null once the message is accepted.
		return RongIMClient.getInstance().sendMessage(
				Message.obtain(to, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)));
	}

	/** Opens the rong:// chat intent that from started, as the manifest routes it. */
	private static ConversationActivity openChat(Activity from) throws Exception {
		// The chat may be started after the click returns, so this waits; peek leaves the intent
		// in place and the get below consumes it.
		TestApp.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals("rong", intent.getScheme());
		// Resolving through the package manager checks that the manifest's filter for this intent
		// picks ConversationActivity, rather than the intent naming the class.
		assertEquals(ConversationActivity.class.getName(),
				from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// setup runs create, start and resume, so the chat's views exist for the caller.
		return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
	}

	private static boolean hasNew(Activity home) {
		// The unread marker is a private field of the message tab button, read by reflection.
		return (Boolean) ReflectionHelpers.getField(home.findViewById(R.id.rb_message_nav), "hasNew");
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void theStartConnectsWithTheBackendsTokenBeforeHome() throws Exception {
		String friend = signIn("13700000001", "阿黄");
		String me = signIn("13700000002", "豆豆");
		// Sent before home launches, so the message waits on the backend until the app connects as
		// me.
		sendAs(friend, me, "在吗");

		HomeActivity home = (HomeActivity) TestApp.launch();
		assertTrue(RongyunCtl.ifInif());
		// Connected as the signed-in user: the message waiting for them counts as unread.
		assertEquals(1, RongIM.getInstance().getRongIMClient().getTotalUnreadCount());
		assertTrue(hasNew(home));
	}

	@Test
	public void theMessageTabListsConversationsNewestFirstWithUnreadCounts() throws Exception {
		String b = signIn("13700000003", "阿黄");
		String c = signIn("13700000004", "小白");
		String me = signIn("13700000005", "豆豆");
		HomeActivity home = (HomeActivity) TestApp.launch();
		// No one has written to me yet, so the marker starts off.
		assertTrue(!hasNew(home));

		// b sends two messages and c sends one after them. c's conversation is therefore the
		// newest and b's holds two unread.
		sendAs(b, me, "在吗");
		sendAs(b, me, "出来遛狗");
		sendAs(c, me, "你好");
		// The app connects again and is handed what came meanwhile.
		RongyunCtl.connect(null);
		TestApp.await(() -> hasNew(home));

		TestApp.click(home, R.id.rb_message_nav);
		// Opening the tab clears the marker even before the list is shown.
		assertTrue(!hasNew(home));
		TestApp.await(() -> home.findViewById(android.R.id.list) != null);
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// The three messages group into two rows, one per sender.
		TestApp.await(() -> list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		// c wrote last, so c's row is first with "(1)" and its last text; b's row follows with
		// "(2)".
		assertEquals("小白 (1)", text(first.findViewById(android.R.id.text1)));
		assertEquals("你好", text(first.findViewById(android.R.id.text2)));
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("阿黄 (2)", text(second.findViewById(android.R.id.text1)));

		list.performItemClick(second, 1, 1);
		ConversationActivity chat = openChat(home);
		assertEquals("阿黄", text(chat.findViewById(R.id.tv_topic_title)));
		ListView messages = (ListView) chat.findViewById(android.R.id.list);
		// Both of b's messages show in the opened chat.
		assertEquals(2, messages.getAdapter().getCount());

		// The list screen holds the same list; the opened chat counts as read.
		ConversationListActivity all = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		ListView rows = (ListView) all.findViewById(android.R.id.list);
		TestApp.await(() -> rows.getAdapter().getCount() == 2);
		// Reading b's chat leaves the order unchanged: b is still second.
		assertEquals("阿黄", text(rows.getAdapter().getView(1, null, rows).findViewById(android.R.id.text1)));
	}

	@Test
	public void aConversationSendsThePostTextAndPicturesAndBlocks() throws Exception {
		String friend = signIn("13700000006", "阿黄");
		String me = signIn("13700000007", "豆豆");
		HomeActivity home = (HomeActivity) TestApp.launch();

		// A post's chat button keeps the post for the first message, then opens the chat.
		UserCtl.getInstance().setChatData(JSONHelper.jsonToObject(
				"{\"id\": \"t1\", \"body\": \"我家豆豆\", \"images\": [\"http://img/1.png\"]}", TextImageVote.class));
		// The flag and the stored post together make the chat's first outgoing text carry the
		// post.
		SystemParams.getInstance().setBoolean("needCustom", true);
		RongIM.getInstance().startPrivateChat(home, friend, "阿黄");
		ConversationActivity chat = openChat(home);
		assertEquals("阿黄", text(chat.findViewById(R.id.tv_topic_title)));

		// A picture from the picker; then two texts.
		File file = new File(chat.getCacheDir(), "dog.png");
		FileOutputStream out = new FileOutputStream(file);
		// A real 4x4 PNG on disk, so the picker result points at a readable image.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// button2 starts the picker for a result; the result fed back below carries the file's
		// URI.
		TestApp.click(chat, android.R.id.button2);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		TestApp.type(chat, android.R.id.edit, "你家的狗真可爱");
		TestApp.click(chat, android.R.id.button1);
		TestApp.type(chat, android.R.id.edit, "周末一起玩");
		TestApp.click(chat, android.R.id.button1);

		ListView messages = (ListView) chat.findViewById(android.R.id.list);
		// Three rows, worked out from the sends: the picture, the first text wrapped with the
		// post, and the second text as plain text.
		assertEquals(3, messages.getAdapter().getCount());
		View post = messages.getAdapter().getView(1, null, messages);
		assertEquals("你家的狗真可爱", text(post.findViewById(R.id.tv_action_vote_message_djl)));
		assertEquals("我家豆豆", text(post.findViewById(R.id.tv_content_vote_message_djl)));
		// Tapping the picture row opens ImagePlayActivity, with the file URI first in its
		// arrayPicture list.
		messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
		ImagePlayActivity picture = TestApp.open(chat, ImagePlayActivity.class);
		assertEquals(Uri.fromFile(file).toString(),
				((List<?>) picture.getIntent().getExtras().get("arrayPicture")).get(0));

		// Block, then unblock, from the menu; while blocked the friend's messages are refused.
		TestApp.click(chat, R.id.tv_right_title);
		PopupWindow menu = shadowOf(chat.getApplication()).getLatestPopupWindow();
		TextView toggle = (TextView) menu.getContentView().findViewById(R.id.btn_add_black);
		// While the friend is not blocked, the menu's toggle offers to block; after blocking, the
		// same view offers to unblock.
		assertEquals("加入黑名单", text(toggle));
		toggle.performClick();
		TestApp.await(() -> "加入黑名单成功!".equals(ShadowToast.getTextOfLatestToast()));
		// sendAs reconnects as the friend, so the refusal is checked from the friend's side.
		assertEquals(RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST, sendAs(friend, me, "喂"));
		// Reconnect as me so the unblock that follows acts for me.
		RongIMClient.connect(me, null);
		TestApp.click(chat, R.id.tv_right_title);
		// The earlier toggle reference is reused, which requires the reopened menu to show the
		// same content view.
		assertEquals("移出黑名单", text(toggle));
		toggle.performClick();
		TestApp.await(() -> "移出成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(sendAs(friend, me, "喂"));

		// The friend got the picture, the post message and the text.
		List<Message> got = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, me, 10);
		assertTrue(got.get(0).getContent() instanceof ImageMessage);
		assertTrue(got.get(1).getContent() instanceof YMessage);
		// The first three entries follow send order: picture, post message, then the plain text.
		assertEquals("周末一起玩", ((TextMessage) got.get(2).getContent()).getContent());
	}
}
