/*
 * On each broadcast it receives, registers the app with the WeChat SDK; for a package-removed
 * action it also logs which package was removed.
 */
package com.selvomex.bbcommunity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selvomex.bbcommunity.utils.YLog;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        
        String action = intent.getAction();
    	if (action.equals(Intent.ACTION_PACKAGE_REMOVED)){
    	      // For a package broadcast, the data string is the intent's data URI in package:
    	      // form, naming the removed package.
    	      String packageName = intent.getDataString();
    	      YLog.D("djl", "卸载了:" + packageName + "包名的程序");
    	}
	}
}
