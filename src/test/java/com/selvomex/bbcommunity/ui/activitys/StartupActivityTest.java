package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvomex.bbcommunity.SelvomexApplication;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: StartupActivity, launched as the manifest's launcher under its Application, waits a
 * second and routes by the stored state, with the backend replacement running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own backend from TestApp.start, and tearDown stops it after the test.
		server = TestApp.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstRunShowsTheGuideAndLaterRunsTheLogin() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SelvomexApplication);
		// The first launch marks the guide as seen, so the second launch in the same test goes to
		// login; the two lines only pass in this order.
		assertEquals(GuideActivity.class, TestApp.launch().getClass());
		assertEquals(LoginActivity.class, TestApp.launch().getClass());
	}

	@Test
	public void aSignedInUserGoesToTheProfileFormTheTestOrHome() throws Exception {
		TestApp.register(server, "13800000001");
		// Registered but without a pet title the user is not signed in yet.
		assertFalse(UserCtl.getInstance().isLogin());
		assertEquals(GuideActivity.class, TestApp.launch().getClass());

		TestApp.setUser(server, "{\"title\": \"萌宠达人\"}");
		assertTrue(UserCtl.getInstance().isLogin());
		// A title without a nickname sends the user to the profile form; adding the nickname then
		// reaches home.
		assertEquals(InfoActivity.class, TestApp.launch().getClass());

		TestApp.setUser(server, "{\"nickname\": \"豆豆\"}");
		assertEquals(HomeActivity.class, TestApp.launch().getClass());

		// A user whose title is gone stays signed in and is sent to the test again.
		TestApp.setUser(server, "{\"title\": \"\"}");
		assertTrue(UserCtl.getInstance().isNeedTest());
		assertEquals(StartTestActivity.class, TestApp.launch().getClass());
	}
}
