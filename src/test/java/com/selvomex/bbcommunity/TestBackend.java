package com.selvomex.bbcommunity;

import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/**
 * The backend replacement, started in-process on the port that config.properties gives, and a
 * wait that runs the main looper until the app's asynchronous calls have answered.
 */
public final class TestBackend {

	private TestBackend() {
	}

	public static BackendServer start() throws Exception {
		BackendServer server = BackendServer.start(BackendServer.configuredPort());
		return server;
	}

	/** Registers phone through UserCtl with the code the backend sent, as the app does. */
	public static void register(final BackendServer server, final String phone) throws Exception {
		UserCtl.getInstance().getVCode(phone, "loginByRegister", null);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.codeFor(phone) != null;
			}
		});
		final boolean[] done = new boolean[1];
		UserCtl.getInstance().registerByPhone(phone, server.codeFor(phone), new ResponseListener() {
			@Override
			public void onSuccess() {
				done[0] = true;
			}

			@Override
			public void onFailure(Error error) {
				throw new AssertionError("register failed");
			}
		});
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
