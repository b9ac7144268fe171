package com.selvomex.bbcommunity;

import android.app.Activity;
import android.app.Application;

import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.provider.YMessageItemProvider;
import com.selvomex.bbcommunity.utils.ConfigHelper;
import com.selvomex.bbcommunity.utils.SystemParams;
import com.selvomex.bbcommunity.utils.UserParams;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: sets up preferences, settings and the user controller at start, and
 * keeps the activities of a flow (publish, booking, payment, ...) so exit can close them together.
 */
public class SelvomexApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static SelvomexApplication instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static SelvomexApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init calls below, so anything they run can already reach getInstance.
		instance = this;
		UserParams.init(this);
		SystemParams.init(this);
		ConfigHelper.init(this);
		UserCtl.getInstance(this);
		// The chat shows a post's message (YMessage) through its provider.
		RongIM.registerMessageTemplate(new YMessageItemProvider());
	}

	/**
	 * An activity added twice is held twice; exit finishes it only once, because the second pass
	 * sees it finishing.
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every activity added so far and forgets them; the process keeps running.
	 */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
