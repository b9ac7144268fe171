/*
 * Runs the channel screen and home's community tab against a backend replacement, with a user who
 * is registered and profiled anew for each test and a second user who writes the seeded posts.
 * Posts go straight into the backend's Topics, then are reached through the UI. channel taps a
 * recommended channel on a fresh home, posts waits for rows, and row binds one adapter row and
 * lays it out so its views can be read and clicked. Results are checked on screen, in toasts, and
 * on the backend, either raw through server.get or through the HTTP API with the user's token via
 * api. tearDown also clears ShareSDK accounts, because the sharing tests add one.
 */
package com.selvomex.bbcommunity.ui.activitys;

import static com.selvomex.bbcommunity.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Category;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.ui.fragments.FavoriteFragment;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A channel's posts, opened from home: reading, voting, following, deleting, reporting, sharing. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPostsTest {

	/** 新手养狗, home's first recommended channel. */
	private static final String DOGS = "554b0a2e764ef66120ccbc41";

	private BackendServer server;
	/**
	 * Id of the second user, inserted in setUp; posts by this author must show no delete button to
	 * the signed-in user.
	 */
	private String other;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
		TestApp.register(server, "13900000010");
		// setUser also makes the app read the user again, so the profile is in place before any
		// screen starts.
		TestApp.setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\", \"image\": \"" + server.baseUrl() + "/img/me.png\"}");
		other = server.insert("Users", json("{\"nickname\": \"阿黄\", \"gender\": \"male\"}")).get("id").getAsString();
	}

	@After
	public void tearDown() {
		server.stop();
		// Keeps a QQ account that a sharing test added from reaching the next test, where a share
		// is expected to be cancelled.
		ShareSDK.clearAccounts();
	}

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	/** A post in the channel by author, as the backend stores it. */
	private String post(String author, String fields) {
		JsonObject p = json(fields);
		// channelId and authorId are set after parsing, so they override any that fields gives;
		// objectType is kept if fields sets it.
		p.addProperty("channelId", DOGS);
		p.addProperty("authorId", author);
		if (!p.has("objectType")) {
			p.addProperty("objectType", "Text");
		}
		return server.insert("Topics", p).get("id").getAsString();
	}

	/** Opens home's recommended channel at position. */
	private VoteActivity channel(final int position) throws Exception {
		// Each call launches a new home, so opening a channel twice reads its posts from the
		// backend again.
		HomeActivity home = (HomeActivity) TestApp.launch();
		final ListView list = (ListView) home.findViewById(R.id.lv_home_fragment_listview);
		// Waits for more rows than position, so the click lands on a loaded channel.
		TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(null, position, 0);
		return TestApp.open(home, VoteActivity.class);
	}

	private static ListView posts(VoteActivity vote, final int atLeast) throws Exception {
		final ListView list = (ListView) vote.findViewById(R.id.lv_imagetext_listview);
		// Header rows are subtracted, so atLeast counts posts only; with atLeast 0 this waits only
		// until the adapter can be read.
		TestApp.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() >= atLeast);
		return list;
	}

	/** The post at index as the list binds it, laid out 480 px wide. */
	private static View row(ListView list, int index) {
		// index counts posts, not list rows: the header count is added, so with one header
		// row(list, -1) binds the header, which holds the channel's counters and cover.
		return lay(list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list));
	}

	private static View lay(View row) {
		// Exact width and unspecified height let the row take its natural height; the long-text
		// toggle is checked again after lay, once its click has changed the text.
		row.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		return row;
	}

	/** The community tab's page at position, as home shows it. */
	private static Fragment community(int position) throws Exception {
		HomeActivity home = (HomeActivity) TestApp.launch();
		// The community tab must be showing before its pager is read.
		TestApp.click(home, R.id.rb_favorite_nav);
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager_home);
		pager.setCurrentItem(position);
		ShadowLooper.idleMainLooper();
		return (Fragment) pager.getAdapter().instantiateItem(pager, position);
	}

	/** The community tab's favourites page. */
	private static ListView favourites() throws Exception {
		// Asserting the page type makes a reordered pager fail here rather than in a list check.
		Fragment page = community(2);
		assertTrue(page instanceof FavoriteFragment);
		return (ListView) page.getView().findViewById(R.id.lv_fragment_listview);
	}

	/** A record as the backend's API shows it to the signed-in user. */
	private JsonElement api(String path) throws Exception {
		// Appends the token with & when path already has a query and with ? otherwise: "reports"
		// gives /api/reports?access_token=…, while "a?b=1" gives /api/a?b=1&access_token=….
		URL url = new URL(server.baseUrl() + "/api/" + path + (path.contains("?") ? "&" : "?") + "access_token="
				+ UserCtl.getInstance().getAccessToken());
		try (InputStream in = url.openStream()) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
	}

	private int babi() {
		// Read raw from the backend's Users record, so scoring is checked where it is stored, not
		// in the app's copy.
		return server.get("Users", UserCtl.getInstance().getUserId()).get("babi").getAsInt();
	}

	private static void pushUpAtTheEnd(ListView list, View refreshLayout) {
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		// Down at y 400 and up at y 100 on the pull-to-refresh layout is an upward swipe of 300
		// px, taken at the list's end as a request for the next page.
		refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void aChannelShowsItsPostsNewestFirstPagedWithPicturesChoicesAndLongText() throws Exception {
		// Ten text posts, then a picture post and a poll; newest first, so row 0 is the poll, row
		// 1 the pictures and row 2 the last text post.
		for (int i = 1; i <= 10; i++) {
			post(other, "{\"body\": \"第" + i + "坨\"}");
		}
		String img = server.baseUrl() + "/img/";
		post(other, "{\"objectType\": \"Picture\", \"body\": \"一\\n二\\n三\\n四\\n五\", \"images\": [\"" + img + "a.png\", \""
				+ img + "b.png\", \"" + img + "c.png\"]}");
		post(other, "{\"objectType\": \"Poll\", \"body\": \"几顿？\", \"choices\": [{\"body\": \"一顿\"}, {\"body\": \"两顿\"}]}");
		VoteActivity vote = channel(0);
		assertEquals("新手养狗", text(vote.getWindow().getDecorView(), R.id.tv_topic_title));
		ListView list = posts(vote, 10);
		// The first page holds ten posts; one is subtracted for the header row.
		assertEquals(10, list.getAdapter().getCount() - 1);
		// 13 is the twelve inserted posts plus one the backend already held, which the second page
		// brings in as item 13.
		assertEquals("13", text(row(list, -1), R.id.tv_baba_header));

		View poll = row(list, 0);
		ListView choices = (ListView) poll.findViewById(R.id.lv_vote_listView);
		assertEquals(View.VISIBLE, choices.getVisibility());
		assertEquals(2, choices.getAdapter().getCount());
		assertEquals("阿黄", text(poll, R.id.iv_vote_userName));

		View pictures = row(list, 1);
		GridView grid = (GridView) pictures.findViewById(R.id.iv_vote_gridView);
		assertEquals(3, grid.getAdapter().getCount());
		// The third picture: the viewer must open at position 2 with all three URLs.
		grid.performItemClick(null, 2, 0);
		ImagePlayActivity play = TestApp.open(vote, ImagePlayActivity.class);
		assertEquals(2, play.getIntent().getIntExtra("position", -1));
		assertEquals(3, play.getIntent().getStringArrayListExtra("arrayPicture").size());

		// Long text is cut to three lines until 全文 is tapped.
		View toggle = ((ViewGroup) pictures.findViewById(R.id.iv_vote_imageContent)).getChildAt(1);
		assertEquals("全文", ((TextView) toggle).getText().toString());
		assertTrue(toggle.performClick());
		lay(pictures);
		assertEquals("收起", ((TextView) toggle).getText().toString());

		// The third row is the newest text post, because the tenth was inserted last.
		View third = ((ViewGroup) row(list, 2).findViewById(R.id.iv_vote_textContent)).getChildAt(0);
		assertEquals("第10坨", ((TextView) third).getText().toString());

		// Pushing up at the end of the list loads the older posts after the last one held.
		View ptr = vote.findViewById(R.id.pull_vote_view1);
		pushUpAtTheEnd(list, ptr);
		// The second page brings the remaining three posts: 10 + 3 = 13.
		posts(vote, 13);
		assertEquals("幼犬第一周", ((TextImageVote) list.getAdapter().getItem(13)).getTitle());
		pushUpAtTheEnd(list, ptr);
		TestApp.await(() -> "没有更多啦~".equals(ShadowToast.getTextOfLatestToast()));

		// Pulling down at the top reloads the newest page.
		post(other, "{\"body\": \"新来的\"}");
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		// A downward drag from y 100 to 900 at the list's top, which the layout takes as a pull to
		// reload.
		for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 100, move[1], 0));
		}
		// 11 is the header plus one fresh page of ten, which replaces the 13 rows held; the new
		// post becomes the first after the header.
		TestApp.await(() -> list.getAdapter().getCount() == 11);
		assertEquals("新来的", ((TextImageVote) list.getAdapter().getItem(1)).getBody());
	}

	@Test
	public void votingOnAPostOrAPollChoiceCountsOnScreenAndOnTheBackend() throws Exception {
		String text = post(other, "{\"body\": \"求铲\"}");
		String poll = post(other, "{\"objectType\": \"Poll\", \"body\": \"几顿？\", \"choices\": [{\"body\": \"一顿\"}, {\"body\": \"两顿\"}]}");
		VoteActivity vote = channel(0);
		ListView list = posts(vote, 3);
		CheckBox praise = (CheckBox) row(list, 1).findViewById(R.id.cb_vote_btnClickPraise);
		assertEquals("0", praise.getText().toString());
		assertTrue(praise.performClick());
		// Binds the row again, so the check reads what the adapter now holds for the post rather
		// than the state of the clicked view.
		praise = (CheckBox) row(list, 1).findViewById(R.id.cb_vote_btnClickPraise);
		assertEquals("1", praise.getText().toString());
		assertFalse(praise.isEnabled());
		// The backend is polled through the API, because the vote is sent asynchronously after the
		// screen has already updated.
		TestApp.await(() -> api("Topics/" + text).getAsJsonObject().get("voteCount").getAsInt() == 1);

		((ListView) row(list, 0).findViewById(R.id.lv_vote_listView)).performItemClick(null, 1, 0);
		assertEquals("1", text(row(list, 0), R.id.tv_vote_number));
		TestApp.await(() -> api("Topics/" + poll).getAsJsonObject().getAsJsonArray("choices").get(1)
				.getAsJsonObject().get("voteCount").getAsInt() == 1);

		// The channel read again shows both votes as the user's.
		list = posts(channel(0), 3);
		assertFalse(row(list, 1).findViewById(R.id.cb_vote_btnClickPraise).isEnabled());
		assertEquals("1", text(row(list, 1), R.id.cb_vote_btnClickPraise));
		assertEquals("1", text(row(list, 0), R.id.tv_vote_number));
	}

	@Test
	public void followingAChannelListsItInFavouritesAndUnfollowingDropsIt() throws Exception {
		VoteActivity vote = channel(0);
		ListView list = posts(vote, 1);
		// The same title button follows here and unfollows further down.
		TestApp.click(vote, R.id.tv_right_title);
		TestApp.await(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		TestApp.await(() -> "1".equals(text(row(list, -1), R.id.tv_fav_header)));
		assertEquals(1, api("Users/" + UserCtl.getInstance().getUserId() + "/subscribing").getAsJsonArray().size());
		// favourites launches another home; the channel screen and its list stay in use for the
		// unfollow below.
		ListView followed = favourites();
		TestApp.await(() -> followed.getAdapter().getCount() == 1);
		assertEquals("新手养狗", ((Category) followed.getAdapter().getItem(0)).getDisplayName());

		TestApp.click(vote, R.id.tv_right_title);
		TestApp.await(() -> "已取消收藏!".equals(ShadowToast.getTextOfLatestToast()));
		TestApp.await(() -> "0".equals(text(row(list, -1), R.id.tv_fav_header)));
		assertEquals(0, api("Users/" + UserCtl.getInstance().getUserId() + "/subscribing").getAsJsonArray().size());
		ListView none = favourites();
		// Waiting for a count of 0 would pass before any load, so the looper is idled once before
		// the empty list is asserted.
		ShadowLooper.idleMainLooper();
		assertEquals(0, none.getAdapter().getCount());
	}

	/** Taps delete on the list's first post, confirms, and waits until the list is one shorter. */
	private static void deleteFirst(final ListView list) throws Exception {
		// Count taken before the delete, so the wait below can tell when exactly one row has gone.
		final int count = list.getAdapter().getCount();
		View first = row(list, 0);
		// A hidden message button marks the first row as the user's own post.
		assertEquals(View.GONE, first.findViewById(R.id.iv_vote_btnMessage).getVisibility());
		assertTrue(first.findViewById(R.id.iv_vote_btnDelete).performClick());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.await(() -> list.getAdapter().getCount() == count - 1);
	}

	@Test
	public void onlyOnesOwnPostOffersDeleteInTheChannelTheMomentsAndTheOwnPage() throws Exception {
		String me = UserCtl.getInstance().getUserId();
		post(other, "{\"body\": \"别人的\"}");
		String inChannel = post(me, "{\"body\": \"我的\"}");
		VoteActivity vote = channel(0);
		ListView list = posts(vote, 3);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_vote_btnDelete).getVisibility());
		// The other user's post shows the message button instead of delete.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_vote_btnMessage).getVisibility());
		deleteFirst(list);
		// Index 1 is the first post after the header, so the remaining post has moved up.
		assertEquals("别人的", ((TextImageVote) list.getAdapter().getItem(1)).getBody());
		// server.get returns null once the backend has dropped the record.
		assertNull(server.get("Topics", inChannel));

		String inMoments = post(me, "{\"body\": \"动态里的\"}");
		ListView latest = (ListView) community(0).getView().findViewById(R.id.lv_imagetext_listview);
		TestApp.await(() -> latest.getAdapter().getCount() > 1);
		deleteFirst(latest);
		assertNull(server.get("Topics", inMoments));

		String onPage = post(me, "{\"body\": \"主页里的\"}");
		HomeActivity home = TestApp.ownPage();
		ListView mine = (ListView) home.findViewById(R.id.fl_myself_container_root).findViewById(R.id.lv_myself_listView);
		// By now the page post is the only post left by this user, since the other two have been
		// deleted.
		TestApp.await(() -> mine.getAdapter().getCount() == 1);
		deleteFirst(mine);
		assertNull(server.get("Topics", onPage));
	}

	/** Reports the post at index with the reason button, from the screen's report popup. */
	private static void report(VoteActivity vote, ListView list, int index, int reason) throws Exception {
		assertTrue(row(list, index).findViewById(R.id.btn_vote_btnExpand).performClick());
		// The report item sits in the latest popup window, which the expand button has just
		// opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_item_report).performClick();
		ReportActivity report = TestApp.open(vote, ReportActivity.class);
		((RadioButton) report.findViewById(reason)).setChecked(true);
		TestApp.click(report, R.id.tv_right_title);
		TestApp.await(() -> report.isFinishing());
		assertEquals("已举报!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportingPostsSendsEachOnesIdTheReasonAndTheScreenshot() throws Exception {
		String first = post(other, "{\"body\": \"广告\"}");
		String second = post(other, "{\"body\": \"又是广告\"}");
		VoteActivity vote = channel(0);
		ListView list = posts(vote, 3);
		// Row 1 is the older of the two posts, first.
		report(vote, list, 1, R.id.rg_report_groupButton_2);
		JsonObject sent = api("reports").getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("advert", sent.get("reason").getAsString());
		assertEquals(first, sent.get("sourceId").getAsString());
		// The test expects this source type for the reported post, whatever its objectType.
		assertEquals("Picture", sent.get("sourceType").getAsString());
		String image = sent.get("image").getAsString();
		assertTrue(image.startsWith(server.baseUrl() + "/img/"));
		// The file name after the last slash is looked up among the server's uploads; a non-empty
		// body shows that the screenshot arrived.
		assertTrue(server.upload(image.substring(image.lastIndexOf('/') + 1)).length > 0);

		// A second report from the same screen is about the post it was opened on.
		report(vote, list, 0, R.id.rg_report_groupButton_5);
		sent = api("reports").getAsJsonArray().get(1).getAsJsonObject();
		assertEquals(second, sent.get("sourceId").getAsString());
		assertEquals("others", sent.get("reason").getAsString());
	}

	@Test
	public void sharingAPostScoresOnlyWhenThePlatformCompletes() throws Exception {
		post(other, "{\"body\": \"分享我\"}");
		VoteActivity vote = channel(0);
		ListView list = posts(vote, 2);
		int before = babi();
		// No platform account: the share is cancelled and nothing is scored.
		assertTrue(row(list, 0).findViewById(R.id.iv_vote_btnShare).performClick());
		ShadowLooper.idleMainLooper();
		assertEquals(before, babi());

		// With a QQ account set, the share completes, and only then are 5 points added.
		ShareSDK.setAccount(QQ.NAME, "qq-openid-9", "小豆", "M", "", "tok", 7200, "", Collections.<String, String>emptyMap());
		assertTrue(row(list, 0).findViewById(R.id.iv_vote_btnShare).performClick());
		TestApp.await(() -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 5, babi());
	}

	@Test
	public void aCampaignChannelsCoverOpensItsPage() throws Exception {
		VoteActivity vote = channel(2);
		ListView list = posts(vote, 0);
		// The cover becomes clickable only once the campaign's data has loaded, so the click waits
		// for its listener.
		TestApp.await(() -> row(list, -1).findViewById(R.id.iv_head_image).hasOnClickListeners());
		assertTrue(row(list, -1).findViewById(R.id.iv_head_image).performClick());
		HTMLWebActivity page = TestApp.open(vote, HTMLWebActivity.class);
		// The campaign's HTML travels to the page in the intent, not by URL.
		assertEquals("<p>活动期间晒出美容照片即可参加。</p>", page.getIntent().getStringExtra("htmlContent"));
		assertEquals("夏日美容季", text(page.getWindow().getDecorView(), R.id.tv_topic_title));
	}

	@Test
	public void aWebBannerOpensItsFormPageWhoseLinksShareTheResultOrOpenTheCoins() throws Exception {
		Fragment school = community(1);
		ViewPager banners = (ViewPager) school.getView().findViewById(R.id.vp);
		// The square's third banner is the quiz's web page.
		TestApp.await(() -> ((View) banners.getAdapter().instantiateItem(banners, 2)).hasOnClickListeners());
		assertTrue(((View) banners.getAdapter().instantiateItem(banners, 2)).performClick());
		FormWebActivity form = TestApp.open(school.getActivity(), FormWebActivity.class);
		assertEquals("挑战学粑", text(form.getWindow().getDecorView(), R.id.tv_topic_title));
		WebView web = (WebView) form.findViewById(R.id.wv_agreement);
		UserCtl user = UserCtl.getInstance();
		// The page URL carries the token, the user id and app=1 as query parameters.
		assertEquals(server.baseUrl() + "/img/seed/quiz.html?access_token=" + user.getAccessToken() + "&user_id="
				+ user.getUserId() + "&app=1", shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// This link is not loaded in the web view; it starts the coins screen.
		client.shouldOverrideUrlLoading(web, "http://www.qq.com/");
		assertEquals(MyBabiActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		int before = babi();
		ShareSDK.setAccount(QQ.NAME, "qq-openid-9", "小豆", "M", "", "tok", 7200, "", Collections.<String, String>emptyMap());
		// A link whose to parameter points at a result page shares the result, which scores 5 once
		// the platform completes.
		client.shouldOverrideUrlLoading(web, "http://www.baidu.com/s?to=http://quiz.example/tab/result");
		TestApp.await(() -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 5, babi());
		// Any other URL loads in the web view itself.
		client.shouldOverrideUrlLoading(web, server.baseUrl() + "/img/seed/next.html");
		assertEquals(server.baseUrl() + "/img/seed/next.html", shadowOf(web).getLastLoadedUrl());
	}
}
