/*
 * Opens the ShareSDK one-key share dialog for a topic, filling title, text, link and image from
 * it, and sends every share result to one static listener. A completed share then asks UserCtl to
 * create a score and shows a toast when that succeeds.
 */
package com.selvomex.bbcommunity.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;

import java.util.HashMap;
import java.util.List;

public class ShareUtils {

	public static void showShare(Context context, TextImageVote topic, String defaulPic) {
		 YLog.D("on share click...");
		 String tid =topic.getId();
		 String sUrl = "http://api.community.example/topics/"+tid;
		 // The link points at the topic's page built from its id; a topic with an empty id uses
		 // its own URL instead.
		 if(ValidateHelper.isEmptyString(tid)){
			 sUrl=topic.getURL();
		 }
		 List<String> imageUrl =topic.getImages();
		 String image =defaulPic;
		 // Only the first image is shared; with no images the caller's default picture is used as
		 // given, without the suffix.
		 if(ValidateHelper.isNotEmptyCollection(imageUrl)){
			 image=imageUrl.get(0);
			 image=image+"!jpwatermark";  //分享的图片加水印
		 }
		 OnekeyShare oks = new OnekeyShare();
		 
		 oks.setTitle(topic.getTitle());
		 oks.setTitleUrl(sUrl);
		 oks.setText(topic.getBody());
		 oks.setImageUrl(image);
		 oks.setUrl(sUrl);
		 oks.setSite(context.getString(R.string.app_name));
		 oks.setSiteUrl(sUrl);
		 oks.setCallback(shareListener);
		 oks.show(context);
	 }
	 
   /**
    * One listener object serves every showShare call; errors and cancellations are only logged.
    */
   private static PlatformActionListener shareListener =new PlatformActionListener() {
		
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			YLog.D("showShare onError ");
		}
		
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			YLog.D("showShare onComplete ");
			UserCtl.getInstance().CreateScore(new ResponseListener() {
				
				@Override
				public void onSuccess() {
					ToastUtil.showShortToast("分享成功!");
					YLog.D("onComplete CreateScore onSuccess");
				}
				
				@Override
				public void onFailure(com.selvomex.bbcommunity.model.Error error) {
					YLog.E("onComplete CreateScore onFailure");
				}
			});
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			YLog.D(" showShare onCancel");
		}
	};
	 
}
