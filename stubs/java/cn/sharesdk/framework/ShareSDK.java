package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for ShareSDK's entry point (share and platform sign-in through QQ, Weibo and
 * WeChat). It reaches no platform: the signed-in account of each platform is the one a test
 * sets with {@link #setAccount}; with none set, sign-in and share report onCancel. Nothing in
 * the app sets an account.
 */
public class ShareSDK {

	/** The platforms the app names. */
	private static final String[] NAMES = { QQ.NAME, SinaWeibo.NAME, Wechat.NAME };

	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
	private static final Map<String, PlatformDb> ACCOUNTS = new HashMap<String, PlatformDb>();

	/** There is no app key or platform list to load here. */
	public static void initSDK(Context context) {
	}

	/** The platform of that name, one instance per name; null for a platform the app does not use. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			for (String known : NAMES) {
				if (known.equals(name)) {
					platform = new Platform(name);
					PLATFORMS.put(name, platform);
				}
			}
		}
		return platform;
	}

	/**
	 * For tests: sets the account that signing in to the named platform gives. userId is the
	 * openId for QQ and WeChat; city and the extra values (e.g. "unionid" for WeChat) are read
	 * with PlatformDb.get and come back as the res of the user-info callback.
	 */
	public static synchronized void setAccount(String platformName, String userId, String userName,
			String gender, String icon, String token, long expiresIn, String city, Map<String, String> extra) {
		ACCOUNTS.put(platformName, new PlatformDb(userId, userName, gender, icon, token, expiresIn, city, extra));
	}

	/** For tests: removes every account set with setAccount and every platform's sign-in. */
	public static synchronized void clearAccounts() {
		ACCOUNTS.clear();
		PLATFORMS.clear();
	}

	/** Whether a test set an account for the named platform. */
	public static synchronized boolean hasAccount(String platformName) {
		return ACCOUNTS.containsKey(platformName);
	}

	static synchronized PlatformDb accountOf(String platformName) {
		return ACCOUNTS.get(platformName);
	}
}
