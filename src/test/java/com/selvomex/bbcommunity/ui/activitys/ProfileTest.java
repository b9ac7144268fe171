/*
 * Drives the profile screens through the real app against a local backend that setUp starts before
 * each test and tearDown stops after it. Each test registers PHONE, seeds the user's record, opens
 * a screen, taps through it, then reads the backend's stored user or uploaded files to see what
 * was saved. pickPicture and pickCity answer the album, crop and city-picker requests by feeding
 * result intents back into the screen's shadow, as the system would deliver them. me() needs a
 * registered user, because it looks up the record by the id UserCtl holds, and toast waits for a
 * given toast text.
 */
package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.model.SortModel;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.adapter.SortAdapter;
import com.selvomex.bbcommunity.ui.service.UploadService;
import com.selvomex.bbcommunity.ui.views.SideBar;
import com.selvomex.bbcommunity.utils.imageloader.CommonUtil;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The profile, from the app's start: the profile form, editing it, the city picker, a user's page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Every test uses the same phone number and registers it again on the backend started for that
	 * test.
	 */
	private static final String PHONE = "13700000007";

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns the signed-in user's stored record from the backend's Users collection, keyed by
	 * UserCtl's current id, so it is valid only after TestApp.register.
	 */
	private JsonObject me() {
		return server.get("Users", UserCtl.getInstance().getUserId());
	}

	/**
	 * Saves go through the backend, so the toast comes after a response; this polls until the
	 * latest toast matches exactly, for as long as TestApp.await allows.
	 */
	private void toast(String text) throws Exception {
		TestApp.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks a picture from the album and answers the crop with a bitmap the test makes. */
	private void pickPicture(Activity screen, int item) throws Exception {
		TestApp.click(screen, item);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick());
		ShadowActivity shadow = shadowOf(screen);
		// The pick comes first: the screen is expected to start the crop only once it gets the
		// pick's result, so the crop intent is read after that result is delivered.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The 300 by 300 bitmap in the "data" extra is the cropped avatar the screen receives; the
		// first test expects the uploaded avatar to be 200 wide, so it is scaled down before
		// upload.
		Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		// Empties the queue of started activities, so a later lookup in the same test does not
		// find intents left over from this exchange.
		shadow.clearNextStartedActivities();
	}

	/** Opens the city picker from screen and picks the list's row. */
	private void pickCity(Activity screen, int item, int row) throws Exception {
		// row is the list position tapped; the picker's own result code and intent are then handed
		// to screen unchanged.
		TestApp.click(screen, item);
		SelectActivity select = TestApp.open(screen, SelectActivity.class);
		ListView list = (ListView) select.findViewById(R.id.country_lvcountry);
		list.performItemClick(null, row, row);
		// The picker has to finish itself on a row tap; only then is its result forwarded.
		assertTrue(select.isFinishing());
		shadowOf(screen).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
	}

	@Test
	public void theProfileFormUploadsTheAvatarAndSavesTheUser() throws Exception {
		// The cast on the next launch depends on the app opening the profile form for a user
		// seeded with only a title.
		TestApp.register(server, PHONE);
		TestApp.setUser(server, "{\"title\": \"萌宠达人\"}");
		InfoActivity info = (InfoActivity) TestApp.launch();
		TextView save = info.btnRight;
		assertEquals("完成", save.getText().toString());
		assertEquals("返回", info.btnLeft.getText().toString());

		// Each save is tried with one field still missing, in the order the form checks them:
		// avatar, then nickname, then city, each with its own toast.
		save.performClick();
		toast("选择头像萌萌哒^_^!");
		pickPicture(info, R.id.itme_head_info);
		save.performClick();
		toast("没有昵称不靠谱!");
		TestApp.type(info, R.id.et_nickname_info, "豆豆");
		save.performClick();
		toast("无城市,不任性!");
		pickCity(info, R.id.itme_city_info, 1);
		assertEquals("上海", text(info, R.id.btn_city_info));
		TestApp.click(info, R.id.rb_girl_info);

		// With every field filled, the save moves on to HomeActivity, and the record holds the
		// nickname, "female" from rb_girl_info, the city and the image URL.
		save.performClick();
		TestApp.open(info, HomeActivity.class);
		JsonObject user = me();
		assertEquals("豆豆", user.get("nickname").getAsString());
		assertEquals("female", user.get("gender").getAsString());
		assertEquals("上海", user.getAsJsonObject("address").get("city").getAsString());
		String image = user.get("image").getAsString();
		// The stored image is a URL, and the part after its last slash is the name the server
		// filed the upload under, so "a/b/x.jpg" gives "x.jpg".
		byte[] avatar = server.upload(image.substring(image.lastIndexOf('/') + 1));
		// The crop answered with a 300-wide bitmap, so a width of 200 shows the upload was scaled.
		assertEquals(200, BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getWidth());
		assertEquals(image, UserCtl.getInstance().getUserImage());
	}

	@Test
	public void uploadServiceStartedAsTheSystemWouldUploadsAndSaves() throws Exception {
		TestApp.register(server, PHONE);
		TestApp.setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\"}");
		// An explicit intent with the updateUserInfo action; resolveService checks that the
		// manifest declares the service, so the system could start it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).setAction("updateUserInfo");
		assertEquals(UploadService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveService(intent, 0).serviceInfo.name);
		User user = new User();
		user.setNickname("阿黄");
		BitmapModel bmp = new BitmapModel();
		bmp.setBmp(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		bmp.setRemoteUrl("service-avatar.jpg");
		// The User goes in as dataKey and the BitmapModel as bitmapKey; the Parcelable cast picks
		// that putExtra overload.
		intent.putExtra("dataKey", user).putExtra("bitmapKey", (Parcelable) bmp);

		// The system hands the service a copy of the intent, marshalled as between processes.
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a Parcel and reading it back means the service gets unmarshalled
		// extras, as between processes, instead of the objects the test built.
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(parcel);
		// create and then startCommand with flags 0 and start id 1 follow the system's own calls;
		// the service must stop itself once the upload and the save are done.
		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, intent).create();
		service.startCommand(0, 1);
		toast("修改成功!");
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals("阿黄", me().get("nickname").getAsString());
		assertEquals(UserCtl.getInstance().getUserImage(), me().get("image").getAsString());
		// The remote URL set on the BitmapModel becomes the end of the stored image URL, and the
		// server holds an upload under that name.
		assertTrue(me().get("image").getAsString().endsWith("service-avatar.jpg"));
		assertNotNull(server.upload("service-avatar.jpg"));
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void editTheProfileFromTheOwnPageAndSeeItAfterARestart() throws Exception {
		TestApp.register(server, PHONE);
		// Gender and image are seeded so the test can check that an edit which never touches
		// gender keeps it.
		TestApp.setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\", \"gender\": \"female\", \"image\": \"old.jpg\"}");
		HomeActivity home = TestApp.ownPage();
		TestApp.await(() -> "豆豆".equals(text(home, R.id.tv_name_myself)));
		TestApp.click(home, R.id.iv_head_myself);
		UpdateInfoActivity update = TestApp.open(home, UpdateInfoActivity.class);
		assertEquals("豆豆", text(update, R.id.et_updateinfo_name));

		// An empty nickname and then a missing city are each refused with their own toast before
		// that field is filled.
		TestApp.type(update, R.id.et_updateinfo_name, "");
		update.btnRight.performClick();
		toast("昵称还是要的!");
		TestApp.type(update, R.id.et_updateinfo_name, "小黄");
		update.btnRight.performClick();
		toast("城市还是不能少吧!");
		pickCity(update, R.id.btn_updateinfo_city, 0);
		assertEquals("北京", text(update, R.id.btn_updateinfo_city));
		pickPicture(update, R.id.iv_updateinfo_head);
		update.btnRight.performClick();
		// The update screen finishes with result code 22; home gets that result as the system
		// would deliver it and then shows the new name.
		TestApp.await(() -> update.isFinishing());
		assertEquals(22, shadowOf(update).getResultCode());
		shadowOf(home).receiveResult(update.getIntent(), 22, shadowOf(update).getResultIntent());
		TestApp.await(() -> "小黄".equals(text(home, R.id.tv_name_myself)));
		assertEquals("female", me().get("gender").getAsString());
		String image = me().get("image").getAsString();
		assertNotNull(server.upload(image.substring(image.lastIndexOf('/') + 1)));

		// A second own page loads the profile afresh, so the name, city and image it shows must
		// come from what was saved.
		HomeActivity again = TestApp.ownPage();
		TestApp.await(() -> "小黄".equals(text(again, R.id.tv_name_myself)));
		assertEquals("北京", text(again, R.id.tv_city_myself));
		assertEquals(image, UserCtl.getInstance().getUserImage());
	}

	/**
	 * Goes from the own page to settings through its right title button, which has to read 设置.
	 */
	private SettingsActivity settings() throws Exception {
		HomeActivity home = TestApp.ownPage();
		assertEquals("设置", home.btnRight.getText().toString());
		home.btnRight.performClick();
		return TestApp.open(home, SettingsActivity.class);
	}

	private void nameInDialog(SettingsActivity settings, String name) {
		// The dialog's custom view is the EditText; the positive button submits whatever it holds,
		// including an empty string.
		TestApp.click(settings, R.id.item_nickname_setting);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theSettingsShowThePhoneEditTheProfileAndClearTheCache() throws Exception {
		TestApp.register(server, PHONE);
		TestApp.setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\", \"image\": \"old.jpg\", \"address\": {\"city\": \"上海\"}}");
		SettingsActivity settings = settings();
		assertEquals(PHONE, text(settings, R.id.tv_bindPhone_setting));
		assertEquals("上海", text(settings, R.id.iv_city_setting));

		nameInDialog(settings, "");
		toast("请填写昵称!");
		nameInDialog(settings, "阿黄");
		TestApp.await(() -> "阿黄".equals(text(settings, R.id.iv_nickname_setting)));
		pickCity(settings, R.id.item_city_setting, 2);
		TestApp.await(() -> "广州".equals(text(settings, R.id.iv_city_setting)));
		pickPicture(settings, R.id.item_head_setting);
		// The avatar change is seen first as the backend record moving off old.jpg, then as the
		// done toast.
		TestApp.await(() -> !"old.jpg".equals(me().get("image").getAsString()));
		toast("修改完成!");

		// One file is planted under the image loader's cache root and one in tempImage on external
		// storage. Both mkdirs and createNewFile must return true, so the folders must not exist
		// beforehand. Clearing must remove the cache file's folder and the temp file.
		File cached = new File(CommonUtil.getRootFilePath() + "djl/files/a/b.jpg");
		File temp = new File(Environment.getExternalStorageDirectory() + "/tempImage/c.jpg");
		assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
		assertTrue(temp.getParentFile().mkdirs() && temp.createNewFile());
		TestApp.click(settings, R.id.btn_clear_setting);
		toast("清除缓存完成!");
		assertFalse(cached.getParentFile().exists());
		assertFalse(temp.exists());

		// A newly opened settings screen must show the saved name and city.
		SettingsActivity again = settings();
		assertEquals("阿黄", text(again, R.id.iv_nickname_setting));
		assertEquals("广州", text(again, R.id.iv_city_setting));
	}

	@Test
	public void theCityPickerSortsByPinyinIndexesAndOffersTheLocatedCity() throws Exception {
		TestApp.register(server, PHONE);
		TestApp.setUser(server, "{\"title\": \"萌宠达人\"}");
		InfoActivity info = (InfoActivity) TestApp.launch();
		TestApp.click(info, R.id.itme_city_info);
		SelectActivity select = TestApp.open(info, SelectActivity.class);
		ListView list = (ListView) select.findViewById(R.id.country_lvcountry);
		SortAdapter adapter = (SortAdapter) list.getAdapter();
		// The list starts with fixed entries: position 0 is 北京市 and position 3 carries 热门, so the
		// letter-sorted cities begin at position 4.
		assertEquals("北京市", adapter.getItem(0).getName());
		assertEquals("热门", adapter.getItem(3).getSortLetters());
		String last = "A";
		int hangzhou = -1;
		for (int i = 4; i < adapter.getCount(); i++) {
			SortModel city = adapter.getItem(i);
			String letter = city.getSortLetters();
			// From position 4 on, letters never go back down, and once a # row appears every later
			// row must be # too. Starting from "A", a B row passes, and an A after a B fails.
			assertTrue(city.getName(), "#".equals(last) ? "#".equals(letter) : letter.compareTo(last) >= 0 || "#".equals(letter));
			last = letter;
			hangzhou = "杭州市".equals(city.getName()) ? i : hangzhou;
		}
		assertEquals("H", adapter.getItem(hangzhou).getSortLetters());
		// getPositionForSection takes a letter and gives the first row with it; that row shows the
		// letter in its catalog header.
		assertEquals("S", adapter.getItem(adapter.getPositionForSection('S')).getSortLetters());
		View row = adapter.getView(adapter.getPositionForSection('H'), null, list);
		assertEquals("H", ((TextView) row.findViewById(R.id.catalog)).getText().toString());

		// Touching H on the index bar shows the letter and moves the list to the first H city.
		SideBar bar = (SideBar) select.findViewById(R.id.sidrbar);
		// 7.5/27 of the height is the middle of the eighth of 27 equal slots, and the dialog text
		// then shows which letter that slot is.
		float y = bar.getHeight() * 7.5f / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("H", text(select, R.id.dialog));
		// The jump to the section is posted to the main looper, so the looper runs before the
		// first visible position is read.
		ShadowLooper.idleMainLooper();
		assertEquals(adapter.getPositionForSection('H'), list.getFirstVisiblePosition());

		// The located city, from the location stand-in's setting, goes back without its 市.
		assertEquals("上海", text(select, R.id.tv_gps_city));
		TestApp.click(select, R.id.tv_gps_city);
		// Tapping the located city finishes with result code 4386, which the form handles the same
		// way as a row pick.
		assertEquals(4386, shadowOf(select).getResultCode());
		shadowOf(info).receiveResult(select.getIntent(), 4386, shadowOf(select).getResultIntent());
		assertEquals("上海", text(info, R.id.btn_city_info));
	}

	private JsonObject record(String model, String json) {
		// Inserts the parsed JSON into the named collection and returns the record as stored, with
		// its id.
		return server.insert(model, JsonParser.parseString(json).getAsJsonObject());
	}

	@Test
	public void anotherUsersPageShowsTheUserAndPostsWhosePicturesSwipe() throws Exception {
		TestApp.register(server, PHONE);
		TestApp.setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\"}");
		HomeActivity home = (HomeActivity) TestApp.launch();
		// The other user's tags hold "doctor", and the page is expected to show 医生 as the title
		// rather than the stored 铲屎官.
		String other = record("Users", "{\"nickname\": \"阿花\", \"gender\": \"female\", \"title\": \"铲屎官\","
				+ " \"tags\": [\"doctor\"], \"image\": \"b.jpg\", \"address\": {\"city\": \"杭州\"}}").get("id").getAsString();
		record("Topics", "{\"authorId\": \"" + other + "\", \"objectType\": \"Picture\", \"body\": \"晒猫\","
				+ " \"images\": [\"p1.jpg\", \"p2.jpg\", \"p3.jpg\"]}");
		// The community's latest posts open their author's page from the author's picture.
		TestApp.click(home, R.id.rb_favorite_nav);
		// The list view is only there once the tab has been shown, so the wait checks that it
		// exists before reading its count.
		TestApp.await(() -> home.findViewById(R.id.lv_imagetext_listview) != null
				&& ((ListView) home.findViewById(R.id.lv_imagetext_listview)).getAdapter().getCount() > 0);
		ListView latest = (ListView) home.findViewById(R.id.lv_imagetext_listview);
		int mine = -1;
		// Finds the seeded post by its body; if several match, the last one wins, and if none
		// match the index stays -1 and getView fails.
		for (int i = 0; i < latest.getAdapter().getCount(); i++) {
			mine = ((TextImageVote) latest.getAdapter().getItem(i)).getBody().equals("晒猫") ? i : mine;
		}
		assertTrue(latest.getAdapter().getView(mine, null, latest).findViewById(R.id.iv_vote_image).performClick());
		ShowUserInfoActivity page = TestApp.open(home, ShowUserInfoActivity.class);
		TestApp.await(() -> "阿花".equals(text(page, R.id.tv_name_myself)));
		assertEquals("杭州", text(page, R.id.tv_city_myself));
		assertEquals("医生", text(page, R.id.tv_title_myself));
		assertEquals("1", text(page, R.id.tv_baba_myself));
		// On another user's page the order block is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.ll_order_click_myself).getVisibility());
		ListView posts = (ListView) page.findViewById(R.id.lv_myself_listView);
		TestApp.await(() -> posts.getAdapter().getCount() == 1);

		View row = posts.getAdapter().getView(0, null, posts);
		GridView grid = (GridView) row.findViewById(R.id.iv_vote_gridView);
		// Tapping the picture at position 1 opens the viewer at 2/3; moving the pager to item 2
		// shows 3/3. Deleting is hidden for another user's pictures.
		grid.performItemClick(null, 1, 1);
		ImagePlayActivity play = TestApp.open(page, ImagePlayActivity.class);
		assertEquals("2/3", play.tvTopic.getText().toString());
		((ViewPager) play.findViewById(R.id.view_pager)).setCurrentItem(2);
		assertEquals("3/3", play.tvTopic.getText().toString());
		assertEquals(View.GONE, play.findViewById(R.id.btn_pager_deletePhoto).getVisibility());
	}

	@Test
	public void theOwnPageCountsAndListsThePostsAndTheAlbumWhosePicturesDelete() throws Exception {
		TestApp.register(server, PHONE);
		TestApp.setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\", \"image\": \"a.jpg\", \"babi\": 30}");
		String me = UserCtl.getInstance().getUserId();
		// Of the two orders, only the one that is not cancelled is counted, so the page shows "1".
		record("Orders", "{\"userId\": \"" + me + "\", \"cancelled\": false}");
		record("Orders", "{\"userId\": \"" + me + "\", \"cancelled\": true}");
		record("Topics", "{\"authorId\": \"" + me + "\", \"objectType\": \"Text\", \"body\": \"我家狗狗\"}");
		String photo = record("Photos", "{\"userId\": \"" + me + "\", \"url\": \"p1.jpg\"}").get("id").getAsString();
		int vouchers;
		// The voucher count is read straight from the backend's available endpoint, so the page's
		// discount figure is compared with whatever the server returns.
		try (InputStream in = new URL(server.baseUrl() + "/api/Vouchers/available").openStream()) {
			vouchers = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonArray().size();
		}
		HomeActivity home = TestApp.ownPage();
		TestApp.await(() -> "1".equals(text(home, R.id.tv_order_myself)));
		assertEquals("30", text(home, R.id.tv_babi_myself));
		assertEquals(String.valueOf(vouchers), text(home, R.id.tv_discount_myself));
		ListView posts = (ListView) home.findViewById(R.id.lv_myself_listView);
		TestApp.await(() -> posts.getAdapter().getCount() == 1);
		assertEquals("我家狗狗", ((TextImageVote) posts.getAdapter().getItem(0)).getBody());

		home.findViewById(R.id.rl_myself_radio_myAlbum).performClick();
		// The album grid only appears once its tab is chosen, so the wait checks that it exists
		// before reading its count.
		TestApp.await(() -> home.findViewById(R.id.lv_myself_Album) != null
				&& ((GridView) home.findViewById(R.id.lv_myself_Album)).getAdapter().getCount() == 1);
		GridView album = (GridView) home.findViewById(R.id.lv_myself_Album);
		assertTrue(album.getAdapter().getView(0, null, album).findViewById(R.id.iv_item_image_album).performClick());
		ImagePlayActivity play = TestApp.open(home, ImagePlayActivity.class);
		assertEquals("1/1", play.tvTopic.getText().toString());
		TestApp.click(play, R.id.btn_pager_deletePhoto);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("删除成功！");
		assertTrue(play.isFinishing());
		assertEquals(null, server.get("Photos", photo));
	}

	/** A user with no avatar: the own page, and the page that opens for another such user, show the name. */
	@Test
	public void usersWithoutAnAvatarHaveTheirPages() throws Exception {
		TestApp.register(server, PHONE);
		TestApp.setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\"}");
		HomeActivity home = TestApp.ownPage();
		TestApp.await(() -> "豆豆".equals(text(home, R.id.tv_name_myself)));
		String other = record("Users", "{\"nickname\": \"阿花\", \"title\": \"铲屎官\"}").get("id").getAsString();
		// The page is built directly with the userId extra, the one extra another user's page is
		// opened with, for a user seeded with no image.
		ShowUserInfoActivity page = Robolectric.buildActivity(ShowUserInfoActivity.class,
				new Intent().putExtra("userId", other)).setup().get();
		TestApp.await(() -> "阿花".equals(text(page, R.id.tv_name_myself)));
	}
}
