/*
 * Signs a user in, either by phone number plus SMS code or through QQ, Sina Weibo or WeChat via
 * ShareSDK, then routes them by how complete their profile is. Phone login calls loginByPhone and
 * then getUserInfo. Platform login clears any stored authorization and requests the user's
 * profile; the listener passes the Platform to the handler, which maps its fields and calls
 * loginByPlatform before getUserInfo. Both paths end in checkLogin. isAuthing blocks a second
 * platform login until a path ends, and TimeCount locks the code button for 60 seconds.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.views.SearchEditText;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button btnGetCode;
	private Button btnLogin;
	private SearchEditText etCode;
	private SearchEditText etPhone;
	private ImageButton btnQQ;
	private ImageButton btnWeibo;
	private ImageButton btnWeixin;
	/**
	 * Set to false on every timer tick and back to true in onFinish. While it is false, a code
	 * click does not start another countdown.
	 */
	private boolean isRequestDone = true;
	private TimeCount time;

	/**
	 * Holds "qq", "sina" or "weixin". onClick sets it just before loginByPlat, and the listener,
	 * handler and log messages read it later.
	 */
	private String platformFlag;
	/**
	 * Filled only from WeChat profile responses and passed to loginByPlatform for every platform.
	 */
	private String unionid;
	// 是否正在授权
	private boolean isAuthing;

	private TextView tvLoginType;

	/**
	 * Receives the authorized Platform from mPlatformActionListener. It reads the profile from the
	 * Platform's local db, normalizes gender, icon and city, and submits them with
	 * loginByPlatform. Because the handler is created with the activity, this work runs on the
	 * activity's thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Platform plat = (Platform) msg.obj;
			@SuppressWarnings("deprecation")
			PlatformDb pdb = plat.getDb();

			String username = pdb.getUserName();

			String genderString = pdb.getUserGender();

			// "M" (any case) maps to male and any other non-empty value maps to female. An empty
			// or null value is passed on unchanged.
			if (ValidateHelper.isNotEmptyString(genderString)) {
				if (genderString.equalsIgnoreCase("M")) {
					genderString = "male";
				} else {
					genderString = "female";
				}
			}

			String imageUrl = pdb.getUserIcon();
			// 获取openid
			String openid = pdb.getUserId();

			String token = pdb.getToken();
			long expries = pdb.getExpiresIn();

			// Only for QQ: drops the last two characters of the icon URL and appends 100. For
			// example, a URL ending in "/40" becomes one ending in "/100".
			if (ValidateHelper.isNotEmptyString(imageUrl) && platformFlag == "qq") {
				imageUrl = imageUrl.substring(0, imageUrl.length() - 2) + 100;
				YLog.D("bbcommunity", "QQ icon:" + imageUrl);
			}

			String cityString = pdb.get("city");

			YLog.D("bbcommunity", "cityString:" + cityString);

			// Sina and WeChat always send an empty city. QQ sends its "city" value, or an empty
			// string when that value is null or empty.
			if (platformFlag == "sina") {
				cityString = "";
			} else if (platformFlag == "weixin") {
				cityString = "";
			} else if (!ValidateHelper.isNotEmptyString(cityString)) {
				cityString = "";
			}

			UserCtl.getInstance().loginByPlatform(platformFlag, openid, unionid, username, genderString, imageUrl, cityString, openid, expries, token,
					new ResponseListener() {

						@Override
						public void onSuccess() {
							YLog.D("bbcommunity", platformFlag + "登录成功!");
							getUserInfo();
						}

						@Override
						public void onFailure(Error error) {
							YLog.E("bbcommunity", platformFlag + "登录失败!");
							// Clearing isAuthing here lets the platform buttons start a new login
							// after a failed attempt.
							isAuthing = false;
							dismissLoading();
						}
					});
		}
	};

	private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			isAuthing = false;
			YLog.D("bbcommunity", "用户资料onError: " + action);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			YLog.D("bbcommunity", "用户资料onComplete: " + res.toString());
			// Only a user-info result continues the login. Any other completed action just
			// releases the isAuthing lock.
			if (action == Platform.ACTION_USER_INFOR) {
				if (platformFlag == "weixin") {
					unionid = String.valueOf(res.get("unionid"));
				}
				// The Platform is passed as the message object, because the handler reads msg.obj
				// without checking what kind of message it got.
				Message msg = Message.obtain();
				msg.obj = platform;
				handler.sendMessage(msg);
			} else {
				isAuthing = false;
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			isAuthing = false;
			YLog.D("bbcommunity", "用户资料onCancel: " + action);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTopicName("登录");
		setBaseContentView(R.layout.act_login);
		setRightButton("注册", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isLogin", false);
				startActivityByClass(RegisterActivity.class, bundle);
			}
		}, 0);

		// Must run before loginByPlat calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);

		init();
	}

	private TextWatcher vcodeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Login is enabled once the code has at least 6 characters and the phone has at least
			// 11. For example, an 11-digit phone plus a 6-digit code enables it, and deleting the
			// code back to 5 characters disables it.
			if (s.length() > 5) {
				if (etPhone.getText().toString().length() > 10) {
					btnLogin.setEnabled(true);
				}
			} else {
				btnLogin.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An 11-character phone enables the code button. Login also needs a code of at least 6
			// characters already entered.
			if (s.length() > 10) {
				btnGetCode.setEnabled(true);
				if (etCode.getText().toString().length() > 5) {
					btnLogin.setEnabled(true);
				}
			} else {
				btnGetCode.setEnabled(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void init() {

		btnQQ = (ImageButton) findViewById(R.id.btn_qq_guide);
		btnWeibo = (ImageButton) findViewById(R.id.btn_weibo_guide);
		btnWeixin = (ImageButton) findViewById(R.id.btn_weixin_guide);
		tvLoginType = (TextView) findViewById(R.id.tv_login_type);
		btnQQ.setOnClickListener(this);
		btnWeibo.setOnClickListener(this);
		btnWeixin.setOnClickListener(this);

		etCode = (SearchEditText) findViewById(R.id.et_authcode_reg);
		etPhone = (SearchEditText) findViewById(R.id.et_phone_reg);
		btnGetCode = (Button) findViewById(R.id.btn_authcode_reg);
		btnLogin = (Button) findViewById(R.id.btn_login_guide);
		etPhone.addTextChangedListener(phoneWatcher);
		etCode.addTextChangedListener(vcodeWatcher);

		btnGetCode.setOnClickListener(this);
		btnLogin.setOnClickListener(this);

		// Prefills the last stored cellphone and puts the cursor at its end. setText also runs
		// phoneWatcher, so an 11-digit stored number enables the code button while login stays
		// disabled.
		String p = UserCtl.getInstance().getCellphne();
		if (ValidateHelper.isNotEmptyString(p)) {
			etPhone.setText(p);
			etPhone.setSelection(p.length());
			btnLogin.setEnabled(false);
		} else {
			btnGetCode.setEnabled(false);
			btnLogin.setEnabled(false);
		}

		String loginType = UserCtl.getInstance().getLoginPlatform();
		if (ValidateHelper.isEmptyString(loginType)) {
			tvLoginType.setVisibility(View.GONE);
		} else {
			// Appends the name of the last login platform to the label text from the layout. An
			// unknown platform value appends nothing.
			String type = tvLoginType.getText().toString();
			String pf = "";
			if ("phone".equalsIgnoreCase(loginType)) {
				pf = "手机号码";
			} else if ("weixin".equalsIgnoreCase(loginType)) {
				pf = "微信";
			} else if ("qq".equalsIgnoreCase(loginType)) {
				pf = "QQ";
			} else if ("sina".equalsIgnoreCase(loginType)) {
				pf = "新浪微博";
			}
			tvLoginType.setText(type + pf);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_authcode_reg) {
			hideKeyBorad();
			// A new countdown starts only after the previous one has finished. The code request
			// itself is sent on every click.
			if (isRequestDone == true) {
				countDown();
			}
			UserCtl.getInstance().getVCode(etPhone.getText().toString(), "loginByVcode", new ResponseListener() {

				@Override
				public void onSuccess() {

				}

				@Override
				public void onFailure(Error error) {
					// A null error or an empty error code shows nothing. Only the two codes
					// checked below produce a toast.
					if (null == error) {
						return;
					}
					String code = error.getCode();
					if (!ValidateHelper.isNotEmptyString(code)) {
						return;
					}
					if (error.getCode().equalsIgnoreCase("VCODE_CELLPHONE_HAS_REGISTERED")) {
						showToast("该手机号已注册！请登录。");
					} else if (error.getCode().equalsIgnoreCase("VCODE_CELLPHONE_NOT_REGISTERED")) {
						showToast("该手机号还没注册！请先注册。");
					}
				}
			});
		} else if (id == R.id.btn_login_guide) {
			hideKeyBorad();
			showLoading("正在登录...");
			UserCtl.getInstance().loginByPhone(etPhone.getText().toString(), etCode.getText().toString(), new ResponseListener() {

				@Override
				public void onSuccess() {
					// Fetches the profile before checkLogin, so the nickname and city it reads
					// from UserCtl come from this login.
					UserCtl.getInstance().getUserInfo(new ResponseObjectListener<User>() {

						@Override
						public void onSuccess(User t) {
							checkLogin();
						}

						@Override
						public void onFailure(Error error) {
							dismissLoading();
							showToast("登录失败!");
						}
					});
				}

				@Override
				public void onFailure(Error error) {
					dismissLoading();
					showToast("登录失败!");
				}
			});
		} else if (id == R.id.btn_qq_guide) {
			platformFlag = "qq";
			loginByPlat(QQ.NAME);
		} else if (id == R.id.btn_weibo_guide) {
			platformFlag = "sina";
			loginByPlat(SinaWeibo.NAME);
		} else if (id == R.id.btn_weixin_guide) {
			platformFlag = "weixin";
			loginByPlat(Wechat.NAME);
		}
	}

	private void getUserInfo() {
		showLoading("哔~正在登录...");
		UserCtl.getInstance().getUserInfo(new ResponseObjectListener<User>() {

			@Override
			public void onSuccess(User t) {
				checkLogin();
			}

			@Override
			public void onFailure(Error error) {
				isAuthing = false;
				dismissLoading();
			}
		});
	}

	private void loginByPlat(String para_plat) {
		// Ignores taps while another platform authorization is in progress. Every failure path
		// must reset this flag, or the buttons stay dead.
		if (isAuthing == false) {
			isAuthing = true;
			Platform plat = ShareSDK.getPlatform(this, para_plat);
			if (plat != null) {
				// 先清除第三方登录的授权，然后在回调方法中取值
				if (plat.isValid()) {
					plat.removeAccount();
				}
				plat.SSOSetting(false);
				plat.setPlatformActionListener(mPlatformActionListener);
				// Requests the user's profile. The result arrives in mPlatformActionListener, and
				// onComplete with ACTION_USER_INFOR continues the login.
				plat.showUser(null);
			}
		}
	}

	/**
	 * Routes the signed-in user: InfoActivity when the nickname is empty, InfoActivity with noCity
	 * when only the city is empty, StartTestActivity when a test is needed, otherwise HomeActivity
	 * after connect succeeds. This screen finishes only on the Home route.
	 */
	private void checkLogin() {
		if (ValidateHelper.isEmptyString(UserCtl.getInstance().getUserNickname())) {
			isAuthing = false;
			dismissLoading();
			startActivityByClass(InfoActivity.class);
		} else if (ValidateHelper.isEmptyString(UserCtl.getInstance().getUserCity())) {
			isAuthing = false;
			dismissLoading();
			Bundle bundle = new Bundle();
			bundle.putBoolean("noCity", true);
			startActivityByClass(InfoActivity.class, bundle);
		} else {
			if (UserCtl.getInstance().isNeedTest()) {
				isAuthing = false;
				dismissLoading();
				startActivityByClass(StartTestActivity.class);
				// Connect is started without a listener and is not awaited before the test screen
				// opens.
				RongyunCtl.connect(LoginActivity.this, null);
			} else {
				RongyunCtl.connect(LoginActivity.this, new ResponseListener() {

					@Override
					public void onSuccess() {
						dismissLoading();
						startActivityByClearTop(HomeActivity.class);
						finish();
					}

					@Override
					public void onFailure(Error error) {
						isAuthing = false;
						dismissLoading();
					}
				});
			}
		}
	}

	/**
	 * 60000 ms in 1000 ms steps. At 59000 ms left, for example, onTick shows 59 seconds.
	 */
	private void countDown() {
		// 总时长,计时的时间间隔
		time = new TimeCount(60000, 1000);
		time.start();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,以及计时的时间间隔
		}

		@Override
		public void onFinish() {
			isRequestDone = true;
			btnGetCode.setText("再次获取");
			btnGetCode.setClickable(true);
			btnGetCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the button disabled and shows the whole seconds left until onFinish re-enables
			// it with a retry label.
			isRequestDone = false;
			btnGetCode.setClickable(false);
			btnGetCode.setEnabled(false);
			btnGetCode.setText(millisUntilFinished / 1000 + "秒后获取");
		}
	}
}
