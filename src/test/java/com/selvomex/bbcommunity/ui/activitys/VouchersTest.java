/*
 * Checks the voucher screens of a user whose profile is already complete, against a backend set up
 * freshly for each test. The helpers open MyFavorableActivity from home's own page and read the
 * voucher titles of one pager page once its list has loaded asynchronously. One test compares the
 * order of the two tabs. Another checks how each voucher row renders its value, type, service,
 * shop and use count, and that home shows the same count. The last test books a bath and follows
 * the voucher offer, the price it yields and the discount stored on the submitted order.
 */
package com.selvomex.bbcommunity.ui.activitys;

import static com.selvomex.bbcommunity.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.Vouchr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Vouchers, from the user's page: both tabs of MyFavorableActivity, each voucher's row, the count and booking's offer. */
@RunWith(RobolectricTestRunner.class)
public class VouchersTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
		// Each test starts with a user prepared through TestApp.profiledUser, so vouchers() can go
		// straight to home.
		TestApp.profiledUser(server, "13800000015");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Home's own tab, then its 优惠卷 row: the vouchers. */
	private MyFavorableActivity vouchers() throws Exception {
		HomeActivity home = TestApp.ownPage();
		TestApp.click(home, R.id.ll_discount_click_myself);
		return TestApp.open(home, MyFavorableActivity.class);
	}

	/** The titles of the page's vouchers once it lists count of them (the pager holds both pages, in order). */
	private static List<String> titles(ViewPager pager, int page, int count) throws Exception {
		// Only works while the pager keeps both pages as children, which holds for its two pages.
		ListView list = (ListView) pager.getChildAt(page).findViewById(R.id.lv_favorable);
		// The list fills only after the backend answers, so reading it earlier would see fewer
		// items.
		TestApp.await(() -> list.getAdapter().getCount() == count);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			titles.add(((Vouchr) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void theTabsListMineAndThoseNearTheDevice() throws Exception {
		ViewPager pager = (ViewPager) vouchers().findViewById(R.id.viewPager_home);
		assertEquals(Arrays.asList("洗澡立减10元", "满50元九折", "洁牙八折", "SPA满200减40"), titles(pager, 0, 4));

		// Near the place that the location stand-in reports: the nearer shop's first, those of no shop last.
		pager.setCurrentItem(1);
		// The second tab holds the same four vouchers in a different order, so both the set and
		// the sort are checked.
		assertEquals(Arrays.asList("洗澡立减10元", "洁牙八折", "SPA满200减40", "满50元九折"), titles(pager, 1, 4));
		TextView hint = (TextView) pager.getChildAt(1).findViewById(R.id.tv_hint_favorable);
		assertEquals(pager.getContext().getString(R.string.lab_favorable), hint.getText().toString());
	}

	@Test
	public void eachVoucherShowsItsShopValueAndTermsAndThePageCountsThem() throws Exception {
		MyFavorableActivity screen = vouchers();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager_home);
		titles(pager, 0, 4);
		ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.lv_favorable);
		// A null convertView makes the adapter build a fresh row, so no recycled view can show
		// values left from another voucher.
		View sale = list.getAdapter().getView(0, null, list);
		// The first voucher is a fixed reduction and shows its amount in yuan. The second is a
		// discount and shows a rate such as 9.0折.
		assertEquals("10元", text(sale, R.id.tv_zhekou_favorable));
		assertEquals("特价", text(sale, R.id.tv_tejia_favorable));
		assertEquals("适用服务:  洗澡", text(sale, R.id.tv_serve_favorable));
		assertEquals("适用店铺: 爱宠洗护中心", text(sale, R.id.tv_shop_favorable));
		// A voucher with a use limit shows the number, and one without shows 不限.
		assertEquals("使用次数: 1", text(sale, R.id.tv_dog_favorable));
		View discount = list.getAdapter().getView(1, null, list);
		assertEquals("9.0折", text(discount, R.id.tv_zhekou_favorable));
		assertEquals("折扣", text(discount, R.id.tv_tejia_favorable));
		assertEquals("适用服务: 不限", text(discount, R.id.tv_serve_favorable));
		assertEquals("使用次数: 不限", text(discount, R.id.tv_dog_favorable));
		assertEquals("适用店铺: 萌宠SPA会所", text(list.getAdapter().getView(2, null, list), R.id.tv_shop_favorable));

		// The user's own page on home counts them.
		HomeActivity home = TestApp.ownPage();
		// The counter on home's own page matches the four vouchers listed above.
		TestApp.await(() -> "4".equals(text(home.getWindow().getDecorView(), R.id.tv_discount_myself)));
	}

	@Test
	public void bookingOffersThem() throws Exception {
		JsonObject pet = new JsonObject();
		// The same JsonObject is inserted twice with only the name changed, so the user ends up
		// with two pets of equal weight and image.
		pet.addProperty("userId", UserCtl.getInstance().getUserId());
		pet.addProperty("name", "旺财");
		pet.addProperty("weight", 4);
		pet.addProperty("image", server.baseUrl() + "/img/pet/old.jpg");
		server.insert("Pets", pet);
		pet.addProperty("name", "来福");
		server.insert("Pets", pet);
		SubscribeActivity booking = ShopsTest.book(R.id.rb_fragment_bath);

		// With no shop yet it asks for one: 爱宠洗护中心, whose bath voucher applies.
		ShopsActivity shops = TestApp.open(booking, ShopsActivity.class);
		ListView list = (ListView) shops.findViewById(R.id.lv_shops_listView);
		TestApp.await(() -> list.getAdapter().getCount() > 1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("爱宠洗护中心".equals(text(row, R.id.tv_item_shops_name))) {
				// Only the matching row's select button is clicked, so exactly one shop is chosen.
				row.findViewById(R.id.btn_item_shops_selectBtn).performClick();
			}
		}
		// Hands the shop picker's result code and intent back to booking, so the chosen shop
		// reaches it.
		shadowOf(booking).receiveResult(shops.getIntent(), shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());

		// The pet, then tomorrow's first slot.
		ViewGroup strip = (ViewGroup) booking.findViewById(R.id.gv_view_HorizontalScrollView);
		GridView pets = (GridView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
		// The strip's grid is read only after it shows three entries, given the two pets inserted.
		TestApp.await(() -> pets.getAdapter().getCount() == 3);
		pets.performItemClick(null, 0, 0);
		((ViewGroup) booking.findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
		// Lets the day tab's switch run before the day pages are read.
		ShadowLooper.idleMainLooper();
		ViewPager days = (ViewPager) booking.findViewById(R.id.mViewPager);
		GridView slots = (GridView) days.getChildAt(1).findViewById(R.id.gv_schedule_bath);
		TestApp.await(() -> slots.getAdapter().getCount() > 0);
		slots.performItemClick(null, 0, 0);

		// The shop's bath voucher and the one over 50 yuan, the larger first and taken off.
		ListView offered = (ListView) booking.findViewById(R.id.tv_new_ListDisCount);
		// Only two of the four vouchers apply to this shop and service.
		TestApp.await(() -> offered.getAdapter().getCount() == 2);
		assertEquals("洗澡立减10元", text(offered.getAdapter().getView(0, null, offered), R.id.tv_discount_name));
		assertEquals("满50元九折", text(offered.getAdapter().getView(1, null, offered), R.id.tv_discount_name));
		// The 10-yuan voucher gives ￥50 and the 九折 one ￥54. Both fit a price of 60: 60 − 10 = 50,
		// and 60 × 0.9 = 54.
		assertEquals("￥50", text(booking.getWindow().getDecorView(), R.id.tv_new_total));

		// The other one, checked; another pet brings a new price trail, which takes the first again,
		// checked on screen, and the order is sent with it.
		offered.performItemClick(null, 1, 1);
		assertEquals("￥54", text(booking.getWindow().getDecorView(), R.id.tv_new_total));
		// Choosing another pet recomputes the price and offers the first voucher again. Submit
		// stays disabled until that is done.
		pets.performItemClick(null, 1, 1);
		Button submit = (Button) booking.findViewById(R.id.btn_new_sumbit);
		TestApp.await(() -> submit.isEnabled());
		assertTrue(((RadioButton) offered.getAdapter().getView(0, null, offered).findViewById(R.id.cb_discount_sel)).isChecked());
		assertFalse(((RadioButton) offered.getAdapter().getView(1, null, offered).findViewById(R.id.cb_discount_sel)).isChecked());
		submit.performClick();
		TestApp.await(() -> booking.isFinishing());
		ListView orders = (ListView) OrdersTest.orders().findViewById(R.id.lv_order_list);
		TestApp.await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
		// The submitted order carries the voucher that the recomputation selected, not the one
		// clicked before it.
		assertEquals("洗澡立减10元", ((Order) orders.getAdapter().getItem(0)).getDiscounts().get(0).getTitle());
	}
}
