package com.selvomex.bbcommunity.ui.activitys;

import static com.selvomex.bbcommunity.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Review;
import com.selvomex.bbcommunity.model.Shop;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Shops, from home: the nearby list, a shop with its reviews and map, a servant, prices and products. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

	/**
	 * The nearest shop as the app stores a default shop. Saving it lets a booking skip the shop
	 * list, and its id is the one checked after a pick.
	 */
	static final String NEAREST = "{\"id\": \"554b3000764ef66120ccbc83\", \"name\": \"宠乐家宠物店\", "
			+ "\"serviceKinds\": [\"bath\", \"style\", \"spa\", \"scaling\"]}";

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = signedIn("13700000013");
	}

	/** The backend, with phone registered and signed in as a user who has been through the test and the profile. */
	static BackendServer signedIn(String phone) throws Exception {
		BackendServer server = TestApp.start();
		TestApp.profiledUser(server, phone);
		return server;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Home, then the booking screen that one of its four booking buttons opens. */
	static SubscribeActivity book(int button) throws Exception {
		Activity home = TestApp.launch();
		// Only a user who has finished both the test and the profile lands on home; the assert
		// fails fast otherwise.
		assertEquals(HomeActivity.class, home.getClass());
		TestApp.click(home, button);
		return TestApp.open(home, SubscribeActivity.class);
	}

	/** Hands the result that screen finished with back to the screen that started it. */
	static void returnResult(Activity from, Activity screen) {
		// A result exists only once the screen has finished, so that is asserted before it is
		// passed on.
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Lets the backend answer for a while, then moves the main looper's clock on as far. */
	static void waitFor(long millis) throws Exception {
		// Backend threads run in real time, so real time must pass first. The main looper's clock
		// then has to be moved on by the same amount so that delayed posts on it run.
		final long end = System.currentTimeMillis() + millis;
		TestApp.await(() -> System.currentTimeMillis() > end);
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** The shop list that the booking screen opens, once count shops show. */
	private ShopsActivity nearbyShops(SubscribeActivity subscribe, final int count) throws Exception {
		ShopsActivity shops = TestApp.open(subscribe, ShopsActivity.class);
		final ListView list = (ListView) shops.findViewById(R.id.lv_shops_listView);
		// The exact count is awaited, so a partly loaded list does not pass.
		TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return shops;
	}

	@Test
	public void nearbyShopsListNearestFirstAndReturnThePickedShop() throws Exception {
		// Three of the four shops do styling; the one in Beijing comes last.
		SubscribeActivity subscribe = book(R.id.rb_fragment_style);
		ShopsActivity shops = nearbyShops(subscribe, 3);
		ListView list = (ListView) shops.findViewById(R.id.lv_shops_listView);
		assertEquals("宠乐家宠物店", ((Shop) list.getAdapter().getItem(0)).getName());
		assertEquals("京城宠物美容", ((Shop) list.getAdapter().getItem(2)).getName());
		// The next page is empty: the list keeps its three shops.
		shops.onFooterRefresh(null);
		waitFor(500);
		assertEquals(3, list.getAdapter().getCount());

		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_shops_selectBtn).performClick());
		returnResult(subscribe, shops);
		assertEquals("宠乐家宠物店", text(subscribe, R.id.tv_subscribe_shopName));
		// Picking a shop stores it both as the default for the service kind and as the last shop.
		assertTrue(UserCtl.getInstance().getDefaultShop("style").contains("554b3000764ef66120ccbc83"));
		assertTrue(UserCtl.getInstance().getLastShop().contains("554b3000764ef66120ccbc83"));
	}

	@Test
	public void aShopShowsItsBannersReviewsByRatingAndTheMap() throws Exception {
		ShopsActivity shops = nearbyShops(book(R.id.rb_fragment_bath), 4);
		ListView list = (ListView) shops.findViewById(R.id.lv_shops_listView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final ShopDetailsActivity shop = TestApp.open(shops, ShopDetailsActivity.class);
		final ListView reviews = (ListView) shop.findViewById(R.id.lv_imagetext_listview);
		// The fetched shop's two pictures become the banner pager; its reviews rated 3 show first.
		waitFor(1500);
		assertEquals("宠乐家宠物店", text(shop, R.id.iv_shop_details_shopName));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.vp_shop_details_pager).getVisibility());
		// Four service views, one for each of NEAREST's four serviceKinds.
		assertEquals(4, ((ViewGroup) shop.findViewById(R.id.wwv_shop_details_normServer)).getChildCount());
		// Its two scores: 专业 (skill) 5, 服务 (manner) 4.
		assertEquals("5.0", text(shop, R.id.tv_shop_details_Major));
		assertEquals("4.0", text(shop, R.id.tv_shop_details_Server));
		assertEquals("推荐 2", text(shop, R.id.rb_reviews_recommend));
		// Two reviews plus a non-review row at 0, which is why the first review is at item 1.
		assertEquals(2 + 1, reviews.getAdapter().getCount());
		shop.findViewById(R.id.rb_reviews_wrong).performClick();
		// Only one review is a complaint, so one review plus the row at 0.
		TestApp.await(() -> reviews.getAdapter().getCount() == 1 + 1);
		assertEquals("指甲剪得太短了。", ((Review) reviews.getAdapter().getItem(1)).getContent());

		TestApp.click(shop, R.id.btn_checkMap);
		MapActivity map = TestApp.open(shop, MapActivity.class);
		waitFor(200);
		List<MarkerOptions> markers = ((MapView) map.findViewById(R.id.mapview)).getMap().getMarkers();
		assertEquals(2, markers.size());
		// Markers are compared by latitude only, within 1e-6.
		assertEquals(31.2265, markers.get(0).getPosition().getLatitude(), 1e-6);
		assertEquals(31.230416, markers.get(1).getPosition().getLatitude(), 1e-6);
	}

	@Test
	public void aServantShowsTheirProfileAndReviewsByRating() throws Exception {
		// With a default shop saved, the booking screen loads that shop's servants itself.
		UserCtl.getInstance().saveDefaultShop("style", NEAREST);
		SubscribeActivity subscribe = book(R.id.rb_fragment_style);
		// The shop's servants of this service kind.
		final ListView servants = (ListView) subscribe.findViewById(R.id.lv_view_servant);
		TestApp.await(() -> servants.getAdapter().getCount() == 1);
		View row = servants.getAdapter().getView(0, null, servants);
		assertEquals("赵师傅", ((TextView) row.findViewById(R.id.tv_item_servant_name)).getText().toString());
		assertTrue(row.findViewById(R.id.civ_item_servant_image).performClick());

		ServantDetailsActivity servant = TestApp.open(subscribe, ServantDetailsActivity.class);
		final ListView reviews = (ListView) servant.findViewById(R.id.lv_servant_reviews_show);
		// Bio and reviews load separately, so both are awaited together.
		TestApp.await(() -> "从业八年，擅长贵宾犬造型。".equals(text(servant, R.id.tv_servant_bio)) && reviews.getAdapter().getCount() == 1);
		assertEquals("造型很满意，下次还来。", ((Review) reviews.getAdapter().getItem(0)).getContent());
		servant.findViewById(R.id.rb_servant_reviews_satisfaction).performClick();
		// The filter swaps the list's content, so the first item is awaited rather than the count.
		TestApp.await(() -> "还行，等的时间有点长。".equals(((Review) reviews.getAdapter().getItem(0)).getContent()));
		// The servant has no complaints: the list empties.
		servant.findViewById(R.id.rb_servant_reviews_wrong).performClick();
		TestApp.await(() -> reviews.getAdapter().getCount() == 0);

		// Picked for the booking, the servant's own schedule gives the time slots.
		assertTrue(row.findViewById(R.id.btn_item_servant_selectBtn).performClick());
		BookingTest.tomorrow(subscribe, 6);
	}

	@Test
	public void theSpaListReturnsThePickedProductAndItsPricesShow() throws Exception {
		UserCtl.getInstance().saveDefaultShop("spa", NEAREST);
		SubscribeActivity subscribe = book(R.id.rb_myself_SPA);
		// No product yet: the price list asks for one.
		TestApp.click(subscribe, R.id.rl_new_serverPrice_layout);
		// Prices depend on the chosen product; asking before one is chosen only gives this toast.
		TestApp.await(() -> "请选择一个SPA套餐".equals(ShadowToast.getTextOfLatestToast()));

		TestApp.click(subscribe, R.id.rl_subscribe_selectSPA);
		SpaListActivity spa = TestApp.open(subscribe, SpaListActivity.class);
		final ListView products = (ListView) spa.findViewById(R.id.lv_shops_listView);
		TestApp.await(() -> products.getAdapter().getCount() == 2);
		View second = products.getAdapter().getView(1, null, products);
		assertEquals("牛奶SPA", ((TextView) second.findViewById(R.id.tv_item_spa_name)).getText().toString());
		assertTrue(second.findViewById(R.id.btn_item_spa_selectBtn).performClick());
		returnResult(subscribe, spa);
		assertEquals("牛奶SPA", text(subscribe, R.id.tv_subscribe_productName));

		TestApp.click(subscribe, R.id.rl_new_serverPrice_layout);
		ServePriceActivity prices = TestApp.open(subscribe, ServePriceActivity.class);
		final TableLayout table = (TableLayout) prices.findViewById(R.id.tl_price_tabLayout);
		// Row 0 of the table is not an offer, so the first offer is child 1.
		TestApp.await(() -> table.getChildCount() > 1);
		assertEquals("不限体重", ((TextView) table.getChildAt(1).findViewById(R.id.item_offer_weight)).getText().toString());
		assertEquals("150", ((TextView) table.getChildAt(1).findViewById(R.id.item_offer_price)).getText().toString());
	}
}
