/*
 * Landing screen that shows an auto-advancing pager of three guide images, phone login and
 * register buttons, and QQ, Weibo and WeChat login through ShareSDK. A third-party button sets
 * platformFlag, and loginByPlat asks ShareSDK for the user's profile. mPlatformActionListener
 * hands the platform to handler, which sends the profile to UserCtl.loginByPlatform, then
 * getUserInfo, then checkLogin, which routes to InfoActivity, StartTestActivity or HomeActivity.
 * For auto-advance, mHandler starts mThread one second after init, and the thread asks for the
 * next page every four seconds while the screen is resumed.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BasicActivity;
import com.selvomex.bbcommunity.ui.adapter.BannerAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.SystemParams;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class GuideActivity extends BasicActivity implements View.OnClickListener{

	private ViewPager viewPager;
	/**
	 * Written by onPageSelected and read by the auto-advance message, which moves one page past
	 * it.
	 */
	private int selectedItem = 0;
	/**
	 * True only between onResume and onPause; the background thread skips advancing while it is
	 * false.
	 */
	private boolean isScrolling = false;
	private Button btnLogin;
	private Button btnRegister;
	private ImageButton btnQQ;
	private ImageButton btnWeibo;
	private ImageButton btnWeixin;
	private TextView tvLoginType;
	
	/**
	 * Set in onClick to "qq", "sina" or "weixin" before loginByPlat, and read later by the
	 * callbacks and the login request.
	 */
	private String platformFlag;//第三方平台登录，可放字符串
	/**
	 * Filled only for WeChat. If the result map lacks the key, String.valueOf turns the null into
	 * the text "null".
	 */
	private String unionid; //微信unionid
	
	private BannerAdapter adapter;
	private ArrayList<ImageView> imageSource = null;
    /**
     * Must not exceed the three entries of guideImages, or the loop in init indexes past the
     * array.
     */
    private int pageCount = 3;
	
    /**
     * Runs the third-party login on the thread that created the activity, using the Platform
     * passed in msg.obj.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Platform platform = (Platform) msg.obj;
			PlatformDb pdb = platform.getDb();
			String username = pdb.getUserName();
			String gender = pdb.getUserGender();
			// "M" in either case becomes "male", any other non-empty value becomes "female", and
			// empty or null is passed unchanged.
			if(ValidateHelper.isNotEmptyString(gender)){
				if(gender.equalsIgnoreCase("M")){
					gender = "male";
				}else{
					gender = "female";
				}
			}
			String icon = pdb.getUserIcon();
			String openId = pdb.getUserId();//此处是openId
			String token = pdb.getToken();
			long expires = pdb.getExpiresIn();
			
			// For QQ the last two characters of the icon URL are replaced by "100", so ".../40"
			// becomes ".../100".
			if(ValidateHelper.isNotEmptyString(icon) && platformFlag == "qq"){
				icon = icon.substring(0, icon.length()-2);
				icon +=  "100";
				YLog.D("bbcommunity", "QQ icon:"+icon);
			}
			
			String cityString = pdb.get("city");
			YLog.D("bbcommunity", "cityString:"+cityString);
			// Only QQ sends its city; Weibo and WeChat always send an empty string, and a missing
			// QQ city also becomes "".
			if(platformFlag == "sina"){
				cityString = "";
			}else if(platformFlag == "weixin"){
				cityString = "";
			}else{
				if(!ValidateHelper.isNotEmptyString(cityString)){
					cityString = "";
				}	
			}
			
			UserCtl.getInstance().loginByPlatform(platformFlag, openId, unionid,username, gender, icon,cityString, openId, expires, token, 
					new ResponseListener() {
					@Override
					public void onSuccess() {
						YLog.D("bbcommunity", platformFlag + "登录成功!");
						// A successful platform login still needs the profile before routing, so
						// getUserInfo follows.
						getUserInfo();
					}
	
					@Override
					public void onFailure(com.selvomex.bbcommunity.model.Error errObj) {
						YLog.E("bbcommunity", platformFlag + "登录失败!");
						dismissLoading();
					}			
				});
		}
    };
    	
	/**
	 *授权回调
	 */
	private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			YLog.D("bbcommunity", "用户资料onComplete: "+res.toString());
			// Only user-info results go on; other actions are just logged.
			if (action == Platform.ACTION_USER_INFOR) {
				if(platformFlag=="weixin"){
					unionid = String.valueOf(res.get("unionid"));
				}
				
				// The Platform goes through the handler so the login request is built on the
				// handler's thread.
				Message msg = Message.obtain();
				msg.obj = platform;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			YLog.D("bbcommunity", "用户资料onError: "+action);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			YLog.D("bbcommunity", "用户资料onCancel: "+action);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);
		init();
		// The guide has been shown: later starts go straight to LoginActivity.
		SystemParams.getInstance().setBoolean("isFirst", false);

		// Initializes ShareSDK before any third-party button can be tapped, since loginByPlat
		// needs it.
		ShareSDK.initSDK(this);
	}
	
	/**
	 * Routes by profile state: an empty nickname goes to InfoActivity, a pending test goes to
	 * StartTestActivity and connects to Rongyun without a callback, and otherwise Rongyun connects
	 * first. Only that last branch reaches HomeActivity and finishes this screen.
	 */
	private void checkLogin(){
		if(ValidateHelper.isEmptyString(UserCtl.getInstance().getUserNickname())){
			dismissLoading1();
			startActivityByClass(InfoActivity.class);
		}else if(UserCtl.getInstance().isNeedTest()){
			dismissLoading1();
			startActivityByClass(StartTestActivity.class);
			RongyunCtl.connect(this, null);
		}else{
			RongyunCtl.connect(this, new ResponseListener() {
				@Override
				public void onSuccess() {
					dismissLoading1();
					startActivityByClass(HomeActivity.class);
					finish();
				}

				@Override
				public void onFailure(com.selvomex.bbcommunity.model.Error errObj) {
					dismissLoading1();
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if(id ==R.id.btn_login_guide){
			loginOrRegister(true);
		} else if (id == R.id.btn_register_guide) {//注册
			loginOrRegister(false);
			
		} else if (id == R.id.btn_qq_guide) {
			platformFlag="qq";
			loginByPlat(QQ.NAME);
			
			
		} else if (id == R.id.btn_weibo_guide) {
			platformFlag="sina";
			loginByPlat(SinaWeibo.NAME);
			
		} else if (id == R.id.btn_weixin_guide) {
			platformFlag="weixin";
			loginByPlat(Wechat.NAME);
		}
	}
	
	
	private void getUserInfo(){
		UserCtl.getInstance().getUserInfo(new ResponseObjectListener<User>() {
			
			@Override
			public void onSuccess(User result) {
				// Shows the loading text before routing; each checkLogin branch dismisses it with
				// dismissLoading1.
				showLoading("咻~正在登录...");
				checkLogin();
			}
			
			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error errObj) {
				dismissLoading();
			}
		});
	}
	
	/**
	 * Removing a still-valid account forces a fresh authorization. showUser(null) then requests
	 * the current user's profile, and the result goes to mPlatformActionListener.
	 */
	private void loginByPlat(String platformName) {
		Platform plf = ShareSDK.getPlatform(this, platformName);
		if (plf.isValid()) {
			plf.removeAccount();
		}
		plf.SSOSetting(false);
		plf.setPlatformActionListener(mPlatformActionListener);
		plf.showUser(null);
	}
	
	

	/**
	 * RegisterActivity gets one "isLogin" flag that tells it to log in (true) or register (false).
	 */
	private void loginOrRegister(boolean isLogin){
		//登录 or 注册
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLogin", isLogin);
		startActivityByClass(RegisterActivity.class,bundle);
	}
	
	private void init(){
		btnLogin = (Button)findViewById(R.id.btn_login_guide);
		btnRegister = (Button)findViewById(R.id.btn_register_guide);
		btnQQ = (ImageButton)findViewById(R.id.btn_qq_guide);
		btnWeibo = (ImageButton)findViewById(R.id.btn_weibo_guide);
		btnWeixin = (ImageButton)findViewById(R.id.btn_weixin_guide);
		tvLoginType = (TextView)findViewById(R.id.tv_login_type);

		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
		btnWeibo.setOnClickListener(this);
		btnWeixin.setOnClickListener(this);

		// Appends the name of the last-used platform to the label's existing text. An unknown
		// value appends nothing, and no stored platform hides the label.
		String loginType = UserCtl.getInstance().getLoginPlatform();
		if(ValidateHelper.isEmptyString(loginType)){
			tvLoginType.setVisibility(View.GONE);
		}else{
			String type = tvLoginType.getText().toString();
			String pf = "";
			if("phone".equalsIgnoreCase(loginType)){
				pf = "手机号码";
			}else if("weixin".equalsIgnoreCase(loginType)){
				pf = "微信";
			}else if("qq".equalsIgnoreCase(loginType)){
				pf = "QQ";
			}else if("sina".equalsIgnoreCase(loginType)){
				pf = "新浪微博";
			}
			tvLoginType.setText(type + pf);
		}
		
		int[] guideImages = { R.drawable.pic_guide_1, R.drawable.pic_guide_2,
				R.drawable.pic_guide_3 };
		imageSource = new ArrayList<ImageView>();

		for (int i = 0; i < pageCount; i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(guideImages[i]);
			imageSource.add(image);
		}
	
		this.viewPager = (ViewPager)findViewById(R.id.vp);
		// Swaps ViewPager's private mScroller for FixedSpeedScroller. If any reflection step
		// throws, the default scroller stays and the exception is dropped.
		try {//通过反射替换ViewPager的Scroller，固定滚动时长
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
             Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), sInterpolator);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {      
        }
        catch (IllegalArgumentException e) {      
        }
        catch (IllegalAccessException e) {      
        }
		adapter = new BannerAdapter(imageSource);
		viewPager.setAdapter(adapter);
		
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Starts at 3 * 1000 = 3000, far from zero. 3000 % 3 is 0, the same first-image index
		// onPageSelected computes.
		viewPager.setCurrentItem(imageSource.size() * 1000);// 设置viewpager的初始页面位置
		// Message 1 after 1000 ms starts mThread once; init runs once per activity, so start is
		// not repeated.
		mHandler.sendEmptyMessageDelayed(1, 1000);
	}

	
	public class FixedSpeedScroller extends Scroller{

        /**
         * Every scroll lasts 800 ms whatever duration the caller requests.
         */
        private int mDuration = 800 ;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mThread.start();
				break;
			case 2:
				// Moves to the page after the last selected one; onPageSelected then updates
				// selectedItem for the next tick.
				int position = selectedItem;
				GuideActivity.this.viewPager.setCurrentItem(position + 1);
				break;
			default:
				break;
			}
		}
	};

	private Thread mThread = new Thread() {
		public void run() {
			try {
				// noinspection InfiniteLoopStatement
				while (true) {
					// Ticks every 4000 ms. While paused, the tick sends nothing, but the loop
					// keeps running.
					sleep(4000);
					if (isScrolling) {
						mHandler.sendEmptyMessage(2);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			GuideActivity.this.selectedItem = position;
			int index = position % imageSource.size();
		}

	}
	
	public void onDestroy() {
		super.onDestroy();
		// The thread is interrupted before its reference is cleared. Removing all pending messages
		// also stops message 1 if the screen closes within the first second, so the thread is
		// never started.
		mThread.interrupt();
		imageSource = null;
		mThread = null;
		handler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
	}
	
	public void onResume() {
		super.onResume();
		this.isScrolling = true;
	}

	public void onPause() {
		super.onPause();
		this.isScrolling = false;
	}

	
}
