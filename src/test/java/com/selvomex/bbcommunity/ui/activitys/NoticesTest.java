/*
 * Checks the message tab's two notice screens, received votes and system notices, against a fresh
 * BackendServer with a registered user. The helpers write users, topics and notices straight into
 * the backend, with notices placed in the user's notice channel as UserCtl reports it. rows waits
 * until a screen's list holds the expected count. The test checks the row texts, that each screen
 * stores the newest notice it read as its marker, and that a notice opens a chat only when it has
 * a sender.
 */
package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The notices of the user's notice channel, opened from home's message tab. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
		// Registering first gives UserCtl the user and notice channel that the helpers and screens
		// depend on.
		TestApp.register(server, "13900000011");
		TestApp.setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\"}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A record as the backend stores it. */
	private String insert(String model, String fields) {
		// Returns the id the backend assigns, so later records can point at this one.
		return server.insert(model, JsonParser.parseString(fields).getAsJsonObject()).get("id").getAsString();
	}

	/** A notice in the user's notice channel, as the backend's side writes it. */
	private String notice(String fields) {
		JsonObject n = JsonParser.parseString(fields).getAsJsonObject();
		// The channel comes from the signed-in user, so a notice lands where the app looks for
		// that user's notices.
		n.addProperty("channelId", UserCtl.getInstance().getNoticeId());
		return server.insert("Topics", n).get("id").getAsString();
	}

	/** The list of a notices screen once it holds count rows. */
	private static ListView rows(Activity screen, final int count) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.lv_fragment_listview);
		// Lists fill after their requests return, so this polls for the expected count rather than
		// reading at once.
		TestApp.await(() -> list.getAdapter().getCount() == count);
		return list;
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void theMessageTabListsTheVotesReceivedAndTheNoticesWhoseSenderOpensAChat() throws Exception {
		String other = insert("Users", "{\"nickname\": \"阿黄\", \"image\": \"" + server.baseUrl() + "/img/a.png\"}");
		// The current user is the author, so the vote notices below point at their own post.
		String mine = insert("Topics", "{\"channelId\": \"554b0a2e764ef66120ccbc41\", \"objectType\": \"Text\", \"authorId\": \""
				+ UserCtl.getInstance().getUserId() + "\", \"body\": \"我家狗\"}");
		// Four notices. Vote and poll show on the votes screen; comment and system show on the
		// notices screen, two rows each.
		notice("{\"action\": \"vote\", \"fromId\": \"" + other + "\", \"sourceId\": \"" + mine + "\"}");
		String poll = notice("{\"action\": \"poll\", \"fromId\": \"" + other + "\", \"sourceId\": \"" + mine + "\"}");
		notice("{\"action\": \"comment\", \"fromId\": \"" + other + "\", \"body\": \"阿黄说你家狗真乖\"}");
		String system = notice("{\"action\": \"system\", \"body\": \"欢迎来到粑粑\"}");

		HomeActivity home = (HomeActivity) TestApp.launch();
		TestApp.click(home, R.id.rb_message_nav);
		// Runs the work posted by the tab switch before the tab's buttons are clicked.
		ShadowLooper.idleMainLooper();
		TestApp.click(home, R.id.btn_vote_message);
		ListView votes = rows(TestApp.open(home, ReceivedVoteActivity.class), 2);
		assertEquals("阿黄", text(votes, 0, R.id.tv_name_vote_message));
		assertEquals("投了你的粑粑一票", text(votes, 0, R.id.tv_action_vote_message));
		assertEquals("我家狗", text(votes, 0, R.id.tv_content_vote_message));
		assertEquals("铲了你的粑粑", text(votes, 1, R.id.tv_action_vote_message));
		// The newest notice read is the marker that later counts start after.
		assertEquals(poll, UserCtl.getInstance().getLastNoticeId(true));

		TestApp.click(home, R.id.btn_notify_message);
		SystemNotifyActivity notices = TestApp.open(home, SystemNotifyActivity.class);
		ListView list = rows(notices, 2);
		// The system notice, inserted last, is row 0 and has no sender name, so its title is
		// empty.
		assertEquals("", text(list, 0, R.id.iv_message_title));
		assertEquals("欢迎来到粑粑", text(list, 0, R.id.iv_message_content));
		assertEquals("阿黄", text(list, 1, R.id.iv_message_title));
		// The false flag reads the notices screen's marker; true reads the votes screen's marker.
		assertEquals(system, UserCtl.getInstance().getLastNoticeId(false));
		// A system notice has no sender to talk to; a user's notice opens the chat with its sender.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(notices).getNextStartedActivity());
		list.performItemClick(null, 1, 0);
		Intent chat = shadowOf(notices).getNextStartedActivity();
		// The sender's id and name travel as query parameters of the chat intent's URI.
		assertEquals(other, chat.getData().getQueryParameter("targetId"));
		assertEquals("阿黄", chat.getData().getQueryParameter("title"));
	}
}
