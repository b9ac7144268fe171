package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * Stands in for ShareSDK's one-click share sheet. No sheet is shown and nothing is posted: the
 * share goes to the first platform of the sheet (QQ, Weibo, WeChat) that a test set an account
 * for with ShareSDK.setAccount, and completes with the content as res; with no account set,
 * the callback gets onCancel from the first platform, as when the user backs out.
 */
public class OnekeyShare {

	private static final String[] SHEET = { QQ.NAME, SinaWeibo.NAME, Wechat.NAME };

	private final HashMap<String, Object> content = new HashMap<String, Object>();
	private PlatformActionListener callback;

	public void setTitle(String title) {
		content.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		content.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		content.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		content.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		content.put("url", url);
	}

	public void setSite(String site) {
		content.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		content.put("siteUrl", siteUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		String chosen = SHEET[0];
		for (String name : SHEET) {
			if (ShareSDK.hasAccount(name)) {
				chosen = name;
				break;
			}
		}
		Platform platform = ShareSDK.getPlatform(context, chosen);
		platform.share(new HashMap<String, Object>(content), callback);
	}
}
