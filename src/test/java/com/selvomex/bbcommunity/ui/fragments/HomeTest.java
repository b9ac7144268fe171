package com.selvomex.bbcommunity.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Channel;
import com.selvomex.bbcommunity.ui.activitys.BindPhoneActivity;
import com.selvomex.bbcommunity.ui.activitys.SubscribeActivity;
import com.selvomex.bbcommunity.ui.activitys.CameraActivity;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.ui.activitys.SettingsActivity;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Home, from the app's start: its four tabs and camera button, the banners and the recommended channels. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A signed-in user who has done the test, at home as the start opens it, its lists loaded. */
	static HomeActivity home(BackendServer server) throws Exception {
		TestApp.register(server, "13800000009");
		// With a title and a nickname the start opens home, which the cast needs; any other screen
		// throws here.
		TestApp.setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\", \"image\": \"" + server.baseUrl() + "/img/a.png\"}");
		HomeActivity home = (HomeActivity) TestApp.launch();
		settle();
		return home;
	}

	/** Lets the app's calls answer and its delayed messages (e.g. the banner's one second) run. */
	static void settle() throws Exception {
		// 30 rounds advance 3 seconds of main-looper time; the 10 ms sleeps, 300 ms in all, give
		// the app's background calls real time to answer.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** The screen that from started last, and the id or address it was handed. */
	static String started(HomeActivity from) {
		// getNextStartedActivity takes the intent off the queue, so each call sees a later start;
		// with none left it gives null and this throws.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		// The short class name may start with a dot, so only the part after the last dot is kept.
		String name = intent.getComponent().getShortClassName();
		// A channel screen gets a Channel under "categroie", and a web screen gets its address
		// under "wrbUrl".
		Object extra = intent.getExtras() == null ? null : intent.getExtras().get("categroie");
		return name.substring(name.lastIndexOf('.') + 1) + " "
				+ (extra != null ? ((Channel) extra).getId() : intent.getStringExtra("wrbUrl"));
	}

	@Test
	public void homeShowsTheBannersAndRecommendedChannelsAndOpensTheirScreens() throws Exception {
		HomeActivity home = home(server);

		// Three home banners: the pager takes the default image's place, one dot each.
		ViewPager banners = (ViewPager) home.findViewById(R.id.vp_home_viewPager_banner);
		assertTrue(banners.isShown());
		assertFalse(home.findViewById(R.id.iv_fragment_default_banner).isShown());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_home_Indicator)).getChildCount());
		// The pager holds the page shown and its neighbours, one of each banner.
		Set<String> opened = new TreeSet<String>();
		for (int i = 0; i < banners.getChildCount(); i++) {
			// performClick returns true only when the banner has a click listener.
			assertTrue(banners.getChildAt(i).performClick());
			opened.add(started(home));
		}
		assertEquals(new TreeSet<String>(Arrays.asList("FormWebActivity " + server.baseUrl() + "/img/seed/campaign-rules.html",
				"VoteActivity 554b0a2e764ef66120ccbc41", "VoteActivity 554b0a2e764ef66120ccbc44")), opened);

		// The recommended channels, each with its topic count; a row opens its channel.
		ListView channels = (ListView) home.findViewById(R.id.lv_home_fragment_listview);
		assertEquals(5, channels.getCount());
		View first = channels.getChildAt(0);
		assertEquals("新手养狗", ((TextView) first.findViewById(R.id.tv_home_item_title)).getText().toString());
		assertEquals("1", ((TextView) first.findViewById(R.id.tv_home_item_statistics)).getText().toString());
		channels.performItemClick(channels.getChildAt(2), 2, 2);
		assertEquals("VoteActivity 554b0a2e764ef66120ccbc44", started(home));

		// Booking needs a phone on record: with one it opens the booking screen, without one the binding.
		TestApp.click(home, R.id.rb_fragment_bath);
		Intent booking = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(SubscribeActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("bath", booking.getStringExtra("seeverType"));
		// An empty cellphone means no phone on record, so the next booking entry opens the
		// binding.
		TestApp.setUser(server, "{\"cellphone\": \"\"}");
		TestApp.click(home, R.id.rb_myself_SPA);
		assertEquals(BindPhoneActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTabsSwitchTheirScreensAndTheCameraButtonOpensTheCamera() throws Exception {
		HomeActivity home = home(server);
		TextView title = (TextView) home.findViewById(R.id.tv_topic_title);
		assertTrue(home.findViewById(R.id.lv_home_fragment_listview).isShown());
		// The push service holds the user's id as the alias.
		boolean alias = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Any log line with the user's id and code 0 shows that the alias was set.
			alias |= item.msg.contains("注册别名:" + UserCtl.getInstance().getUserId() + " code:0");
		}
		assertTrue(alias);

		TestApp.click(home, R.id.rb_favorite_nav);
		settle();
		assertEquals("社区", title.getText().toString());
		assertTrue(home.findViewById(R.id.tabs_home).isShown());
		assertFalse(home.findViewById(R.id.lv_home_fragment_listview).isShown());

		TestApp.click(home, R.id.rb_message_nav);
		settle();
		assertEquals("消息", title.getText().toString());
		assertTrue(home.findViewById(R.id.conversation_list_root).isShown());
		assertFalse(home.findViewById(R.id.tabs_home).isShown());

		TestApp.click(home, R.id.rb_myself_nav);
		settle();
		assertEquals("个人中心", title.getText().toString());
		assertTrue(home.findViewById(R.id.pull_refresh_list).isShown());
		// The right-hand title button on the own page opens the settings.
		TestApp.click(home, R.id.tv_right_title);
		TestApp.open(home, SettingsActivity.class);

		TestApp.click(home, R.id.rb_baba_nav);
		settle();
		assertTrue(home.findViewById(R.id.lv_home_fragment_listview).isShown());
		assertFalse(home.findViewById(R.id.pull_refresh_list).isShown());

		TestApp.click(home, R.id.rb_home_camera);
		TestApp.open(home, CameraActivity.class);
	}
}
