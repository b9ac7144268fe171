package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for ShareSDK's per-platform account store. Instead of what a platform returned at
 * sign-in it holds the account that a test set with {@link ShareSDK#setAccount}; it is empty
 * until showUser copies that account in, and removeAccount empties it again.
 */
public class PlatformDb {

	private String userId;
	private String userName;
	private String userGender;
	private String userIcon;
	private String token;
	private long expiresIn;
	/** city and the platform's extra values (e.g. WeChat's unionid). */
	private final Map<String, String> values = new HashMap<String, String>();

	PlatformDb() {
	}

	PlatformDb(String userId, String userName, String userGender, String userIcon, String token,
			long expiresIn, String city, Map<String, String> extra) {
		this.userId = userId;
		this.userName = userName;
		this.userGender = userGender;
		this.userIcon = userIcon;
		this.token = token;
		this.expiresIn = expiresIn;
		if (extra != null) {
			values.putAll(extra);
		}
		if (city != null) {
			values.put("city", city);
		}
	}

	/** A copy, so that removeAccount on a platform leaves the test's account as it was. */
	PlatformDb copy() {
		return new PlatformDb(userId, userName, userGender, userIcon, token, expiresIn, null, values);
	}

	/** The res map of a user-info callback: the account's extra values, city included. */
	HashMap<String, Object> toRes() {
		return new HashMap<String, Object>(values);
	}

	/** Signed in: there is a token or a user id. */
	boolean hasAccount() {
		return (token != null && token.length() > 0) || (userId != null && userId.length() > 0);
	}

	/** The platform's user id (QQ and WeChat: the openId). */
	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/** As the platform gives it, e.g. "m" or "f". */
	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public String get(String key) {
		return values.get(key);
	}
}
