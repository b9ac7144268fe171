/*
 * Runs UserCtl's account calls against a backend replacement that is started fresh for each test
 * and stopped after it. A phone is registered with the code the backend recorded, then logged in
 * again, read and updated. The other tests check that a taken phone, a wrong code and a blank
 * token are refused, and that reading another user leaves the signed-in state unchanged. Each call
 * answers through an Answer, whose await runs the main looper until a callback has fired, so every
 * assertion reads a settled result.
 */
package com.selvomex.bbcommunity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.model.Address;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UserCtl against the backend replacement: the account round trip and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class UserCtlTest {

	/**
	 * Every test first signs up this number through register(), on the server that setUp has just
	 * started.
	 */
	private static final String PHONE = "13800138000";

	private BackendServer server;
	/**
	 * UserCtl is a singleton, so its token, user id and cached profile carry over from one call to
	 * the next within a test; the assertions read them back from it.
	 */
	private final UserCtl ctl = UserCtl.getInstance();

	/** Records how a ResponseListener or ResponseObjectListener was answered. */
	private static class Answer<T> implements ResponseObjectListener<T>, ResponseListener {
		/**
		 * Volatile so a callback's write is seen by the polling loop in await. ok stays false on
		 * failure, so once done is set a refusal can be told apart from a success.
		 */
		volatile boolean done, ok;
		/**
		 * Stays null unless onSuccess(T) runs; the no-token test checks for exactly that.
		 */
		T value;
		Error error;

		@Override
		public void onSuccess() {
			// The no-argument success carries no result, so value keeps null.
			ok = done = true;
		}

		@Override
		public void onSuccess(T t) {
			value = t;
			ok = done = true;
		}

		@Override
		public void onFailure(Error e) {
			error = e;
			done = true;
		}

		/**
		 * Polls through TestApp.await, for ten seconds at most, and returns this so a caller can
		 * chain .ok, .value or .error.
		 */
		Answer<T> await() throws Exception {
			TestApp.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return done;
				}
			});
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits only until the backend holds a code for PHONE, not for the getVCode listener, and then
	 * registers with that code.
	 */
	private void register() throws Exception {
		ctl.getVCode(PHONE, "loginByRegister", new Answer<Object>());
		TestApp.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.codeFor(PHONE) != null;
			}
		});
		Answer<Object> reg = new Answer<Object>();
		ctl.registerByPhone(PHONE, server.codeFor(PHONE), reg);
		assertTrue(reg.await().ok);
	}

	@Test
	public void registerLoginReadAndUpdateTheUser() throws Exception {
		register();
		// Kept so that the test can later see that the login replaced it.
		String firstToken = ctl.getAccessToken();
		assertFalse(firstToken.isEmpty());

		Answer<Object> code = new Answer<Object>();
		ctl.getVCode(PHONE, "loginByVcode", code);
		assertTrue(code.await().ok);
		Answer<Object> login = new Answer<Object>();
		ctl.loginByPhone(PHONE, server.codeFor(PHONE), login);
		assertTrue(login.await().ok);
		assertFalse(firstToken.equals(ctl.getAccessToken()));

		Answer<User> info = new Answer<User>();
		ctl.getUserInfo(info);
		// Chaining await() means info.value is already set for the line below.
		assertEquals(ctl.getUserId(), info.await().value.getId());
		assertEquals(PHONE, info.value.getCellphone());

		User user = info.value;
		user.setNickname("豆豆");
		user.setGender("female");
		Address address = new Address();
		address.setCity("上海市");
		user.setAddress(address);
		Answer<Object> update = new Answer<Object>();
		ctl.updateUserInfo(user, update);
		assertTrue(update.await().ok);
		// Read from UserCtl's own copy, which the update must have refreshed; the second
		// getUserInfo below checks the backend instead.
		assertEquals("豆豆", ctl.getUserNickname());
		assertEquals("上海市", ctl.getUserCity());

		Answer<User> again = new Answer<User>();
		ctl.getUserInfo(again);
		assertEquals("豆豆", again.await().value.getNickname());
		assertEquals("female", again.value.getGender());
	}

	@Test
	public void aWrongCodeOrATakenPhoneIsRefused() throws Exception {
		register();
		// The register code request for a registered phone names the reason.
		Answer<Object> taken = new Answer<Object>();
		ctl.getVCode(PHONE, "loginByRegister", taken);
		assertEquals("VCODE_CELLPHONE_HAS_REGISTERED", taken.await().error.getCode());

		Answer<Object> code = new Answer<Object>();
		ctl.getVCode(PHONE, "loginByVcode", code);
		code.await();
		String right = server.codeFor(PHONE);
		Answer<Object> login = new Answer<Object>();
		// Sends a code sure to differ from the right one: 111111 if the backend sent 000000,
		// otherwise 000000.
		ctl.loginByPhone(PHONE, right.equals("000000") ? "111111" : "000000", login);
		assertFalse(login.await().ok);
		// The failed login must leave the stored token empty, not the one that register gave.
		assertEquals("", ctl.getAccessToken());
	}

	@Test
	public void withoutATokenTheUserCanNeitherBeReadNorChanged() throws Exception {
		register();
		// Blanks the stored token directly under the key authorization; the test expects both
		// calls below to be refused after this.
		com.selvomex.bbcommunity.utils.UserParams.getInstance().setString("authorization", "");
		Answer<User> info = new Answer<User>();
		ctl.getUserInfo(info);
		assertFalse(info.await().ok);
		assertNull(info.value);

		User user = new User();
		user.setNickname("x");
		Answer<Object> update = new Answer<Object>();
		ctl.updateUserInfo(user, update);
		assertFalse(update.await().ok);
	}

	/** Reading another user who has a pet title leaves a user who has not done the test signed out. */
	@Test
	public void anotherUsersTitleDoesNotSignTheUserIn() throws Exception {
		register();
		// Checked before the read, so the later assertion shows that the read changed nothing.
		assertFalse(ctl.isLogin());
		String other = server.insert("Users", JsonParser.parseString("{\"nickname\": \"花花\", \"title\": \"活泼\"}")
				.getAsJsonObject()).get("id").getAsString();
		Answer<User> info = new Answer<User>();
		// The id argument reads that user rather than the signed-in one.
		ctl.getUserInfo(other, info);
		assertEquals("花花", info.await().value.getNickname());
		assertFalse(ctl.isLogin());
	}
}
