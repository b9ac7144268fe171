package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonParser;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Booking a bath from home: pet, shop, a time slot tomorrow, the price, the order, and OrdersActivity. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	private BackendServer server;
	/** The second pet's id. */
	private String maomao;

	@Before
	public void setUp() throws Exception {
		server = ShopsTest.signedIn("13700000113");
		String me = UserCtl.getInstance().getUserId();
		server.insert("Pets", JsonParser.parseString("{\"userId\": \"" + me + "\", \"name\": \"球球\", \"weight\": 4}").getAsJsonObject());
		maomao = server.insert("Pets", JsonParser.parseString("{\"userId\": \"" + me + "\", \"name\": \"毛毛\", \"weight\": 12}")
				.getAsJsonObject()).get("id").getAsString();
		// The shop that the nearby list keeps as the default for baths (ShopsTest picks it there).
		UserCtl.getInstance().saveDefaultShop("bath", ShopsTest.NEAREST);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The first view of that type under root, depth first. */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks the pet at index in the booking screen's pet row. */
	private static void pickPet(SubscribeActivity subscribe, final int index) throws Exception {
		final GridView pets = find(subscribe.findViewById(R.id.wwv_shop_details_PetInfo), GridView.class);
		TestApp.await(() -> pets.getAdapter().getCount() == 3);
		pets.performItemClick(null, index, 0);
	}

	/** Tomorrow's time slots of the booking screen, once count of them show. */
	static GridView tomorrow(SubscribeActivity subscribe, final int count) throws Exception {
		ViewPager days = (ViewPager) subscribe.findViewById(R.id.mViewPager);
		((RadioGroup) subscribe.findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
		ShopsTest.waitFor(300);
		assertEquals(1, days.getCurrentItem());
		Fragment day = (Fragment) ((FragmentStatePagerAdapter) days.getAdapter()).instantiateItem(days, 1);
		final GridView slots = (GridView) day.getView().findViewById(R.id.gv_schedule_bath);
		TestApp.await(() -> slots.getAdapter().getCount() == count);
		return slots;
	}

	@Test
	public void bookABathAndSeeTheOrder() throws Exception {
		SubscribeActivity subscribe = ShopsTest.book(R.id.rb_fragment_bath);
		assertEquals("宠乐家宠物店", TestApp.text(subscribe, R.id.tv_subscribe_shopName));
		// The notes to read before booking, and the steps of a bath.
		assertEquals("预约须知", TestApp.text(subscribe, R.id.tv_appointnote_title));
		assertEquals(5, ((ListView) subscribe.findViewById(R.id.tv_appointnote_listView)).getAdapter().getCount());
		assertEquals("体表检查", TestApp.text(subscribe, R.id.tv_sercer_content_tag));
		// No time slot yet: the order is not sent.
		TestApp.click(subscribe, R.id.btn_new_sumbit);
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

		GridView slots = tomorrow(subscribe, 4);
		assertEquals("10:00", ((Time) slots.getAdapter().getItem(1)).getStart());
		slots.performItemClick(null, 1, 0);
		// A slot but no pet yet: still not sent.
		TestApp.click(subscribe, R.id.btn_new_sumbit);
		assertEquals("请选一个需要预约的宠物", ShadowToast.getTextOfLatestToast());
		pickPet(subscribe, 0);
		final Button submit = (Button) subscribe.findViewById(R.id.btn_new_sumbit);
		TestApp.await(() -> submit.isEnabled());
		// 70 yuan for a pet under 10 kg, less the voucher that gives 10 % off.
		assertEquals("￥70", TestApp.text(subscribe, R.id.tv_new_serverPrice));
		assertEquals(1, ((ListView) subscribe.findViewById(R.id.tv_new_ListDisCount)).getAdapter().getCount());
		assertEquals("￥63", TestApp.text(subscribe, R.id.tv_new_total));
		TestApp.click(subscribe, R.id.btn_new_sumbit);
		TestApp.await(() -> subscribe.isFinishing());
		assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());

		// The new order waits in the unpaid tab of the orders.
		OrdersActivity orders = OrdersTest.orders();
		final ListView list = (ListView) orders.findViewById(R.id.lv_order_list);
		TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		Order order = (Order) list.getAdapter().getItem(0);
		assertEquals("香氛洗澡", order.getBooking().getService().getName());
		assertEquals("球球", order.getBooking().getPet().getName());
		assertEquals(6300, order.getTotal());
	}

	@Test
	public void aTakenSlotOrASecondBookingOfThePetThatDayIsRefused() throws Exception {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		server.insert("Orders", JsonParser.parseString("{\"userId\": \"" + UserCtl.getInstance().getUserId()
				+ "\", \"status\": \"to-be-started\", \"booking\": {\"resourceId\": \"554b3000764ef66120ccbc83\", \"petId\": \""
				+ maomao + "\", \"time\": \"" + day + " 10:00\", \"duration\": 1}}").getAsJsonObject());
		SubscribeActivity subscribe = ShopsTest.book(R.id.rb_fragment_bath);
		pickPet(subscribe, 0);
		GridView slots = tomorrow(subscribe, 4);
		// 10:00 is booked up: picking it selects nothing.
		assertEquals("busy", ((Time) slots.getAdapter().getItem(1)).getStatus());
		slots.performItemClick(null, 1, 0);
		ShopsTest.waitFor(300);
		assertFalse(subscribe.findViewById(R.id.btn_new_sumbit).isEnabled());

		// 毛毛 is booked that day already: the price trail is refused with the backend's reason.
		pickPet(subscribe, 1);
		slots.performItemClick(null, 2, 0);
		TestApp.await(() -> "该宠物在当天已有预约，无法下单".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(subscribe.findViewById(R.id.btn_new_sumbit).isEnabled());
	}

	/** After a rotation the booking screen is remade, and a time is picked on its new days. */
	@Test
	public void aRotatedBookingScreenStillTakesATime() throws Exception {
		SubscribeActivity subscribe = ShopsTest.book(R.id.rb_fragment_bath);
		tomorrow(subscribe, 4);
		SubscribeActivity again = TestApp.rotate(subscribe).get();
		pickPet(again, 0);
		tomorrow(again, 4).performItemClick(null, 1, 0);
		final Button submit = (Button) again.findViewById(R.id.btn_new_sumbit);
		TestApp.await(() -> submit.isEnabled());
	}

	/** A slot picked before another shop is chosen is dropped with the old shop: the order asks for a time again. */
	@Test
	public void anotherShopDropsThePickedTime() throws Exception {
		SubscribeActivity subscribe = ShopsTest.book(R.id.rb_fragment_bath);
		pickPet(subscribe, 0);
		tomorrow(subscribe, 4).performItemClick(null, 1, 0);
		final Button submit = (Button) subscribe.findViewById(R.id.btn_new_sumbit);
		TestApp.await(() -> submit.isEnabled());

		TestApp.click(subscribe, R.id.rl_subscribe_selectShop);
		ShopsActivity shops = TestApp.open(subscribe, ShopsActivity.class);
		final ListView list = (ListView) shops.findViewById(R.id.lv_shops_listView);
		TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.btn_item_shops_selectBtn).performClick());
		ShopsTest.returnResult(subscribe, shops);
		ShopsTest.waitFor(500);
		assertFalse(submit.isEnabled());
		TestApp.click(subscribe, R.id.btn_new_sumbit);
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
	}
}
