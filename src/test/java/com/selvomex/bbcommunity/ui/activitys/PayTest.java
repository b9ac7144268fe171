package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying an order that staff marked to be paid, from its details through the service report to
 * the pay screen: WeChat (the stand-in answers unpaid unless the test sets paid) and cash.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private BackendServer server;
	private Order order;
	private ActivityController<WXPayEntryActivity> pay;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
		order = OrdersTest.book(OrdersTest.signInWithPet(server, "13900000145"), 1);
		server.insert("Notes", JsonParser.parseString("{\"orderId\": \"" + order.getId() + "\"}").getAsJsonObject());
		server.insert("Vouchers", JsonParser.parseString("{\"title\": \"微信支付立减5元\", \"available\": 0, \"strategy\": "
				+ "{\"discountType\": \"Sale\", \"amount\": {\"value\": 500}, \"restriction\": {\"methodOfPayment\": "
				+ "{\"include\": [\"wxpay-native\"]}}}}").getAsJsonObject());
		OrderDetailsActivity details = OrdersTest.detailsOf(server, order, "{\"status\": \"to-be-purchased\"}", 0);
		TestApp.click(details, R.id.btn_order_action_details);
		ServeReportActivity report = TestApp.open(details, ServeReportActivity.class);
		TestApp.await(() -> report.findViewById(R.id.btn_report_pay).isShown());
		TestApp.click(report, R.id.btn_report_pay);
		pay = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(report).getNextStartedActivity()).setup();
		TestApp.await(() -> "￥55".equals(TestApp.text(pay.get(), R.id.tv_pay_weixin_price)));
		assertEquals("￥60", TestApp.text(pay.get(), R.id.tv_pay_cash_price));
	}

	@After
	public void tearDown() {
		WXAPIFactory.setPaidForTest(false);
		server.stop();
	}

	/**
	 * Sends the WeChat pay request and hands WeChat's answer to the running pay screen; with paid,
	 * WeChat first tells the backend that the prepay was paid. Gives a copy of the answer as WeChat sent it.
	 */
	private Intent payByWeChat(boolean paid) throws Exception {
		TestApp.click(pay.get(), R.id.btn_pay_sumbit);
		TestApp.await(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
		if (paid) {
			server.wxpayNotify(order.getId());
		}
		Intent answer = shadowOf(pay.get()).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		Intent sent = new Intent(answer);
		pay.newIntent(answer);
		return sent;
	}

	private JsonObject stored() {
		return server.get("Orders", order.getId());
	}

	@Test
	public void weChatAnswersUnpaidAndCashPaysAtTheShop() throws Exception {
		payByWeChat(false);
		assertEquals("支付已取消,您还可以线下支付!", ShadowToast.getTextOfLatestToast());
		assertFalse(stored().get("purchased").getAsBoolean());
		// A rotation remakes the screen from the answer, which keeps the order.
		pay = TestApp.rotate(pay.get());
		assertEquals("￥60", TestApp.text(pay.get(), R.id.tv_pay_cash_price));

		TestApp.click(pay.get(), R.id.ll_pay_cash);
		assertEquals("已现金支付", TestApp.text(pay.get(), R.id.btn_pay_sumbit));
		TestApp.click(pay.get(), R.id.btn_pay_sumbit);
		TestApp.open(pay.get(), AddCommentActivity.class);
		assertEquals("现金支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("cash", stored().get("paymentMethod").getAsString());
		assertEquals("to-be-reviewed", stored().get("status").getAsString());
	}

	@Test
	public void aPaidWeChatAnswerMarksTheOrderPaid() throws Exception {
		WXAPIFactory.setPaidForTest(true);
		Intent answer = payByWeChat(true);
		TestApp.open(pay.get(), AddCommentActivity.class);
		TestApp.await(() -> stored().get("purchased").getAsBoolean());
		assertEquals("wxpay", stored().get("paymentMethod").getAsString());
		// Remade after a rotation, the screen does not take the answer again.
		pay = TestApp.rotate(pay.get());
		assertNull(shadowOf(pay.get()).getNextStartedActivity());
		// A pay screen that WeChat starts with its answer alone has no order, and opens nothing.
		assertNull(shadowOf(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get()).getNextStartedActivity());
	}
}
