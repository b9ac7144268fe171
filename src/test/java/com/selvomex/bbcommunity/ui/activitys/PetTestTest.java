/*
 * Runs the pet quiz as a user whose test is not done: the start screen opens TestActivity, the
 * common test's score goes to TestDoneActivity, and a profession button there either opens that
 * profession's major test or submits at once. TestResultActivity then shows title, tag and score,
 * and the tests check what was stored for the user on the backend and in UserCtl. The helper
 * answer() walks the questions in order and also checks the question counter and numbering on each
 * one.
 */
package com.selvomex.bbcommunity.ui.activitys;

import static com.selvomex.bbcommunity.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.utils.SelvomexHelper;
import com.selvomex.bbcommunity.utils.UserParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pet test from the app's start: the common test, the profession's major test, the result. */
@RunWith(RobolectricTestRunner.class)
public class PetTestTest {

	/** Right answers of test_common.json, A = 0. */
	private static final int[] COMMON_RIGHT = {1, 0, 1, 2, 1};

	/**
	 * Started fresh for each test.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Each test registers its own phone number on its own backend.
		server = TestApp.start();
	}

	@After
	public void tearDown() {
		// Pairs with the start in setUp.
		server.stop();
	}

	/** A signed-in user with a nickname whose test is not done: the start opens the test. */
	private TestActivity startTest(String phone) throws Exception {
		TestApp.register(server, phone);
		// A title signs the user in (as getUserInfo does); without it the start sends them to the test.
		TestApp.setUser(server, "{\"nickname\": \"豆豆\", \"title\": \"x\"}");
		// The nickname set just before is kept, while the title is emptied.
		TestApp.setUser(server, "{\"title\": \"\"}");
		// With the title empty, the app opens StartTestActivity, hence the cast.
		StartTestActivity start = (StartTestActivity) TestApp.launch();
		TestApp.click(start, R.id.btn_start_test);
		return TestApp.open(start, TestActivity.class);
	}

	/** Picks the answers in order, checking that each question shows alone with its number. */
	private void answer(TestActivity test, int... picks) {
		// There is one pick per question, and picks.length is taken as the question count. For
		// five picks the counter reads 1/5 on the first question and 5/5 on the last.
		ListView list = (ListView) test.findViewById(R.id.lv_test);
		for (int i = 0; i < picks.length; i++) {
			assertEquals((i + 1) + "/" + picks.length, text(test, R.id.tv_count_test));
			assertTrue(text(test, R.id.tv_test_title).startsWith((i + 1) + "."));
			// Every question offers exactly four options, so a pick must be between 0 and 3.
			assertEquals(4, list.getAdapter().getCount());
			// Clicking position picks[i] answers the current question and moves to the next one,
			// or to the next screen after the last.
			list.performItemClick(null, picks[i], picks[i]);
		}
	}

	private static String firstQuestion(TestActivity test, String file) {
		// The expected title is "1." followed by the name of the first item in the asset file, so
		// the check follows the asset rather than a copied string.
		return "1." + JsonParser.parseString(SelvomexHelper.getFromAssets(test, file)).getAsJsonObject()
				.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString();
	}

	@Test
	public void theCommonTestScoresOnePointPerRightAnswer() throws Exception {
		TestActivity test = startTest("13800000011");
		assertEquals(firstQuestion(test, "test_common.json"), text(test, R.id.tv_test_title));
		answer(test, COMMON_RIGHT);
		// All five right answers give a commonScore of 5.
		assertEquals(5, TestApp.open(test, TestDoneActivity.class).getIntent().getExtras().getInt("commonScore"));

		// Another run with other answers: two right.
		StartTestActivity start = (StartTestActivity) TestApp.launch();
		TestApp.click(start, R.id.btn_start_test);
		test = TestApp.open(start, TestActivity.class);
		// Compared with COMMON_RIGHT {1, 0, 1, 2, 1}, these picks match only at the first two
		// questions, giving 2.
		answer(test, 1, 0, 0, 0, 0);
		assertEquals(2, TestApp.open(test, TestDoneActivity.class).getIntent().getExtras().getInt("commonScore"));
	}

	@Test
	public void eachProfessionRunsItsMajorTestAndTheResultShowsTitleTagAndScore() throws Exception {
		TestActivity test = startTest("13800000012");
		answer(test, COMMON_RIGHT);
		TestDoneActivity done = TestApp.open(test, TestDoneActivity.class);
		// buttons[i] must open the test in files[i]. The loop ends on the doctor's test, which is
		// then answered.
		int[] buttons = {R.id.btn_i_am_expert, R.id.btn_i_am_handler, R.id.btn_i_am_dietitian, R.id.btn_i_am_doctor};
		String[] files = {"test_major_expert.json", "test_major_handler.json", "test_major_dietitian.json",
				"test_major_doctor.json"};
		for (int i = 0; i < buttons.length; i++) {
			TestApp.click(done, buttons[i]);
			test = TestApp.open(done, TestActivity.class);
			assertEquals(firstQuestion(test, files[i]), text(test, R.id.tv_test_title));
		}
		// The doctor's test, two of three right.
		answer(test, 1, 0, 0);
		// The result title is compared after the answers; the score shown is the common score of
		// 5.
		TestResultActivity result = TestApp.open(test, TestResultActivity.class);
		assertEquals("宠物达人", text(result, R.id.tv_title_result));
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_major_title_root).getVisibility());
		assertEquals("医生", text(result, R.id.tv_title_major_result));
		assertEquals("5", text(result, R.id.tv_number_result));
		JsonObject user = server.get("Users", UserCtl.getInstance().getUserId());
		// EXP: the 5 coins that the score earns and the major test's 2 points.
		assertEquals(7, user.get("EXP").getAsInt());
		// The local user must carry the same EXP as the stored one.
		assertEquals(7, UserCtl.getInstance().getEXP());
		assertEquals("doctor", UserCtl.getInstance().getUserTag());

		TestApp.click(result, R.id.btn_know_result);
		TestApp.open(result, HomeActivity.class);
		// Once the result is acknowledged, the app's start goes straight to HomeActivity.
		assertEquals(HomeActivity.class, TestApp.launch().getClass());
	}

	@Test
	public void thePetLoverSubmitsTheCommonScoreStraightAway() throws Exception {
		TestActivity test = startTest("13800000013");
		// Only the first pick matches COMMON_RIGHT, so the score is 1.
		answer(test, 1, 3, 3, 3, 3);
		TestDoneActivity done = TestApp.open(test, TestDoneActivity.class);
		TestApp.click(done, R.id.btn_i_am_lovers);
		TestResultActivity result = TestApp.open(done, TestResultActivity.class);
		assertEquals("宠物小白", text(result, R.id.tv_title_result));
		// A pet lover takes no major test, so the major title row is hidden.
		assertEquals(View.GONE, result.findViewById(R.id.ll_major_title_root).getVisibility());
		assertEquals("1", text(result, R.id.tv_number_result));
		assertEquals("lover", UserCtl.getInstance().getUserTag());
		// Once the score is submitted, the start no longer opens the test.
		assertFalse(UserCtl.getInstance().isNeedTest());
	}

	@Test
	public void aRefusedSubmitSaysSoAndStaysOnTheChoice() throws Exception {
		TestActivity test = startTest("13800000014");
		answer(test, COMMON_RIGHT);
		TestDoneActivity done = TestApp.open(test, TestDoneActivity.class);
		// The bad authorization value makes the backend refuse the submit.
		UserParams.getInstance().setString("authorization", "expired");
		TestApp.click(done, R.id.btn_i_am_lovers);
		TestApp.await(() -> "提交成绩失败!".equals(ShadowToast.getTextOfLatestToast()));
		// A refused submit opens no screen and leaves the user still needing the test.
		assertNull(shadowOf(done).peekNextStartedActivity());
		assertTrue(UserCtl.getInstance().isNeedTest());
	}
}
