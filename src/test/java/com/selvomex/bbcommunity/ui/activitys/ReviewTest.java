/*
 * Exercises reviewing a paid order. setUp signs in a user with a pet, books an order, and opens
 * its details in a purchased, to-be-reviewed state. It then taps the action button into
 * AddCommentActivity, which each test fills in and submits. addPicture adds three pictures through
 * the picture popup: one picked from a written file, and two shot with CameraActivity under a
 * shadow whose colour the test switches. reviewOf fetches the stored review through UserCtl, so
 * the assertions cover what the backend saved as well as what the screens show.
 */
package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.Review;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reviewing a paid order from its details: rating, text and pictures, and the review shown
 * afterwards. Native graphics, so that a shot's colour reaches its file (legacy ones turn no pixels).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoPickTest.PictureCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewTest {

	/**
	 * Each of these three fields is filled by setUp; the tests and helpers all work on the same
	 * order and comment screen.
	 */
	private BackendServer server;
	private Order order;
	private AddCommentActivity comment;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
		order = OrdersTest.book(OrdersTest.signInWithPet(server, "13900000146"), 1);
		OrderDetailsActivity details = OrdersTest.detailsOf(server, order,
				"{\"purchased\": true, \"paymentMethod\": \"cash\", \"status\": \"to-be-reviewed\"}", 1);
		assertEquals("评价", TestApp.text(details, R.id.btn_order_action_details));
		TestApp.click(details, R.id.btn_order_action_details);
		comment = TestApp.open(details, AddCommentActivity.class);
	}

	@After
	public void tearDown() {
		// color is static, so it is reset after each test to undo addPicture's switch to blue.
		PhotoPickTest.PictureCamera.color = Color.RED;
		server.stop();
	}

	private void submit() throws Exception {
		TestApp.click(comment, R.id.btn_add_commment);
		// The submit completes asynchronously, so the test waits for the toast and then also
		// checks the backend's reviewed flag.
		TestApp.await(() -> "添加评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.get("Orders", order.getId()).get("reviewed").getAsBoolean());
	}

	/** Picks a picture that the test wrote through the picture popup's album choice, then takes two with its camera. */
	private void addPicture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.png");
		// A 40×30 picture in one opaque colour; native graphics mode makes the PNG carry that
		// colour.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff8a5a2b);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		GridView grid = choose(0, R.id.item_popupwindows_Photo);
		ShadowActivity shadow = shadowOf(comment);
		// The album choice starts an ACTION_PICK intent rather than an in-app screen, so the test
		// answers it directly with the file's uri.
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The picked picture plus the adding cell make two.
		assertEquals(2, grid.getAdapter().getCount());

		// And two shots that differ from the popup's camera, the in-app one, which answers with each.
		shoot(1);
		// Switched between the shots so that the two uploaded shots differ, which the first test
		// checks at the end.
		PhotoPickTest.PictureCamera.color = Color.BLUE;
		shoot(2);
		assertEquals(3, grid.getAdapter().getCount());
	}

	/** Taps the picture grid's cell, then choice in the picture popup that it opens; returns the grid. */
	private GridView choose(int cell, int choice) {
		GridView grid = (GridView) comment.findViewById(R.id.gv_comment_gridView);
		// Passes a built cell view rather than null; the cell index serves as both position and
		// id.
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(popup.findViewById(choice).performClick());
		return grid;
	}

	private void shoot(int cell) throws Exception {
		choose(cell, R.id.item_popupwindows_camera);
		CameraActivity camera = TestApp.open(comment, CameraActivity.class);
		PhotoPickTest.shoot(camera);
		// The camera finishes by itself after the shot, and its result is then handed to the
		// comment screen by hand.
		TestApp.await(camera::isFinishing);
		shadowOf(comment).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	@Test
	public void aReviewWithRatingTextAndPictureIsShownAfterwards() throws Exception {
		RadioButton satisfied = (RadioButton) comment.findViewById(R.id.rb_comment_radioButton2);
		// The second rating button; the review screen later shows it as 满意.
		satisfied.performClick();
		assertTrue(satisfied.isChecked());
		TestApp.type(comment, R.id.et_comment_editText, "洗得很干净");
		addPicture();
		submit();

		OrderDetailsActivity details = OrdersTest.detailsOf(server, order, "{}", 1);
		assertEquals("查看评价", TestApp.text(details, R.id.btn_order_action_details));
		TestApp.click(details, R.id.btn_order_action_details);
		OrderReviewActivity review = TestApp.open(details, OrderReviewActivity.class);
		TestApp.await(() -> TestApp.text(review, R.id.tv_reviewed_textContent).length() > 0);
		assertEquals("洗得很干净", TestApp.text(review, R.id.tv_reviewed_textContent));
		assertEquals("满意", TestApp.text(review, R.id.tv_reviewed_rating));
		assertEquals("4.0", TestApp.text(review, R.id.tv_reviewed_major));
		// The three pictures, the picked one and the shots, show in the grid and were uploaded,
		// each shot as itself.
		GridView pictures = (GridView) review.findViewById(R.id.gv_reviewed_gridView);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		assertEquals(3, pictures.getAdapter().getCount());
		byte[][] uploads = new byte[3][];
		for (int i = 0; i < 3; i++) {
			String url = reviewOf(order).getImages().get(i).getUrl();
			// The stored name is what follows /img/ in the url, and 5 is the length of "/img/".
			uploads[i] = server.upload(url.substring(url.indexOf("/img/") + 5));
			assertTrue(uploads[i].length > 0);
		}
		// Shot 1 was taken in red and shot 2 in blue, so their uploads must differ.
		assertFalse(Arrays.equals(uploads[1], uploads[2]));
	}

	@Test
	public void aReviewWithNoRatingChosenRecommends() throws Exception {
		submit();
		// Submitting without touching the rating stores a rating value of 3.
		assertEquals(3, (int) reviewOf(order).getRating().getValue());
	}

	private static Review reviewOf(Order order) throws Exception {
		// A one-element array lets the anonymous listener hand its result out of the callback.
		final Review[] review = new Review[1];
		UserCtl.getInstance().getReviewByOrder(order.getId(), new ResponseObjectListener<Review>() {
			@Override
			public void onSuccess(Review t) {
				review[0] = t;
			}

			@Override
			public void onFailure(Error error) {
				// A failed fetch raises an AssertionError instead of leaving review[0] null.
				throw new AssertionError("getReviewByOrder failed");
			}
		});
		// Polls until onSuccess has set the review.
		TestApp.await(() -> review[0] != null);
		return review[0];
	}
}
