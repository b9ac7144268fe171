package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvomex.bbcommunity.SelvomexApplication;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.utils.UserParams;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: StartupActivity, launched as the manifest's launcher under its Application, waits a
 * second and routes by the stored state.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	/** Starts the launcher, lets its one-second wait pass and returns the screen it opened. */
	private Intent start() {
		ActivityController<StartupActivity> c = Robolectric.buildActivity(StartupActivity.class).setup();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		return shadowOf(c.get()).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideAndLaterRunsTheLogin() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SelvomexApplication);
		Intent first = start();
		assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
		Robolectric.buildActivity(GuideActivity.class, first).setup();

		Intent next = start();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
