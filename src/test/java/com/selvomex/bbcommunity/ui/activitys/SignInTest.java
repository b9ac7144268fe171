/*
 * Drives the sign-in screens end to end under Robolectric, against a fresh backend started through
 * TestApp for each test. Each test launches the app, clicks and types through TestApp, then
 * asserts which screen opened and what UserCtl stored. phoneAndCode carries out the
 * request-a-code, read-it-back and type-it-in exchange that phone registration, phone login and
 * phone binding all share. The tests rely on launch order: the first launch of a test opens the
 * guide and later ones open the login or the screen the stored user state selects. ShareSDK
 * accounts are set per test and cleared afterwards.
 */
package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, from the app's start: the guide, phone registration and login, platform login, binding a phone, logout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Eleven digits. The code button stays disabled for a shorter number such as the seven-digit
	 * one typed during registration.
	 */
	private static final String PHONE = "13912345678";

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own backend, so users and codes never carry over from one test to the
		// next.
		server = TestApp.start();
	}

	@After
	public void tearDown() {
		server.stop();
		// The platform test expects no account before it sets one, so accounts set by an earlier
		// test must not survive it.
		ShareSDK.clearAccounts();
	}

	/** Types the phone, asks for a code and types the code that the backend sent. */
	private void phoneAndCode(Activity screen, int phone, int getCode, int code) throws Exception {
		TestApp.type(screen, phone, PHONE);
		TestApp.click(screen, getCode);
		// The click alone gives no code to read, so this polls until the backend holds one for the
		// number. That way the next step never types null.
		TestApp.await(() -> server.codeFor(PHONE) != null);
		TestApp.type(screen, code, server.codeFor(PHONE));
	}

	@Test
	public void theGuideShowsItsPagesAndOpensRegisterOrLogin() throws Exception {
		// The first launch of a test lands on the guide. The cast fails if routing changes.
		GuideActivity guide = (GuideActivity) TestApp.launch();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
		int first = pager.getCurrentItem();
		assertTrue(pager.getAdapter().getCount() > first);
		ImageView page = (ImageView) pager.getChildAt(0);
		assertTrue(page.getDrawable() != null);
		pager.setCurrentItem(first + 1);
		assertEquals(first + 1, pager.getCurrentItem());

		TestApp.click(guide, R.id.btn_register_guide);
		RegisterActivity register = TestApp.open(guide, RegisterActivity.class);
		// One RegisterActivity class serves both buttons. Only the isLogin extra differs: false
		// here, and true after the login button.
		assertFalse((Boolean) register.getIntent().getExtras().get("isLogin"));
		TestApp.click(guide, R.id.btn_login_guide);
		assertTrue((Boolean) TestApp.open(guide, RegisterActivity.class).getIntent().getExtras().get("isLogin"));
	}

	@Test
	public void registerByPhoneStoresTheSessionAndOpensTheProfileForm() throws Exception {
		GuideActivity guide = (GuideActivity) TestApp.launch();
		TestApp.click(guide, R.id.btn_register_guide);
		RegisterActivity register = TestApp.open(guide, RegisterActivity.class);

		// The agreement link shows the user agreement.
		TestApp.click(register, R.id.tv_policy_reg1);
		HTMLWebActivity agreement = TestApp.open(register, HTMLWebActivity.class);
		assertEquals(agreement.getString(R.string.user_agreement), agreement.getIntent().getStringExtra("htmlContent"));

		// An empty or short number can't ask for a code.
		assertFalse(register.findViewById(R.id.btn_authcode_reg).isEnabled());
		TestApp.type(register, R.id.et_phone_reg, "1391234");
		assertFalse(register.findViewById(R.id.btn_authcode_reg).isEnabled());

		phoneAndCode(register, R.id.et_phone_reg, R.id.btn_authcode_reg, R.id.et_authcode_reg);
		TestApp.click(register, R.id.btn_register_reg);
		TestApp.open(register, InfoActivity.class);
		assertFalse(UserCtl.getInstance().getAccessToken().isEmpty());
		assertEquals(PHONE, UserCtl.getInstance().getCellphne());
	}

	@Test
	public void loginByPhoneCodeRoutesAsCheckLoginSays() throws Exception {
		TestApp.register(server, PHONE);
		TestApp.setUser(server, "{\"title\": \"萌宠达人\", \"nickname\": \"豆豆\"}");
		// The session is cleared so that launches route as for a signed-out user. The first launch
		// is the guide and is discarded, and the second opens the login.
		UserCtl.getInstance().clearBylogout();
		TestApp.launch();
		LoginActivity login = (LoginActivity) TestApp.launch();

		phoneAndCode(login, R.id.et_phone_reg, R.id.btn_authcode_reg, R.id.et_authcode_reg);
		// The correct code is kept so it can be typed again after the wrong attempt.
		String right = server.codeFor(PHONE);
		// No code, or a wrong one, does not log in.
		TestApp.type(login, R.id.et_authcode_reg, "");
		assertFalse(login.findViewById(R.id.btn_login_guide).isEnabled());
		// Picks a code that cannot match. If the backend sent 123456, this types 000000, and if it
		// sent 000000, this types 111111.
		TestApp.type(login, R.id.et_authcode_reg, right.equals("000000") ? "111111" : "000000");
		TestApp.click(login, R.id.btn_login_guide);
		TestApp.await(() -> "登录失败!".equals(ShadowToast.getTextOfLatestToast()));

		// The code sent before the failed try is typed again. The test therefore relies on one
		// wrong attempt not invalidating it.
		TestApp.type(login, R.id.et_authcode_reg, right);
		TestApp.click(login, R.id.btn_login_guide);
		// Without a city the profile form asks for it alone.
		assertTrue(TestApp.open(login, InfoActivity.class).getIntent().getBooleanExtra("noCity", false));

		// Giving the stored user a city changes the route for the same phone login from the
		// profile form to home.
		TestApp.setUser(server, "{\"address\": {\"city\": \"上海市\"}}");
		UserCtl.getInstance().clearBylogout();
		login = (LoginActivity) TestApp.launch();
		phoneAndCode(login, R.id.et_phone_reg, R.id.btn_authcode_reg, R.id.et_authcode_reg);
		TestApp.click(login, R.id.btn_login_guide);
		TestApp.open(login, HomeActivity.class);
		assertTrue(UserCtl.getInstance().isLogin());
	}

	@Test
	public void theRegisterScreenLogsInInItsLoginMode() throws Exception {
		TestApp.register(server, PHONE);
		UserCtl.getInstance().clearBylogout();
		GuideActivity guide = (GuideActivity) TestApp.launch();
		TestApp.click(guide, R.id.btn_login_guide);
		RegisterActivity login = TestApp.open(guide, RegisterActivity.class);
		phoneAndCode(login, R.id.et_phone_reg, R.id.btn_authcode_reg, R.id.et_authcode_reg);
		// In login mode the register button logs in rather than registering anew.
		TestApp.click(login, R.id.btn_register_reg);
		// No nickname yet: the profile form.
		TestApp.open(login, InfoActivity.class);
		assertEquals(PHONE, UserCtl.getInstance().getCellphne());
	}

	@Test
	public void platformLoginGoesThroughTheShareSdkAccount() throws Exception {
		GuideActivity guide = (GuideActivity) TestApp.launch();
		// No account on the platform: the sign-in is cancelled and nothing opens.
		TestApp.click(guide, R.id.btn_qq_guide);
		// Runs queued main-thread work, so a screen start posted by the cancelled sign-in would
		// show up before the check.
		ShadowLooper.idleMainLooper();
		assertEquals(null, shadowOf(guide).peekNextStartedActivity());

		// The platform account gives gender "M", which UserCtl stores as "male". QQ logins are
		// recorded under the platform "qq".
		ShareSDK.setAccount(QQ.NAME, "qq-openid-1", "小豆", "M", "http://img/40", "tok", 7200, "上海",
				Collections.<String, String>emptyMap());
		TestApp.click(guide, R.id.btn_qq_guide);
		// The platform's name is the nickname; without a pet title the user takes the test.
		TestApp.open(guide, StartTestActivity.class);
		assertEquals("qq", UserCtl.getInstance().getLoginPlatform());
		assertEquals("小豆", UserCtl.getInstance().getUserNickname());
		assertEquals("male", UserCtl.getInstance().getUserGender());

		UserCtl.getInstance().clearBylogout();
		// A WeChat account with an empty city and a unionid extra. It is stored under the platform
		// "weixin".
		ShareSDK.setAccount(Wechat.NAME, "wx-openid-1", "阿黄", "F", "", "tok2", 7200, "",
				Collections.singletonMap("unionid", "wx-union-1"));
		LoginActivity login = (LoginActivity) TestApp.launch();
		TestApp.click(login, R.id.btn_weixin_guide);
		// WeChat gives no city: the profile form asks for it.
		assertTrue(TestApp.open(login, InfoActivity.class).getIntent().getBooleanExtra("noCity", false));
		assertEquals("weixin", UserCtl.getInstance().getLoginPlatform());
		assertEquals("阿黄", UserCtl.getInstance().getUserNickname());
	}

	/** A platform user with a pet title goes home and opens the settings from the own page. */
	private SettingsActivity settingsOfAPlatformUser() throws Exception {
		// With no pet title the QQ login stops at the test screen. After the backend gets a title,
		// the next launch opens home instead.
		ShareSDK.setAccount(QQ.NAME, "qq-openid-2", "小豆", "M", "", "tok", 7200, "",
				Collections.<String, String>emptyMap());
		GuideActivity guide = (GuideActivity) TestApp.launch();
		TestApp.click(guide, R.id.btn_qq_guide);
		TestApp.open(guide, StartTestActivity.class);
		TestApp.setUser(server, "{\"title\": \"萌宠达人\"}");
		HomeActivity home = (HomeActivity) TestApp.launch();
		// The own-page tab shows the title-bar button that opens the settings.
		TestApp.click(home, R.id.rb_myself_nav);
		TestApp.click(home, R.id.tv_right_title);
		return TestApp.open(home, SettingsActivity.class);
	}

	@Test
	public void bindAPhoneFromTheSettings() throws Exception {
		SettingsActivity settings = settingsOfAPlatformUser();
		// A platform login leaves no phone on record, which is why binding is possible.
		assertEquals("", UserCtl.getInstance().getCellphne());
		TestApp.click(settings, R.id.item_bindPhone_setting);
		BindPhoneActivity bind = TestApp.open(settings, BindPhoneActivity.class);
		phoneAndCode(bind, R.id.et_bind_phone_reg, R.id.btn_bind_authcode_reg, R.id.et_bind_authcode_reg);
		TestApp.click(bind, R.id.tv_right_title);
		// Binding finishes the screen once the backend accepts the code, so the result is only
		// read after that.
		TestApp.await(() -> bind.isFinishing());
		// The exact result code is asserted, so changing the code BindPhoneActivity sets breaks
		// this test.
		assertEquals(4387, shadowOf(bind).getResultCode());
		assertEquals(PHONE, UserCtl.getInstance().getCellphne());
		// The phone is checked in the backend's Users record as well as locally, so a bind that
		// only updates UserCtl fails here.
		assertEquals(PHONE, server.get("Users", UserCtl.getInstance().getUserId()).get("cellphone").getAsString());
	}

	@Test
	public void logoutLeavesTheNextStartAtTheLogin() throws Exception {
		SettingsActivity settings = settingsOfAPlatformUser();
		TestApp.click(settings, R.id.btn_logout_setting);
		TestApp.open(settings, LoginActivity.class);
		assertFalse(UserCtl.getInstance().isLogin());
		// Logout empties the token rather than nulling it.
		assertEquals("", UserCtl.getInstance().getAccessToken());
		// The guide is shown only on a first run, so a start after logout routes to the login.
		assertEquals(LoginActivity.class, TestApp.launch().getClass());
	}
}
