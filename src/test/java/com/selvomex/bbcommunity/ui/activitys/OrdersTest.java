/*
 * Drives the order screens against a test backend that each test starts fresh in setUp and stops
 * in tearDown. The static helpers sign in a user with a pet, book bath orders through UserCtl the
 * way SubscribeActivity books them, and read the order back from the order list. staff(...) then
 * rewrites a stored order's fields (purchased, status) to put it in the state a test needs before
 * OrdersActivity is opened from home's own page. PayTest reuses book, signInWithPet and detailsOf
 * to reach the same details screen.
 */
package com.selvomex.bbcommunity.ui.activitys;

import static com.selvomex.bbcommunity.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseErrorListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Orders booked as SubscribeActivity books them: OrdersActivity's two tabs, an order's details and
 * its cancel, and the service report that staff wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * SHOP goes into every booking as both resourceId and placeId, and BATH as serviceId.
	 */
	static final String SHOP = "554b3000764ef66120ccbc81";
	static final String BATH = "554b3200764ef66120ccbca1";

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own backend, so orders booked in one test never show up in another.
		server = TestApp.start();
	}

	@After
	public void tearDown() {
		// Pairs with the start in setUp.
		server.stop();
	}

	/** Signs in a new profiled user (TestApp.profiledUser) who adds a 4 kg pet; returns the pet's id. */
	static String signInWithPet(BackendServer server, String phone) throws Exception {
		TestApp.profiledUser(server, phone);
		RequestParams pet = new RequestParams();
		pet.put("name", "球球");
		pet.put("breed", "泰迪");
		pet.put("gender", "male");
		pet.put("weight", "4");
		pet.put("image", server.baseUrl() + "/img/pet.png");
		// The callback runs later and an anonymous class can only capture effectively final
		// locals, so the result goes into a one-element array.
		final PetInfoModel[] made = new PetInfoModel[1];
		UserCtl.getInstance().addPetInfo(UserCtl.getInstance().getUserId(), pet, new ResponseObjectListener<PetInfoModel>() {
			@Override
			public void onSuccess(PetInfoModel t) {
				made[0] = t;
			}

			@Override
			public void onFailure(Error error) {
				// If the backend refuses the pet, the test fails here rather than waiting on a pet
				// that never arrives.
				throw new AssertionError("addPetInfo failed");
			}
		});
		// made[0] is read only once the callback has filled it; the returned id then becomes the
		// booking's petId.
		TestApp.await(() -> made[0] != null);
		return made[0].getId();
	}

	/** Books a bath at the seed shop, days from today at 09:00, as SubscribeActivity sends it; returns the order. */
	static Order book(String petId, int days) throws Exception {
		return book(petId, days, null);
	}

	/** The same, with the voucher (its id, or null for none) taken off. */
	static Order book(String petId, int days, String voucherId) throws Exception {
		// Calendar.add rolls over month and year ends, so a day count such as 11 stays valid at
		// the end of a month.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		Map<String, String> booking = new HashMap<String, String>();
		booking.put("resourceId", SHOP);
		booking.put("duration", "1");
		// Locale.US keeps the date digits ASCII whatever the device locale; the result has the
		// form yyyy-MM-dd followed by 09:00.
		booking.put("time", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " 09:00");
		booking.put("via", "staff");
		booking.put("petId", petId);
		booking.put("customerId", UserCtl.getInstance().getUserId());
		booking.put("serviceId", BATH);
		booking.put("placeId", SHOP);
		booking.put("resourceType", "Shop");
		RequestParams params = new RequestParams();
		// The booking fields travel nested under the single key "booking".
		params.put("booking", booking);
		// A voucher is sent only when an id is given, as a one-element "discounts" list holding a
		// map with voucherId.
		if (voucherId != null) {
			Map<String, Object> discount = new HashMap<String, Object>();
			discount.put("voucherId", voucherId);
			params.put("discounts", Arrays.asList(discount));
		}
		final boolean[] done = new boolean[1];
		// creadOrder's listener reports success without the order itself, so the order is fetched
		// from the list afterwards.
		UserCtl.getInstance().creadOrder(UserCtl.getInstance().getUserId(), params, new ResponseErrorListener() {
			@Override
			public void onSuccess() {
				done[0] = true;
			}

			@Override
			public void onFailure(Error error) {
				throw new AssertionError("creadOrder failed");
			}
		});
		TestApp.await(() -> done[0]);
		// Java cannot create an array of List<Order>, so a raw List array is used and filled by
		// the callback.
		final List<Order>[] orders = new List[1];
		UserCtl.getInstance().getOrders(0, false, new ResponseArrayListener<Order>() {
			@Override
			public void onSuccess(List<Order> list) {
				orders[0] = list;
			}

			@Override
			public void onFailure(Error error) {
				throw new AssertionError("getOrders failed");
			}
		});
		TestApp.await(() -> orders[0] != null);
		// The last entry is taken as the order just booked. An empty list would throw here.
		return orders[0].get(orders[0].size() - 1);
	}

	/** Sets fields (JSON) on a stored record as the shop's staff would. */
	static void staff(BackendServer server, String model, String id, String fields) {
		// The record carries the given id, so insert is aimed at the stored order with that id
		// rather than at a new one.
		JsonObject rec = JsonParser.parseString(fields).getAsJsonObject();
		rec.addProperty("id", id);
		server.insert(model, rec);
	}

	private static ListView list(Activity orders, int tab) {
		// Each page of the ViewPager holds one tab's list. These tests use page 0 for unpaid
		// orders and page 1 for paid ones.
		ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager_home);
		return (ListView) pager.getChildAt(tab).findViewById(R.id.lv_order_list);
	}

	private static String row(ListView list, int position, int id) {
		// Passing a null convertView makes the adapter build a fresh row, so its text can be read
		// without the list being laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void theTwoTabsListUnpaidAndPaidOrders() throws Exception {
		String pet = signInWithPet(server, "13900000141");
		Order unpaid = book(pet, 1);
		Order paid = book(pet, 2);
		// Setting purchased moves this order to the second tab, and to-be-reviewed gives it the
		// 待评价 state checked below.
		staff(server, "Orders", paid.getId(), "{\"purchased\": true, \"status\": \"to-be-reviewed\"}");
		OrdersActivity orders = orders();
		// Both lists load asynchronously, so the assertions wait until each tab holds exactly its
		// one order.
		TestApp.await(() -> list(orders, 0).getAdapter().getCount() == 1 && list(orders, 1).getAdapter().getCount() == 1);
		assertEquals(unpaid.getSn(), row(list(orders, 0), 0, R.id.tv_orderitem_number));
		assertEquals("待服务", row(list(orders, 0), 0, R.id.tv_order_state));
		assertEquals("爱宠洗护中心", row(list(orders, 0), 0, R.id.iv_order_serverAddress));
		// With no voucher the bath is listed at its full ￥60. The voucher test below shows ￥50.
		assertEquals("￥60", row(list(orders, 0), 0, R.id.iv_order_price));
		assertEquals("待评价", row(list(orders, 1), 0, R.id.tv_order_state));
	}

	@Test
	public void theFooterAddsTheNextPageAndAnEmptyPageKeepsTheRows() throws Exception {
		String pet = signInWithPet(server, "13900000142");
		// Eleven orders are booked, one per day from tomorrow, which is one more than the first
		// page shows.
		for (int days = 1; days <= 11; days++) {
			book(pet, days);
		}
		OrdersActivity orders = orders();
		// The first load stops at 10 rows, leaving the 11th order for the next page.
		TestApp.await(() -> list(orders, 0).getAdapter().getCount() == 10);
		PullToRefreshView pull = (PullToRefreshView) ((ViewPager) orders.findViewById(R.id.viewPager_home))
				.getChildAt(0).findViewById(R.id.pull_fragment_order_view);
		for (int page = 0; page < 2; page++) {
			// footerRefreshing is private to PullToRefreshView, so it is called by reflection, as
			// pulling up the footer would.
			ReflectionHelpers.callInstanceMethod(pull, "footerRefreshing");
			TestApp.await(() -> (Integer) ReflectionHelpers.getField(pull, "mFooterState") != 4);
			// The first pass appends the 11th row. The second pass gets an empty page, and the
			// count must stay at 11 rather than the list being cleared.
			assertEquals(11, list(orders, 0).getAdapter().getCount());
		}
	}

	/** Home's own tab, then its 我的订单 row: the orders. */
	static OrdersActivity orders() throws Exception {
		// The own page comes up first, and its orders row then starts OrdersActivity.
		Activity home = TestApp.ownPage();
		TestApp.click(home, R.id.ll_order_click_myself);
		return TestApp.open(home, OrdersActivity.class);
	}

	/** Staff set the order's fields (JSON); the app starts and the order's row in the tab opens its details. */
	static OrderDetailsActivity detailsOf(BackendServer server, Order order, String fields, int tab) throws Exception {
		// The fields are written before OrdersActivity opens, so its first load already shows the
		// order in its new state.
		staff(server, "Orders", order.getId(), fields);
		OrdersActivity orders = orders();
		// Callers book exactly one order, so one row in the tab means the list has loaded.
		TestApp.await(() -> list(orders, tab).getAdapter().getCount() == 1);
		ListView list = list(orders, tab);
		// Row 0 is clicked with a freshly built view, position 0 and id 0, which starts
		// OrderDetailsActivity.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		OrderDetailsActivity details = TestApp.open(orders, OrderDetailsActivity.class);
		// The details are filled asynchronously, and the pet's name appearing shows that they have
		// arrived.
		TestApp.await(() -> ((TextView) details.findViewById(R.id.tv_pet_name_order_details)).length() > 0);
		return details;
	}

	@Test
	public void theDetailsCancelAnOrderThatHasNotStarted() throws Exception {
		// With the shop's one-use bath voucher, 洗澡立减10元.
		Order order = book(signInWithPet(server, "13900000143"), 1, "554b3500764ef66120ccbcd1");
		// "{}" leaves the order unchanged, so it is still unpaid and sits in tab 0.
		OrderDetailsActivity details = detailsOf(server, order, "{}", 0);
		assertEquals("精致洗澡", ((TextView) details.findViewById(R.id.tv_type_order_details)).getText().toString());
		assertEquals("爱宠洗护中心", ((TextView) details.findViewById(R.id.tv_address_order_details)).getText().toString());
		// The voucher takes 10 off the ￥60 bath, leaving ￥50.
		assertEquals("￥50", ((TextView) details.findViewById(R.id.tv_real_price_order_details)).getText().toString());
		Button action = (Button) details.findViewById(R.id.btn_order_action_details);
		assertEquals("取消", action.getText().toString());
		// Staff start the service while the details are open: the backend refuses, the screen stays.
		staff(server, "Orders", order.getId(), "{\"status\": \"working\"}");
		assertTrue(action.performClick());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The refusal shows only a toast, and the screen is checked to stay open.
		TestApp.await(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(details.isFinishing());
		// Once the order is back to to-be-started, the same button and dialog now succeed and the
		// screen finishes.
		staff(server, "Orders", order.getId(), "{\"status\": \"to-be-started\"}");
		assertTrue(action.performClick());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.await(() -> details.isFinishing());
		assertEquals("已取消！", ShadowToast.getTextOfLatestToast());
		// The stored order, not just the screen, must now be cancelled.
		assertEquals("cancelled", server.get("Orders", order.getId()).get("status").getAsString());
		// As the cancel dialog says, the voucher is not given back: the own tab counts the other three.
		Activity home = TestApp.ownPage();
		// The count is read from the own page's window, and the wait covers the page reloading its
		// vouchers.
		TestApp.await(() -> "3".equals(text(home.getWindow().getDecorView(), R.id.tv_discount_myself)));
	}

	@Test
	public void theReportShowsWhatStaffWrote() throws Exception {
		Order order = book(signInWithPet(server, "13900000144"), 1);
		// Image links point at the test backend's /img/ path.
		String img = server.baseUrl() + "/img/";
		// The note holds two checklist groups: 耳道 with no items, and 皮肤 with one item and one
		// image.
		server.insert("Notes", JsonParser.parseString("{\"orderId\": \"" + order.getId() + "\", \"authorByStaffId\": "
				+ "\"554b3100764ef66120ccbc91\", \"beforeCheckup\": \"" + img + "before.png\", \"afterCheckup\": \"" + img
				+ "after.png\", \"checklist\": [{\"title\": \"耳道\", \"items\": []}, {\"title\": \"皮肤\", \"items\": "
				+ "[{\"name\": \"红疹\", \"desc\": \"少洗澡\"}], \"images\": [\"" + img + "skin.png\"]}]}").getAsJsonObject());
		// With to-be-purchased the order stays unpaid, so it is still in tab 0, and the report
		// leads on to payment.
		OrderDetailsActivity details = detailsOf(server, order, "{\"status\": \"to-be-purchased\"}", 0);
		TestApp.click(details, R.id.rl_report_order_details);
		ServeReportActivity report = TestApp.open(details, ServeReportActivity.class);
		// The report loads asynchronously, and the staff line being filled shows it has arrived.
		TestApp.await(() -> ((TextView) report.findViewById(R.id.tv_serve_person_report)).length() > 0);
		assertEquals("服务人员：王师傅", text(report, R.id.tv_serve_person_report));
		assertEquals("球球", text(report, R.id.tv_name_pet_report));
		assertEquals("服务店铺：爱宠洗护中心", text(report, R.id.tv_serve_shop_report));
		assertEquals("服务类型：洗澡", text(report, R.id.tv_serve_type_report));
		assertEquals("联系电话：13900000144", text(report, R.id.tv_cellphone_pet_report));
		ListView checks = (ListView) report.findViewById(R.id.lv_serve_exception_report);
		View ears = checks.getAdapter().getView(0, null, checks);
		// A group with no items shows the tv_exc_has_item view.
		assertEquals(View.VISIBLE, ears.findViewById(R.id.tv_exc_has_item).getVisibility());
		View skin = checks.getAdapter().getView(1, null, checks);
		// An item's name and desc appear on two lines, prefixed 症状: and 建议:.
		assertEquals("症状:红疹\n建议:少洗澡", ((TextView) skin.findViewById(R.id.tv_exc_zz_item)).getText().toString());
		// 皮肤 has exactly one image, so the first image view is shown and the second is hidden.
		assertEquals(View.VISIBLE, skin.findViewById(R.id.iv_exception1).getVisibility());
		assertEquals(View.GONE, skin.findViewById(R.id.iv_exception2).getVisibility());
		// An unpaid order's report ends in a 下一步 button, which PayTest follows to the pay screen.
		assertEquals("下一步", text(report, R.id.btn_report_pay));
	}

}
