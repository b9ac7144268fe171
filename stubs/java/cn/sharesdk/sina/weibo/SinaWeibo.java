package cn.sharesdk.sina.weibo;

/** Stands in for ShareSDK's Sina Weibo platform class; here only its name, for ShareSDK.getPlatform. */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
