package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stands in for a ShareSDK platform (QQ, Weibo, WeChat). Nothing is sent anywhere: signing in
 * takes the account that a test set with {@link ShareSDK#setAccount} for this platform's name,
 * or reports onCancel when there is none, as a user who closes the sign-in page. Callbacks run
 * on the main thread.
 */
public class Platform {

	/** Action of a showUser callback. */
	public static final int ACTION_USER_INFOR = 1;
	/** Action of a share callback. */
	public static final int ACTION_SHARE = 2;

	private final String name;
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The signed-in account; empty before showUser and after removeAccount. */
	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.hasAccount();
	}

	/** Forgets the sign-in, so the next showUser asks again. */
	public void removeAccount() {
		db = new PlatformDb();
	}

	/** true keeps sign-in off the platform's own app; there are no such apps here, so nothing changes. */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Signs in when needed and reports the user's profile: onComplete with ACTION_USER_INFOR and
	 * the account's extra values as res, getDb() then carrying the account; onCancel when no
	 * account is set for this platform. The account parameter (another user's name) is not used:
	 * the profile is always the signed-in user's.
	 */
	public void showUser(String account) {
		final PlatformActionListener l = listener;
		final PlatformDb set = ShareSDK.accountOf(name);
		// Posted to the main thread, unlike ShareSDK, whose listener callbacks arrive on a worker
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (set == null) {
					if (l != null) {
						l.onCancel(Platform.this, ACTION_USER_INFOR);
					}
					return;
				}
				db = set.copy();
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, set.toRes());
				}
			}
		});
	}

	/**
	 * Used by the share sheet (OnekeyShare): completes a share of the given content, res being
	 * that content, when this platform has an account set, else cancels. Runs the callback on the
	 * main thread.
	 */
	public void share(final HashMap<String, Object> content, final PlatformActionListener l) {
		final boolean hasAccount = ShareSDK.hasAccount(name);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (hasAccount) {
					l.onComplete(Platform.this, ACTION_SHARE, content);
				} else {
					l.onCancel(Platform.this, ACTION_SHARE);
				}
			}
		});
	}

	@Override
	public String toString() {
		return "Platform[" + name + "]";
	}
}
