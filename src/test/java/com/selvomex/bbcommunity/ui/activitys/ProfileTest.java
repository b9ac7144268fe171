package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.service.UploadService;
import com.selvomex.bbcommunity.ui.activitys.base.BasicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The profile, from the app's start: the profile form, editing it, the city picker, a user's page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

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

	private JsonObject me() {
		return server.get("Users", UserCtl.getInstance().getUserId());
	}

	private void toast(String text) throws Exception {
		TestApp.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks a picture from the album and answers the crop with a bitmap the test makes. */
	private void pickPicture(Activity screen, int item) throws Exception {
		TestApp.click(screen, item);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick());
		ShadowActivity shadow = shadowOf(screen);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		shadow.clearNextStartedActivities();
	}

	/** Opens the city picker from screen and picks the list's row. */
	private void pickCity(Activity screen, int item, int row) throws Exception {
		TestApp.click(screen, item);
		SelectActivity select = TestApp.open(screen, SelectActivity.class);
		ListView list = (ListView) select.findViewById(R.id.country_lvcountry);
		list.performItemClick(null, row, row);
		assertTrue(select.isFinishing());
		shadowOf(screen).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
	}

	@Test
	public void theProfileFormUploadsTheAvatarAndSavesTheUser() throws Exception {
		TestApp.register(server, PHONE);
		TestApp.setUser(server, "{\"title\": \"萌宠达人\"}");
		InfoActivity info = (InfoActivity) TestApp.launch();
		TextView save = info.btnRight;
		assertEquals("完成", save.getText().toString());
		assertEquals("返回", info.btnLeft.getText().toString());

		save.performClick();
		toast("选择头像萌萌哒^_^!");
		pickPicture(info, R.id.itme_head_info);
		save.performClick();
		toast("没有昵称不靠谱!");
		TestApp.type(info, R.id.et_nickname_info, "豆豆");
		save.performClick();
		toast("无城市,不任性!");
		pickCity(info, R.id.itme_city_info, 1);
		assertEquals("上海", ((TextView) info.findViewById(R.id.btn_city_info)).getText().toString());
		TestApp.click(info, R.id.rb_girl_info);

		save.performClick();
		TestApp.open(info, HomeActivity.class);
		JsonObject user = me();
		assertEquals("豆豆", user.get("nickname").getAsString());
		assertEquals("female", user.get("gender").getAsString());
		assertEquals("上海", user.getAsJsonObject("address").get("city").getAsString());
		String image = user.get("image").getAsString();
		byte[] avatar = server.upload(image.substring(image.lastIndexOf('/') + 1));
		assertEquals(200, BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getWidth());
		assertEquals(image, UserCtl.getInstance().getUserImage());
	}

	@Test
	public void uploadServiceStartedAsTheSystemWouldUploadsAndSaves() throws Exception {
		TestApp.register(server, PHONE);
		TestApp.setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\"}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).setAction("updateUserInfo");
		assertEquals(UploadService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveService(intent, 0).serviceInfo.name);
		User user = new User();
		user.setNickname("阿黄");
		BitmapModel bmp = new BitmapModel();
		bmp.setBmp(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		bmp.setRemoteUrl("service-avatar.jpg");
		intent.putExtra("dataKey", user).putExtra("bitmapKey", (Parcelable) bmp);

		// The system hands the service a copy of the intent, marshalled as between processes.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(parcel);
		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, intent).create();
		service.startCommand(0, 1);
		toast("修改成功!");
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals("阿黄", me().get("nickname").getAsString());
		assertEquals(UserCtl.getInstance().getUserImage(), me().get("image").getAsString());
		assertTrue(me().get("image").getAsString().endsWith("service-avatar.jpg"));
		assertNotNull(server.upload("service-avatar.jpg"));
	}
}
