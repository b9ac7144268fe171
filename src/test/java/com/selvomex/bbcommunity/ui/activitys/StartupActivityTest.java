package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.selvomex.bbcommunity.SelvomexApplication;
import com.selvomex.bbcommunity.TestBackend;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: StartupActivity, launched as the manifest's launcher under its Application, waits a
 * second and routes by the stored state, with the backend replacement running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the launcher, lets its one-second wait pass and returns the screen it opens. */
	private Intent start() throws Exception {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		final ShadowActivity shadow = shadowOf(startup);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TestBackend.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadow.peekNextStartedActivity() != null;
			}
		});
		return shadow.getNextStartedActivity();
	}

	/** The staff side sets fields on the signed-in user; the app then reads the user again. */
	private void setUser(String field, String value) throws Exception {
		JsonObject user = new JsonObject();
		user.addProperty("id", UserCtl.getInstance().getUserId());
		user.addProperty(field, value);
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
		TestBackend.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheGuideAndLaterRunsTheLogin() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SelvomexApplication);
		Intent first = start();
		assertEquals(GuideActivity.class.getName(), screen(first));
		Robolectric.buildActivity(GuideActivity.class, first).setup();

		assertEquals(LoginActivity.class.getName(), screen(start()));
	}

	@Test
	public void aSignedInUserGoesToTheProfileFormTheTestOrHome() throws Exception {
		TestBackend.register(server, "13800000001");
		// Registered but without a pet title the user is not signed in yet.
		assertFalse(UserCtl.getInstance().isLogin());
		assertEquals(GuideActivity.class.getName(), screen(start()));

		setUser("title", "萌宠达人");
		assertTrue(UserCtl.getInstance().isLogin());
		assertEquals(InfoActivity.class.getName(), screen(start()));

		setUser("nickname", "豆豆");
		assertEquals(HomeActivity.class.getName(), screen(start()));

		// A user whose title is gone stays signed in and is sent to the test again.
		setUser("title", "");
		assertTrue(UserCtl.getInstance().isNeedTest());
		assertEquals(StartTestActivity.class.getName(), screen(start()));
	}
}
