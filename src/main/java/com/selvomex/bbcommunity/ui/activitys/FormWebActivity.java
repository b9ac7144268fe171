/*
 * Opens the page named by the "wrbUrl" extra in a WebView, after appending the access token, user
 * id and app=1 as query parameters. It intercepts every navigation: a quiz result URL opens a
 * share dialog built from a TextImageVote, another marker URL opens MyBabiActivity, and any other
 * URL loads in place. The title comes from "topName", which also picks the share icon. The back
 * button and the back key step through WebView history before they close the screen.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class FormWebActivity extends BaseActivity {

	private WebView webview;
	private String webUrl;
	private String topName;
	/**
	 * The share body text and the two icon URLs below feed the TextImageVote, chosen by the page
	 * title.
	 */
	private final String shareContent = "我正在玩粑粑宠物养宠知识大挑战，快来挑战我吧";
	private final String oneTen = "http://cdn.example/img/yyts.png";
	private final String challenge = "http://cdn.example/img/tzxb.png";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.act_webview);
		setBackButton(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
		        // webview stays null when no URL was passed, so this goes straight to finish.
		        if(webview != null && webview.canGoBack()) {
		            webview.goBack();
		        } else {
		            finish();
		        }
	        }
        });
		// The key is spelled "wrbUrl" and must match what the starting activity puts in the
		// intent.
		webUrl = (String) getValue4Intent("wrbUrl");
		topName = (String) getValue4Intent("topName");
		YLog.E(webUrl);
		if(ValidateHelper.isNotEmptyString(topName)){
			setTopicName(topName);
		}
		// Without a URL no WebView client or page is set up at all.
		if(ValidateHelper.isNotEmptyString(webUrl)){
		webview = (WebView)findViewById(R.id.wv_agreement);
		webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				YLog.D("bbcommunity", "shouldOverrideUrlLoading:" + url);
				if(ValidateHelper.isNotEmptyString(url)){
					// Both substrings must be present for the result-page case.
					if(url.contains("www.baidu.com") 
							&& url.contains("quiz.example/tab/result")){
						TextImageVote tiv = new TextImageVote();
						tiv.setTitle(topName);
						List<String> images = new ArrayList<String>();
						// Only these two titles set an icon; any other title shares with no icon
						// and an empty image list.
						if("以一挑十".equals(topName)){
							tiv.setIcon(oneTen);
							images.add(oneTen);
						}else if("挑战学粑".equals(topName)){
							tiv.setIcon(challenge);
							images.add(challenge);
						}
						tiv.setImages(images);
						tiv.setBody(shareContent);
						// Keeps the text after the first '=': "a?target=b" becomes "b". With no
						// '=', indexOf returns -1, +1 gives 0, and the whole URL is kept.
						url = url.substring(url.indexOf("=")+1);
						tiv.setURL(url);
						showShare(tiv,"",true);
					}else if(url.contains("www.qq.com")){
						startActivityByClass(MyBabiActivity.class);
					}else{
						view.loadUrl(url);
					}
				}
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
			               SslError error) {
				YLog.D("bbcommunity", "onReceivedSslError");
			    // Any SSL error cancels the load, so the page does not show.
			    handler.cancel();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				}
			});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAllowFileAccess(true); // 允许访问文件
		webview.getSettings().setDomStorageEnabled(true);//打开本地缓存提供JS调用
		// The parameters start with '?', so the passed URL is expected to carry no query string of
		// its own.
		webUrl = webUrl 
				+ "?access_token="+UserCtl.getInstance().getAccessToken() 
				+ "&user_id="+UserCtl.getInstance().getUserId()
				+ "&app=1";
		webview.loadUrl(webUrl);
		}
		
	}
	 @Override
	    public boolean onKeyDown(final int keyCode, KeyEvent event) {
		 	boolean res = true;
	        // The back key is consumed to go back in page history; otherwise the default handling,
	        // normally closing the screen, applies.
	        if(webview != null && keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
	            webview.goBack();
	            res = true;
	        }else{
	        	res = super.onKeyDown(keyCode, event);
	        }
	        return res;
	    }
}
