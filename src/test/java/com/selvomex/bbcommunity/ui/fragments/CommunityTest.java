package com.selvomex.bbcommunity.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.google.gson.JsonObject;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Category;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.utils.SystemParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Community, from home's second tab: the recommended posts, the school's banners and channels, the followed channels. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	private static final String SCHOOL = "554afd1f764ef66120ccbc3a";
	private static final String DOGS = "554b0a2e764ef66120ccbc41";

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Home's community tab, showing the page at index tab. */
	private static ViewPager community(HomeActivity home, int tab) throws Exception {
		TestApp.click(home, R.id.rb_favorite_nav);
		HomeTest.settle();
		ViewPager pages = (ViewPager) home.findViewById(R.id.viewPager_home);
		pages.setCurrentItem(tab);
		HomeTest.settle();
		return pages;
	}

	/** A finger moved straight up or down over the view, in steps. */
	private static void drag(View view, int fromY, int toY) throws Exception {
		long t = SystemClock.uptimeMillis();
		int step = fromY < toY ? 20 : -20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int y = fromY + step; step > 0 ? y <= toY : y >= toY; y += step) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
		HomeTest.settle();
	}

	private void post(int day) {
		JsonObject topic = new JsonObject();
		topic.addProperty("channelId", DOGS);
		topic.addProperty("authorId", UserCtl.getInstance().getUserId());
		topic.addProperty("objectType", "Text");
		topic.addProperty("body", "第" + day + "天");
		topic.addProperty("created", String.format("2016-06-%02dT02:00:00.000Z", day));
		server.insert("Topics", topic);
	}

	@Test
	public void momentsShowTheLatestPostsPagedByTheLastIdAndRefreshOnAPull() throws Exception {
		HomeActivity home = HomeTest.home(server);
		for (int day = 1; day <= 11; day++) {
			post(day);
		}
		community(home, 0);
		View layout = home.findViewById(R.id.pull_vote_view1);
		ListView posts = (ListView) home.findViewById(R.id.lv_imagetext_listview);
		assertEquals(10, posts.getCount());
		// The app's own header, spinning its GifView.
		assertTrue(layout.findViewById(R.id.xlistview_header_progressbar) instanceof GifView);

		// A push up at the end loads the posts older than the last one shown, then there are no more.
		posts.setSelection(posts.getCount() - 1);
		HomeTest.settle();
		drag(layout, 400, 100);
		assertEquals(13, posts.getCount());
		posts.setSelection(posts.getCount() - 1);
		HomeTest.settle();
		drag(layout, 400, 100);
		assertEquals("没有更多啦~", ShadowToast.getTextOfLatestToast());
		assertEquals(13, posts.getCount());

		// A pull down at the top reloads the first page in place of all.
		post(12);
		posts.setSelection(0);
		HomeTest.settle();
		drag(layout, 100, 700);
		assertEquals(10, posts.getCount());
	}

	@Test
	public void theSchoolShowsItsBannersAndChannelsPagedBySkipAndTheCacheFirst() throws Exception {
		HomeActivity home = HomeTest.home(server);
		community(home, 1);
		assertTrue(home.findViewById(R.id.vp).isShown());
		assertFalse(home.findViewById(R.id.iv_scholl_image).isShown());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_school_Indicator)).getChildCount());
		ListView channels = (ListView) home.findViewById(R.id.lv_fragment_scholl_listview);
		assertEquals(4, channels.getCount());
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		assertEquals("VoteActivity " + DOGS, HomeTest.started(home));

		// Twenty pages more: a pull down reloads the first twenty, a pull up adds the rest.
		for (int i = 0; i < 20; i++) {
			JsonObject channel = new JsonObject();
			channel.addProperty("categoryId", SCHOOL);
			channel.addProperty("title", "频道" + i);
			server.insert("Channels", channel);
		}
		View layout = home.findViewById(R.id.school_refresh_list);
		drag(layout, 100, 700);
		assertEquals(20, channels.getCount());
		channels.setSelection(19);
		HomeTest.settle();
		drag(layout, 400, 100);
		assertEquals(24, channels.getCount());

		// On the next start the cached first page shows while the backend does not answer.
		HomeActivity again = (HomeActivity) TestApp.launch();
		server.stop();
		community(again, 1);
		assertEquals(20, ((ListView) again.findViewById(R.id.lv_fragment_scholl_listview)).getCount());
	}

	@Test
	public void favouritesListTheFollowedChannelsReloadedWhenShown() throws Exception {
		HomeActivity home = HomeTest.home(server);
		ViewPager pages = community(home, 2);
		assertTrue(home.findViewById(R.id.tv_favorite_hint).isShown());

		// Following a channel, as its page does, and remembering its newest post as read.
		UserCtl.getInstance().favorite(DOGS, null);
		SystemParams.getInstance().setString(DOGS, "554b1c40764ef66120ccbc51");
		post(1);
		pages.setCurrentItem(0);
		HomeTest.settle();
		pages.setCurrentItem(2);
		HomeTest.settle();
		assertFalse(home.findViewById(R.id.tv_favorite_hint).isShown());
		ListView followed = (ListView) home.findViewById(R.id.lv_fragment_listview);
		assertEquals(1, followed.getCount());
		View row = followed.getChildAt(0);
		assertEquals("新手养狗", ((TextView) row.findViewById(R.id.tv_home_item_title)).getText().toString());
		// One post is newer than the one read.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_home_item_statistics)).getText().toString());
		followed.performItemClick(row, 0, 0);
		assertEquals("VoteActivity " + DOGS, HomeTest.started(home));

		// A second channel, with no post read yet, shows no count, also in a row that showed the first's.
		UserCtl.getInstance().favorite("554b0a2e764ef66120ccbc42", null);
		pages.setCurrentItem(0);
		HomeTest.settle();
		pages.setCurrentItem(2);
		HomeTest.settle();
		assertEquals(2, followed.getCount());
		int feeding = "喂养问答".equals(((Category) followed.getItemAtPosition(0)).getTitle()) ? 0 : 1;
		View first = followed.getChildAt(1 - feeding);
		assertEquals("1", ((TextView) first.findViewById(R.id.tv_home_item_statistics)).getText().toString());
		followed.getAdapter().getView(feeding, first, followed);
		HomeTest.settle();
		assertEquals("", ((TextView) first.findViewById(R.id.tv_home_item_statistics)).getText().toString());
	}
}
