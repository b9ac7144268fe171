package com.selvomex.bbcommunity;

import com.selvomex.bbcommunity.album2.MultiImageSelectorActivity;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.BeautifyActivity;
import com.selvomex.bbcommunity.ui.activitys.CameraActivity;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app as a user would under Robolectric: the backend replacement, started in-process
 * on the port that config.properties gives; the launcher; the screens each screen opens; and a
 * wait that runs the main looper until the app's asynchronous calls have answered.
 */
public final class TestApp {

	private TestApp() {
	}

	public static BackendServer start() throws Exception {
		BackendServer server = BackendServer.start(BackendServer.configuredPort());
		return server;
	}

	/** Registers phone through UserCtl with the code the backend sent, as the app does. */
	public static void register(final BackendServer server, final String phone) throws Exception {
		UserCtl.getInstance().getVCode(phone, "loginByRegister", null);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.codeFor(phone) != null;
			}
		});
		final boolean[] done = new boolean[1];
		UserCtl.getInstance().registerByPhone(phone, server.codeFor(phone), new ResponseListener() {
			@Override
			public void onSuccess() {
				done[0] = true;
			}

			@Override
			public void onFailure(Error error) {
				throw new AssertionError("register failed");
			}
		});
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
	}

	/**
	 * The backend's side sets fields (JSON) on the signed-in user, e.g. the title the pet test
	 * gives; the app then reads the user again, as it does after the test.
	 */
	public static void setUser(BackendServer server, String fields) throws Exception {
		JsonObject user = JsonParser.parseString(fields).getAsJsonObject();
		user.addProperty("id", UserCtl.getInstance().getUserId());
		server.insert("Users", user);
		final boolean[] done = new boolean[1];
		UserCtl.getInstance().getUserInfo(new ResponseObjectListener<User>() {
			@Override
			public void onSuccess(User t) {
				done[0] = true;
			}

			@Override
			public void onFailure(Error error) {
				throw new AssertionError("getUserInfo failed");
			}
		});
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** Starts the manifest's launcher, StartupActivity, and opens the screen it routes to. */
	public static Activity launch() throws Exception {
		Activity startup = Robolectric.buildActivity(
				com.selvomex.bbcommunity.ui.activitys.StartupActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return open(startup);
	}

	/** The app's start (home), on its own tab. */
	public static HomeActivity ownPage() throws Exception {
		HomeActivity home = (HomeActivity) launch();
		click(home, R.id.rb_myself_nav);
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Remakes screen as a rotation does: from the intent it holds now, with its saved state. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> rotate(T screen) {
		Bundle state = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(screen, state);
		return Robolectric.buildActivity((Class<T>) screen.getClass(), screen.getIntent()).setup(state);
	}

	/** Waits until from starts a screen, and opens it as the system would (for a result: knowing its caller). */
	public static Activity open(Activity from) throws Exception {
		final ShadowActivity shadow = Shadows.shadowOf(from);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadow.peekNextStartedActivity() != null;
			}
		});
		boolean forResult = shadow.peekNextStartedActivityForResult().requestCode >= 0;
		Intent intent = shadow.getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> next = Robolectric.buildActivity(screen, intent);
		if (forResult) {
			Shadows.shadowOf(next.get()).setCallingActivity(from.getComponentName());
		}
		return next.setup().get();
	}

	/** Waits until from starts a screen, checks that it is the expected one and opens it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from, Class<T> expected) throws Exception {
		Activity next = open(from);
		Assert.assertEquals(expected, next.getClass());
		return (T) next;
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The text that the TextView id under root shows. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static void click(Activity screen, int id) {
		Assert.assertTrue(screen.findViewById(id).performClick());
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** Registers phone and gives the user what the profile form leaves: a title, a nickname, a city and an avatar. */
	public static void profiledUser(BackendServer server, String phone) throws Exception {
		register(server, phone);
		setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\", \"address\": {\"city\": \"上海市\"}, "
				+ "\"image\": \"" + server.baseUrl() + "/img/avatar.png\"}");
	}

	/** A profiled user (see profiledUser) starts the app: home. */
	public static Activity home(BackendServer server, String phone) throws Exception {
		profiledUser(server, phone);
		return launch();
	}

	/** From home: the camera, its album button, and the newest photo picked there: the editor. */
	public static BeautifyActivity editor(BackendServer server, String phone) throws Exception {
		return editor(server, phone, 1);
	}

	/** From home: the camera, its album button, and the newest photos picked there: the editor. */
	public static BeautifyActivity editor(BackendServer server, String phone, int photos) throws Exception {
		Activity home = home(server, phone);
		click(home, R.id.rb_home_camera);
		Activity camera = open(home, CameraActivity.class);
		click(camera, R.id.tv_my_album_camera);
		Activity picker = open(camera, MultiImageSelectorActivity.class);
		// The first cell is the camera's.
		for (int cell = 1; cell <= photos; cell++) {
			((GridView) picker.findViewById(R.id.grid)).performItemClick(null, cell, cell);
		}
		click(picker, R.id.tv_right_title);
		return open(picker, BeautifyActivity.class);
	}

	/**
	 * Puts a small picture that the test makes into the device's photos (the media store), where
	 * the album pickers find it: one colour, its left half black. Returns its file's path.
	 */
	public static String picture(int color) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		for (int x = 0; x < 30; x++) {
			for (int y = 0; y < 40; y++) {
				bitmap.setPixel(x, y, Color.BLACK);
			}
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file.getPath();
	}
}
