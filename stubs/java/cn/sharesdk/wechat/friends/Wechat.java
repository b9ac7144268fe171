package cn.sharesdk.wechat.friends;

/** Stands in for ShareSDK's WeChat platform class; here only its name, for ShareSDK.getPlatform. */
public class Wechat {

	public static final String NAME = "Wechat";
}
