/*
 * Shows an HTML string passed in the intent under "htmlContent" inside a WebView, with an optional
 * title taken from "topName". The title-bar back button and the hardware back key both step back
 * through WebView history before leaving, and the right-hand button closes the screen at once. The
 * WebView is looked up and loaded only when the content is non-empty, so webview stays null
 * otherwise and both back handlers check for that.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

public class HTMLWebActivity extends BaseActivity {
	private String webContent;
	private WebView webview;
	private String topName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBaseContentView(R.layout.act_webview);
		setBackButton(new View.OnClickListener(){

			// Goes back within the WebView while it has history, otherwise finishes; the null
			// check covers the case where no content was passed.
			@Override
			public void onClick(View v) {
				if(webview != null && webview.canGoBack()){
					webview.goBack();
				}else{
					finish();
				}
			}
			
		});
		setRightButton("关闭", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.drawable.ic_webview_close_default);

		webContent = (String) getValue4Intent("htmlContent");
		topName = (String) getValue4Intent("topName");

		if (ValidateHelper.isNotEmptyString(topName)) {
			setTopicName(topName);
		}

		if (ValidateHelper.isNotEmptyString(webContent)) {

			webview = (WebView) findViewById(R.id.wv_agreement);
			
			webview.setWebViewClient(new WebViewClient(){

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links inside the content are not followed
					return true;
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {

					YLog.D("bbcommunity", "onReceivedSslError");
					// Cancelling stops the load of any resource whose certificate check failed
					// instead of proceeding with it.
					handler.cancel();

				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {

					super.onPageStarted(view, url, favicon);

				}

				@Override
				public void onPageFinished(WebView view, String url) {

					super.onPageFinished(view, url);
				}
				
			});

			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(true);
			webview.setHorizontalScrollBarEnabled(false);
			webview.setVerticalScrollBarEnabled(false);
			webSettings.setDomStorageEnabled(true);
			
			// loadData with a null encoding reads the data as URL-encoded, so these characters are
			// percent-encoded to survive as literal text; for example "50% off?" becomes "50%25
			// off%3f" and decodes back to the original.
			StringBuilder buf = new StringBuilder(webContent.length());
			for (char c : webContent.toCharArray()) {
				switch (c) {
			    case '\'':
			        buf.append("%27");
			        break;
			    case '%':
			    	buf.append("%25");
			        break;
			    case '?':
			    	buf.append("%3f");
			        break;
			    case '#':
			    	buf.append("%23");
			        break;
			    default:
			        buf.append(c);
			        break;
				}
			}
			webview.loadData(buf.toString(), "text/html; charset=UTF-8", null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only when there is WebView history to pop; otherwise the key
		// passes to the superclass.
		if ((webview != null) && (keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {  
		    webview.goBack();  
		    return true;  
		} 
		return super.onKeyDown(keyCode, event);
	}
	
}
