/*
 * Exercises pet screens through the same clicks a user makes: the pet list reached from settings,
 * AddPetActivity for adding, editing and deleting, and the pet strip on the booking screen.
 * Robolectric does not hand a finished screen's result to its starter or run real pickers, so the
 * helpers do it themselves. back() passes the result on, pickSecondOnWheel drags a wheel with
 * touch events, and pickPhoto answers the pick and crop requests with a picture it writes. fillPet
 * walks the add form field by field, and can assert each validation toast before the field it
 * names is filled.
 */
package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.PetInfoModel;

import java.io.File;
import java.io.FileOutputStream;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Pets, from the settings that home's own tab opens: adding, editing, deleting and listing them. */
@RunWith(RobolectricTestRunner.class)
public class PetsTest {

	/**
	 * Started fresh for each test.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
		// Every test signs in the same profiled user on its own backend.
		TestApp.profiledUser(server, "13800000012");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Home, its own tab, the settings button, then the pet list. */
	private PetInfoListActivity petList() throws Exception {
		// HomeActivity is the first screen for a profiled user, hence the cast.
		HomeActivity home = (HomeActivity) TestApp.launch();
		TestApp.click(home, R.id.rb_myself_nav);
		TestApp.click(home, R.id.tv_right_title);
		SettingsActivity settings = TestApp.open(home, SettingsActivity.class);
		TestApp.click(settings, R.id.btn_babi_setting);
		return TestApp.open(settings, PetInfoListActivity.class);
	}

	/** Hands the result that screen finished with back to from, which started it for a result. */
	private static void back(Activity from, Activity screen) {
		// The screen must already be finishing. Its own intent stands for the request, and its
		// result code and data go to from's onActivityResult.
		ShadowActivity s = shadowOf(screen);
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(screen.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	/** Drags the row's wheel up one item, as a finger would, and confirms: its second item. */
	private static void pickSecondOnWheel(Activity screen, int row) {
		// The click posts the wheel dialog, and idling the main looper lets it show before it is
		// read.
		TestApp.click(screen, row);
		ShadowLooper.idleMainLooper();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView wheel = (WheelView) shadowOf(dialog).getView();
		// The drag starts at the wheel's centre and ends up pixels higher. For a wheel 100 px
		// high, up is 10 + 20 = 30.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, up = 10 + wheel.getHeight() / 5;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A short first move, then the longer one, is how a finger's drag arrives.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - up, 0));
		// The release is at the last move's point and 1900 ms after it.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - up, 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the confirm, so the picked value is on the form before
		// the next step.
		ShadowLooper.idleMainLooper();
	}

	/** An album photo as the screen asks for one: picked, then cropped into the file it names (a picture the test makes). */
	private static void pickPhoto(Activity screen) throws Exception {
		// The photo cell opens a popup window, and its Photo entry starts the album pick.
		TestApp.click(screen, R.id.item_image_add_pet);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity shadow = shadowOf(screen);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(Environment.getExternalStorageDirectory(), "pet.png");
		// The pick is answered with a file Uri, after which the screen asks for a crop.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(200, 120, 40));
		// The crop request names its output file in EXTRA_OUTPUT, and the test writes a 16x16
		// solid JPEG there, making parent folders first.
		Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		new File(output.getPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Answering the crop with RESULT_OK lets the screen read the picture from the file it
		// named.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputFormat", "JPEG"));
	}

	/** With checks, saving first stops at the form's check that toast names, and nothing is saved. */
	private static void check(AddPetActivity add, boolean checks, String toast) {
		// Without checks nothing is clicked, so the form is filled without any validation toasts.
		if (checks) {
			TestApp.click(add, R.id.btn_submit_add_pet);
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
			assertFalse(add.isFinishing());
		}
	}

	/**
	 * Fills the add-pet form: the name, the wheels' second gender and breed, a birthday, a weight
	 * and a photo; with checks, each of the form's checks is tried on the way.
	 */
	private static void fillPet(AddPetActivity add, String name, boolean checks) throws Exception {
		// Each check runs before its field is filled, so the toasts must come in this order: name,
		// gender, breed, birthday, weight, weight range, photo.
		check(add, checks, "请填写宠物昵称");
		TestApp.type(add, R.id.tv_name_add_pet, name);
		check(add, checks, "请选择宠物性别");
		pickSecondOnWheel(add, R.id.item_sex_add_pet);
		check(add, checks, "请选择宠物种类");
		pickSecondOnWheel(add, R.id.item_type_add_pet);
		check(add, checks, "请选择宠物生日");
		TestApp.click(add, R.id.item_birthday_add_pet);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 reaches the pet's birthday as 3.
		date.updateDate(2015, 2, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		check(add, checks, "请填写宠物体重");
		// 0.4 is below the 0.5 kg minimum, which triggers the range toast before a valid 6.5 is
		// typed.
		TestApp.type(add, R.id.tv_weight_add_pet, "0.4");
		check(add, checks, "请输入合理体重(0.5~100kg)!");
		TestApp.type(add, R.id.tv_weight_add_pet, "6.5");
		check(add, checks, "请填宠物头像");
		pickPhoto(add);
	}

	@Test
	public void addAPetFromThePetListAndPickIt() throws Exception {
		PetInfoListActivity list = petList();
		TestApp.click(list, R.id.tv_right_title);
		AddPetActivity add = TestApp.open(list, AddPetActivity.class);

		fillPet(add, "旺财", true);
		TestApp.click(add, R.id.btn_submit_add_pet);
		TestApp.await(() -> add.isFinishing());
		// RELOAD_DATA tells the list to fetch its pets again once the result is handed back.
		assertEquals(PetInfoListActivity.RELOAD_DATA, shadowOf(add).getResultCode());
		back(list, add);

		// The list reloads; tapping the pet returns it.
		ListView rows = (ListView) list.findViewById(R.id.lv_fragment_order_list);
		// Two rows means the list's header plus the one new pet.
		TestApp.await(() -> rows.getAdapter().getCount() == 2);
		// Laid out on the screen: the list's empty header, then the pet's row.
		ShadowLooper.idleMainLooper();
		assertEquals(2, rows.getChildCount());
		// The pet's row must have a height and end inside the list, so it is really visible.
		assertTrue(rows.getChildAt(1).getHeight() > 0 && rows.getHeight() >= rows.getChildAt(1).getBottom());
		// Clicking the pet's row, position 1, finishes the list with RESULT_CODE and the pet in
		// the petinfo extra.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertEquals(PetInfoListActivity.RESULT_CODE, shadowOf(list).getResultCode());
		PetInfoModel pet = (PetInfoModel) shadowOf(list).getResultIntent().getSerializableExtra("petinfo");
		assertEquals("旺财", pet.getName());
		// The second entry on the gender wheel is stored as female.
		assertEquals("female", pet.getGender());
		assertEquals(add.getResources().getStringArray(R.array.pet_dog)[1], pet.getBreed());
		// The birthday is stored without zero padding on month or day.
		assertEquals("2015-3-1", pet.getBirthday());
		assertEquals(6.5f, pet.getWeight(), 0);
		// What follows /img/ in the image URL names the upload, which the backend must hold.
		assertNotNull(server.upload(pet.getImage().substring(pet.getImage().indexOf("/img/") + 5)));
	}

	/** A pet of the signed-in user, stored as an earlier add left it. */
	private JsonObject storedPet(String name) {
		// The pet is written straight to the backend as an earlier add would have left it, with an
		// image already uploaded.
		JsonObject pet = new JsonObject();
		pet.addProperty("userId", UserCtl.getInstance().getUserId());
		pet.addProperty("name", name);
		pet.addProperty("gender", "male");
		pet.addProperty("breed", "泰迪");
		pet.addProperty("birthday", "2014-06-01");
		pet.addProperty("weight", 5);
		pet.addProperty("image", server.baseUrl() + "/img/pet/old.jpg");
		return server.insert("Pets", pet);
	}

	@Test
	public void editAndDeleteAPet() throws Exception {
		String id = storedPet("旺财").get("id").getAsString();
		PetInfoListActivity list = petList();
		ListView rows = (ListView) list.findViewById(R.id.lv_fragment_order_list);
		// Two rows: the header and the stored pet.
		TestApp.await(() -> rows.getAdapter().getCount() == 2);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_edit_item_pet).performClick();
		AddPetActivity edit = TestApp.open(list, AddPetActivity.class);
		assertEquals("旺财", ((TextView) edit.findViewById(R.id.tv_name_add_pet)).getText().toString());
		// The stored gender male is shown as GG.
		assertEquals("GG", ((TextView) edit.findViewById(R.id.tv_sex_add_pet)).getText().toString());
		assertEquals("2014-06-01", ((TextView) edit.findViewById(R.id.tv_birthday_add_pet)).getText().toString());

		// A new name, the photo kept.
		TestApp.type(edit, R.id.tv_name_add_pet, "来福");
		TestApp.click(edit, R.id.btn_submit_add_pet);
		TestApp.await(() -> edit.isFinishing());
		back(list, edit);
		TestApp.await(() -> "来福".equals(((PetInfoModel) rows.getAdapter().getItem(1)).getName()));
		// No new photo was picked, so the stored image link is unchanged.
		assertEquals(server.baseUrl() + "/img/pet/old.jpg", server.get("Pets", id).get("image").getAsString());

		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_edit_item_pet).performClick();
		AddPetActivity delete = TestApp.open(list, AddPetActivity.class);
		// On the edit screen the title's right button deletes, after a confirm dialog.
		TestApp.click(delete, R.id.tv_right_title);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		TestApp.await(() -> delete.isFinishing());
		assertEquals(PetInfoListActivity.RELOAD_DATA, shadowOf(delete).getResultCode());
		back(list, delete);
		// Only the header is left, and the backend no longer holds the pet.
		TestApp.await(() -> rows.getAdapter().getCount() == 1);
		assertNull(server.get("Pets", id));
	}

	@Test
	public void bookingAddsAPetAndRemembersThePick() throws Exception {
		storedPet("旺财");
		// The booking screen is reached through ShopsTest.book, given the bath button.
		SubscribeActivity booking = ShopsTest.book(R.id.rb_fragment_bath);
		ViewGroup strip = (ViewGroup) booking.findViewById(R.id.gv_view_HorizontalScrollView);
		// The pet grid is the first child of the strip's first child.
		GridView pets = (GridView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
		// Two cells: the stored pet and the add cell after it.
		TestApp.await(() -> pets.getAdapter().getCount() == 2);

		// The last cell adds a pet, which comes back with the id the backend gave it.
		pets.performItemClick(null, 1, 1);
		AddPetActivity add = TestApp.open(booking, AddPetActivity.class);
		// Validation is covered elsewhere, so the form is filled without checks.
		fillPet(add, "来福", false);
		TestApp.click(add, R.id.btn_submit_add_pet);
		TestApp.await(() -> add.isFinishing());
		// Started from booking, the add screen finishes with INTENT_ADD_PET and the saved pet,
		// including its backend id.
		assertEquals(SubscribeActivity.INTENT_ADD_PET, shadowOf(add).getResultCode());
		PetInfoModel added = (PetInfoModel) shadowOf(add).getResultIntent().getSerializableExtra("petinfo");
		assertEquals("来福", server.get("Pets", added.getId()).get("name").getAsString());
		back(booking, add);
		// The new pet goes in ahead of the add cell, so the grid now holds three cells.
		assertEquals(3, pets.getAdapter().getCount());

		// Position 1 is now the new pet, and picking it shows its name in the pet row.
		pets.performItemClick(null, 1, 1);
		assertEquals("来福", ((TextView) booking.findViewById(R.id.wwv_shop_details_PetInfo)
				.findViewById(R.id.tv_view_rightTitle)).getText().toString());
		assertEquals(View.VISIBLE, pets.getAdapter().getView(1, null, pets).findViewById(R.id.civ_view_pet_imageSelect)
				.getVisibility());
		// The picked position is remembered in UserCtl for the next booking.
		assertEquals(1, UserCtl.getInstance().getLastTimeSelectPetIndex());
	}
}
