package cn.sharesdk.tencent.qq;

/** Stands in for ShareSDK's QQ platform class; here only its name, for ShareSDK.getPlatform. */
public class QQ {

	public static final String NAME = "QQ";
}
