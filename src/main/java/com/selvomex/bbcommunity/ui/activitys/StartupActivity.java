/*
 * Splash screen that waits one second and then routes the user. A logged-in user goes through
 * checkLogin; anyone else goes to the guide on first launch and to login otherwise. checkLogin
 * sends users without a nickname to profile setup and users who still need the test to the test
 * start screen. All others reach the home screen only after the Rongyun connection reports
 * success.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.os.Handler;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.ui.activitys.base.BasicActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.utils.SystemParams;
import com.selvomex.bbcommunity.utils.ValidateHelper;

public class StartupActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_startup);
		
		// The Handler is created on the main thread, so the route is chosen there after 1000 ms
		// and the startup layout stays visible at least that long.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//判断用户是否登录
				if(UserCtl.getInstance().isLogin()){
					checkLogin();
				}else{
					//判断是否是首次启动
					if(SystemParams.getInstance().getBoolean("isFirst", true)){
						startActivityByClass(GuideActivity.class);
					}else{
						startActivityByClass(LoginActivity.class);
					}
					finish();
				}
			}
		}, 1000);
	}
	
	
	/**
	 * 用户已经登陆的检测
	 */
	private void checkLogin(){
		//已登陆，检测用户信息完善
		if(ValidateHelper.isEmptyString(UserCtl.getInstance().getUserNickname())){
			//没有进行初始信息的填写
			startActivityByClass(InfoActivity.class);
			finish();
		}else if(UserCtl.getInstance().isNeedTest()){
			//未做测试
			startActivityByClass(StartTestActivity.class);
			// The connection is started here without a listener, and the test screen does not wait
			// for it.
			RongyunCtl.connect(this, null);
			finish();
		}else{
			// In this branch the home screen opens, and this activity finishes, only inside
			// onSuccess.
			RongyunCtl.connect(this, new ResponseListener() {
				@Override
				public void onSuccess() {
					startActivityByClass(HomeActivity.class);
					finish();
				}
				@Override
				public void onFailure(com.selvomex.bbcommunity.model.Error error) {}
			});
		}
	}
}
