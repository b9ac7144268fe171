/*
 * Checks the coin screens reached from home's own page, against a fresh BackendServer with a
 * profiled user. Coins are earned through UserCtl calls the way the app earns them, and a spending
 * record is written on the backend side. The test then follows the coins screen to its detail list
 * and its rules page, checking the available and total figures, the record amounts and the rules
 * HTML.
 */
package com.selvomex.bbcommunity.ui.activitys;

import static com.selvomex.bbcommunity.TestApp.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.Record;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Coins, from home's own tab: the coins and EXP, their records and the rules. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
		// Every test starts with a user who already has a profile.
		TestApp.profiledUser(server, "13800000013");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void myCoinsTheirRecordsAndTheRules() throws Exception {
		// Coins earned as the app earns them: the pet test's score, then a share.
		final int[] done = new int[1];
		// The detail list later expects +3 and +5 from this score and the share below.
		UserCtl.getInstance().updateFirstTest(3, 0, "", new ResponseObjectListener<Record>() {
			@Override
			public void onSuccess(Record t) {
				// A one-slot array lets both callbacks count completions; the wait below needs
				// both to finish.
				done[0]++;
			}

			@Override
			public void onFailure(Error error) {
				// A failure callback throws, so a rejected request fails the test.
				throw new AssertionError("record failed");
			}
		});
		UserCtl.getInstance().CreateScore(new ResponseListener() {
			@Override
			public void onSuccess() {
				done[0]++;
			}

			@Override
			public void onFailure(Error error) {
				throw new AssertionError("score failed");
			}
		});
		TestApp.await(() -> done[0] == 2);
		// The backend's side takes 4 of them for an exchange.
		JsonObject spent = new JsonObject();
		// The record goes into the user's score channel, which the detail list reads.
		spent.addProperty("channelId", UserCtl.getInstance().getScoreChannelId());
		spent.addProperty("event", "兑换");
		spent.addProperty("amount", -4);
		server.insert("Topics", spent);
		// Available coins are set directly to 3 + 5 − 4 = 4. The total of 8 shown later is the 3 +
		// 5 earned.
		TestApp.setUser(server, "{\"babi\": 4}");

		HomeActivity home = TestApp.ownPage();
		TestApp.click(home, R.id.ll_babi_click_myself);
		MyBabiActivity coins = TestApp.open(home, MyBabiActivity.class);
		TestApp.await(() -> "4".equals(text(coins.getWindow().getDecorView(), R.id.tv_available_babi)));
		assertEquals("8", text(coins.getWindow().getDecorView(), R.id.tv_your_total_babi));

		TestApp.click(coins, R.id.btn_detail_my_babi);
		DetailsBabiActivity details = TestApp.open(coins, DetailsBabiActivity.class);
		ListView rows = (ListView) details.findViewById(R.id.lv_detail_babi);
		// Three records: the two earned and the one spent.
		TestApp.await(() -> rows.getAdapter().getCount() == 3);
		List<String> amounts = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			amounts.add(text(rows.getAdapter().getView(i, null, rows), R.id.tv_amount_detail_babi));
		}
		// Sorted because the row order isn't asserted. As strings, '+' sorts before '-', which
		// gives +3, +5, -4.
		Collections.sort(amounts);
		assertEquals(Arrays.asList("+3", "+5", "-4"), amounts);

		TestApp.click(details, R.id.tv_right_title);
		HTMLWebActivity rules = TestApp.open(details, HTMLWebActivity.class);
		// The rules page receives its HTML from the babi_rules string resource through the
		// htmlContent extra.
		assertEquals(details.getString(R.string.babi_rules), rules.getIntent().getStringExtra("htmlContent"));
	}
}
