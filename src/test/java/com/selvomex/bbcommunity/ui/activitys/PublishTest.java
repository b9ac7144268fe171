/*
 * Drives the app end to end under Robolectric, against a BackendServer that is started fresh for
 * each test and stopped after it. Each test publishes a post through the real screens and then
 * reads it back from the channel's list. The helpers chain the screens together: channel taps a
 * home list row and opens the VoteActivity it starts, and publish taps the title bar button and
 * waits for the screen to finish. result delivers a finished screen's result to the screen that
 * started it, and newest waits until the published body appears. uploaded fetches the backend's
 * stored bytes for an image address and compares the decoded picture with the source file.
 */
package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.album.ImageGridActivity;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.model.Choice;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.ui.views.FlowRadioGroup;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Publishing from the app's start: an image-text post from the photo editor into the channel
 * whose tag is chosen, one from a channel with pictures from the album, and a vote post; each then
 * shows in its channel's VoteActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/**
	 * Channel id that the posts in the first two tests must carry; the first reaches it through
	 * the tag 萌宠晒图, the second through the home list's row 1.
	 */
	private static final String PHOTOS = "554b0a2e764ef66120ccbc43";

	/**
	 * Set in setUp and stopped in tearDown, so each test has its own backend; uploaded also reads
	 * stored images from it.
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

	/** Opens the channel at position of a list in home. */
	private static VoteActivity channel(Activity home, int list, int position) throws Exception {
		ListView channels = (ListView) home.findViewById(list);
		// The rows arrive asynchronously from the backend, so the wait needs a non-null adapter
		// holding more than position rows; position 1, for example, needs at least two rows before
		// the click.
		TestApp.await(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > position);
		// The view argument is null, and position serves as both the position and the id.
		channels.performItemClick(null, position, position);
		return TestApp.open(home, VoteActivity.class);
	}

	/** The post the channel shows first, once the channel has loaded it. */
	private static TextImageVote newest(VoteActivity channel, String body) throws Exception {
		ListView posts = (ListView) channel.findViewById(R.id.lv_imagetext_listview);
		// The newest post is read at index 1, and the wait holds until that item's body equals the
		// published one, so an older post in that place does not end the wait.
		TestApp.await(() -> posts.getAdapter().getCount() > 1
				&& body.equals(((TextImageVote) posts.getAdapter().getItem(1)).getBody()));
		return (TextImageVote) posts.getAdapter().getItem(1);
	}

	/** Taps the title bar's publish button and waits until the screen has done. */
	private static void publish(Activity screen) throws Exception {
		TestApp.click(screen, R.id.tv_right_title);
		// Only a publish that passes the screen's checks finishes it; a refusal such as a
		// validation toast leaves the screen open, so this wait does not end.
		TestApp.await(() -> screen.isFinishing());
	}

	/** Hands the result of the finished screen sub back to from, as the system would. */
	private static void result(Activity from, Activity sub) {
		// Robolectric does not deliver results between activities by itself; this replays sub's
		// result code and data into from's onActivityResult, matched by the intent that started
		// sub.
		shadowOf(from).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
	}

	/**
	 * Whether the picture behind an uploaded image's address, as the backend keeps it, is the
	 * file's (the upload encodes it again): its size, and the colours of its two halves.
	 */
	private boolean uploaded(String url, String file) {
		// The last path segment of the address is the key server.upload takes, so a url ending in
		// /abc.jpg looks up abc.jpg.
		byte[] bytes = server.upload(url.substring(url.lastIndexOf('/') + 1));
		Bitmap up = BitmapFactory.decodeByteArray(bytes, 0, bytes.length), given = BitmapFactory.decodeFile(file);
		// Two sample points on the middle row, one in each half: a quarter and three quarters
		// across, so a 40-wide picture is sampled at x 10 and x 30.
		int w = given.getWidth(), y = given.getHeight() / 2;
		// The size must match exactly, but the colours need only be near, because the upload
		// encodes the picture again.
		return up.getWidth() == w && up.getHeight() == given.getHeight() && near(up.getPixel(w / 4, y), given.getPixel(w / 4, y))
				&& near(up.getPixel(w * 3 / 4, y), given.getPixel(w * 3 / 4, y));
	}

	private static boolean near(int a, int b) {
		// Each channel may differ by at most 15: 0x00 against 0x0f passes, against 0x10 fails.
		return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 16;
	}

	/**
	 * Compares each button's text exactly and returns false for an empty group.
	 */
	private static boolean hasTag(FlowRadioGroup tags, String name) {
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (name.equals(((RadioButton) tags.getChildAt(i)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aPostFromTheEditorGoesToTheChannelOfItsTag() throws Exception {
		TestApp.picture(Color.GREEN);
		BeautifyActivity editor = TestApp.editor(server, "13900000013");
		// The tags are six channels that the backend picks at random; publishing needs one. The
		// screen is opened again until 萌宠晒图 is among them.
		PublishImageTextActivity publish;
		FlowRadioGroup tags;
		do {
			// Each pass leaves the editor for a new publish screen, so the tags are fetched again.
			TestApp.click(editor, R.id.tv_right_title);
			publish = TestApp.open(editor, PublishImageTextActivity.class);
			FlowRadioGroup shown = (FlowRadioGroup) publish.findViewById(R.id.rg_push_vote_group);
			// Waiting for all six buttons keeps hasTag from judging a group that is only partly
			// filled.
			TestApp.await(() -> shown.getChildCount() == 6);
			tags = shown;
		} while (!hasTag(tags, "萌宠晒图"));
		// Path of the editor's output picture handed to the publish screen, kept so the upload can
		// be compared with it.
		String shot = publish.getIntent().getStringArrayListExtra("imagesUrl").get(0);
		TestApp.type(publish, R.id.tv_pusimgtext_voteTitle, "晒一晒我家豆豆");
		TestApp.click(publish, R.id.tv_right_title);
		// A title is typed but no tag is checked, so publishing is refused with this toast.
		assertEquals("请选择一个热门频道", ShadowToast.getTextOfLatestToast());
		// Clicks the button whose text is the wanted tag; the loop above has already shown that it
		// is present.
		for (int i = 0; i < tags.getChildCount(); i++) {
			if ("萌宠晒图".equals(((RadioButton) tags.getChildAt(i)).getText().toString())) {
				tags.getChildAt(i).performClick();
			}
		}
		publish(publish);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The flow closes and home opens the community.
		assertTrue(editor.isFinishing());
		// The cast holds only if launch opens home for this signed-in user.
		HomeActivity home = (HomeActivity) TestApp.launch();
		assertEquals("社区", ((TextView) home.findViewById(R.id.tv_topic_title)).getText().toString());

		// Row 1 of the home list is the channel the tag chose, as the PHOTOS check below confirms.
		TextImageVote post = newest(channel(home, R.id.lv_home_fragment_listview, 1), "晒一晒我家豆豆");
		assertEquals(PHOTOS, post.getChannelId());
		assertEquals(1, post.getImages().size());
		// The single image must be the editor's shot itself, not just any picture.
		assertTrue(uploaded(post.getImages().get(0), shot));
	}

	@Test
	public void aPostFromAChannelTakesItsPicturesFromTheAlbum() throws Exception {
		String photo = TestApp.picture(Color.YELLOW);
		VoteActivity channel = channel(TestApp.home(server, "13900000014"), R.id.lv_home_fragment_listview, 1);
		TestApp.click(channel, R.id.btn_imagetext_publish);
		PublishImageTextActivity publish = TestApp.open(channel, PublishImageTextActivity.class);
		TestApp.click(publish, R.id.tv_right_title);
		assertEquals("至少选择一张照片!", ShadowToast.getTextOfLatestToast());

		// The last cell adds pictures: the photo dialog's album, several at once through Bimp.
		GridView grid = (GridView) publish.findViewById(R.id.gv_pusimgtext_gridview);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(dialog.findViewById(R.id.item_popupwindows_Photo).performClick());
		ImageGridActivity album = TestApp.open(publish, ImageGridActivity.class);
		((GridView) album.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		TestApp.click(album, R.id.tv_right_title);
		result(publish, album);
		assertEquals(2, grid.getAdapter().getCount());

		TestApp.type(publish, R.id.tv_pusimgtext_voteTitle, "今天去公园");
		publish(publish);
		result(channel, publish);
		TextImageVote post = newest(channel, "今天去公园");
		assertEquals(PHOTOS, post.getChannelId());
		assertTrue(uploaded(post.getImages().get(0), photo));
	}

	@Test
	public void aTextChannelTakesTextAlone() throws Exception {
		VoteActivity channel = channel(TestApp.home(server, "13900000017"), R.id.lv_home_fragment_listview, 0);
		TestApp.click(channel, R.id.btn_imagetext_publish);
		PublishImageTextActivity publish = TestApp.open(channel, PublishImageTextActivity.class);
		assertEquals(View.GONE, publish.findViewById(R.id.gv_pusimgtext_gridview).getVisibility());
		TestApp.click(publish, R.id.tv_right_title);
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		TestApp.type(publish, R.id.tv_pusimgtext_voteTitle, "第一次洗澡要注意水温");
		publish(publish);
		result(channel, publish);
		assertEquals(null, newest(channel, "第一次洗澡要注意水温").getImages());
	}

	@Test
	public void aVotePostShowsWithItsChoicesAndCanBeVotedOn() throws Exception {
		Activity home = TestApp.home(server, "13900000015");
		TestApp.click(home, R.id.rb_favorite_nav);
		TestApp.await(() -> home.findViewById(R.id.viewPager_home) != null
				&& ((ViewPager) home.findViewById(R.id.viewPager_home)).getAdapter() != null);
		((ViewPager) home.findViewById(R.id.viewPager_home)).setCurrentItem(1);
		TestApp.await(() -> home.findViewById(R.id.lv_fragment_scholl_listview) != null);
		// The school's second channel takes votes.
		VoteActivity channel = channel(home, R.id.lv_fragment_scholl_listview, 1);
		TestApp.click(channel, R.id.btn_imagetext_publish);
		PublishVoteActivity publish = TestApp.open(channel, PublishVoteActivity.class);

		TestApp.click(publish, R.id.tv_right_title);
		assertEquals("投票标题不能为空!", ShadowToast.getTextOfLatestToast());
		TestApp.type(publish, R.id.tv_publish_voteTitle, "狗粮还是自制饭？");
		TestApp.type(publish, R.id.et_publish_TabOne, "狗粮");
		TestApp.click(publish, R.id.tv_right_title);
		assertEquals("至少填写两个选项!", ShadowToast.getTextOfLatestToast());
		TestApp.type(publish, R.id.et_publish_TabTwo, "自制饭");
		TestApp.click(publish, R.id.btn_publish_addLayout);
		TestApp.type(publish, R.id.et_publish_TabThree, "都吃");
		publish(publish);
		assertEquals(VoteActivity.FORRESULT_VOTE, shadowOf(publish).getResultCode());
		result(channel, publish);

		TextImageVote post = newest(channel, "狗粮还是自制饭？");
		List<Choice> choices = post.getChoices();
		assertEquals(3, choices.size());
		assertEquals("都吃", choices.get(2).getBody());
		ListView posts = (ListView) channel.findViewById(R.id.lv_imagetext_listview);
		ListView buttons = (ListView) posts.getAdapter().getView(1, null, posts).findViewById(R.id.lv_vote_listView);
		assertEquals(3, buttons.getAdapter().getCount());
		buttons.performItemClick(null, 1, 1);
		TestApp.await(() -> post.isVoted());

		// The channel opened again shows the vote.
		VoteActivity again = Robolectric.buildActivity(VoteActivity.class, channel.getIntent()).setup().get();
		TextImageVote voted = newest(again, "狗粮还是自制饭？");
		assertTrue(voted.isVoted());
		assertEquals(1, voted.getChoices().get(1).getVoteCount());
		assertEquals(0, voted.getChoices().get(0).getVoteCount());
	}
}
