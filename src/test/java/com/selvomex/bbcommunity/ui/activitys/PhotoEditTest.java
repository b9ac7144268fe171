package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Editing a picture from the app's start: BeautifyActivity, its tabs and its sub-editors. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Opens the sub-editor that from started on the picture given, lets draw work on it, taps
	 * confirm and hands the result back as the system would; returns the edited file.
	 */
	private String edit(Activity from, String given, int confirm, int code, Draw draw) throws Exception {
		Activity sub = TestApp.open(from);
		assertEquals(given, sub.getIntent().getStringExtra("imagePath"));
		draw.on(sub);
		TestApp.click(sub, confirm);
		assertEquals(code, shadowOf(sub).getResultCode());
		shadowOf(from).receiveResult(sub.getIntent(), code, shadowOf(sub).getResultIntent());
		String edited = shadowOf(sub).getResultIntent().getStringExtra("imagePath");
		assertTrue(BitmapFactory.decodeFile(edited) != null);
		return edited;
	}

	private interface Draw {
		void on(Activity editor);
	}

	/** A finger stroke across the middle of view. */
	private static void stroke(View view) {
		int y = view.getHeight() / 2;
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, y, 0)));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, view.getWidth() - 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, view.getWidth() - 2, y, 0));
	}

	private static void pick(View list, int position) {
		((AdapterView<?>) list).performItemClick(null, position, position);
	}

	/** Opens the tab, its first group's bar of stickers, and puts the first on the picture. */
	private static void sticker(Activity editor, int tab) {
		TestApp.click(editor, tab);
		pick(editor.findViewById(R.id.hlv_second_bar), 0);
		PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(bar.isShowing());
		pick(bar.getContentView().findViewById(R.id.hlv_third_bar), 0);
	}

	private static boolean same(String a, String b) {
		return BitmapFactory.decodeFile(a).sameAs(BitmapFactory.decodeFile(b));
	}

	/**
	 * Crop, rotate, scrawl and mosaic each return their file with their result code, and the
	 * editor goes on with it; stickers and a tag go onto the picture that is published.
	 * Robolectric's legacy graphics, the default here, draw no paths, so
	 * the scrawl and the mosaic are seen in their editors' state, not in the pixels.
	 */
	@Test
	public void theEditorsChangeThePictureAndHandItOn() throws Exception {
		String photo = TestApp.picture(Color.BLUE);
		BeautifyActivity editor = TestApp.editor(server, "13900000012");
		assertEquals(photo, editor.getIntent().getStringArrayListExtra("select_result").get(0));

		TestApp.click(editor, R.id.rb_tools_nav);
		TestApp.click(editor, R.id.iv_crop);
		String cropped = edit(editor, photo, R.id.tv_confirm_crop, BeautifyActivity.CROP, e -> { });
		assertTrue(BitmapFactory.decodeFile(cropped).getWidth() < 60);
		TestApp.click(editor, R.id.iv_rotate);
		String turned = edit(editor, cropped, R.id.iv_confirm, BeautifyActivity.ROTATE,
				e -> TestApp.click(e, R.id.iv_rotate));
		Bitmap before = BitmapFactory.decodeFile(cropped), after = BitmapFactory.decodeFile(turned);
		assertEquals(before.getWidth(), after.getHeight());
		assertEquals(before.getHeight(), after.getWidth());

		TestApp.click(editor, R.id.rb_originality_nav);
		pick(editor.findViewById(R.id.hlv_second_bar), 1);
		String drawn = edit(editor, turned, R.id.ib_confirm_scrawl, BeautifyActivity.SCRAWL, e -> {
			stroke(((ViewGroup) ((ViewGroup) e.findViewById(R.id.fl_scrawl_root)).getChildAt(0)).getChildAt(1));
			assertEquals(View.VISIBLE, e.findViewById(R.id.ib_undo_scrawl).getVisibility());
		});
		pick(editor.findViewById(R.id.hlv_second_bar), 2);
		String mosaic = edit(editor, drawn, R.id.ib_confirm_mosaic, BeautifyActivity.MOSAIC,
				e -> stroke(e.findViewById(R.id.iv_content)));

		// A face sticker, a paster, and a tag from the backend's recommended ones.
		sticker(editor, R.id.rb_face_nav);
		sticker(editor, R.id.rb_paster_nav);
		TestApp.click(editor, R.id.rb_tags_nav);
		ViewGroup tags = (ViewGroup) editor.findViewById(R.id.tags_view);
		TestApp.await(() -> tags.getChildCount() > 1);
		assertEquals("卖萌", ((TextView) tags.getChildAt(1)).getText().toString());
		assertTrue(tags.getChildAt(1).performClick());
		// The picture's canvas holds the picture, the two stickers and the tag.
		assertEquals(4, ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.fl_beau_root)).getChildAt(0)).getChildCount());

		TestApp.click(editor, R.id.tv_right_title);
		PublishImageTextActivity publish = TestApp.open(editor, PublishImageTextActivity.class);
		ArrayList<String> urls = publish.getIntent().getStringArrayListExtra("imagesUrl");
		assertEquals(1, urls.size());
		assertFalse(same(mosaic, urls.get(0)));
	}

	/** A mosaic stroke stays when another brush size is picked; native graphics show it in the pixels. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anotherBrushSizeKeepsTheMosaic() throws Exception {
		// Black and white columns a pixel wide, which the mosaic greys.
		Bitmap stripes = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 128; y++) {
				stripes.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stripes.png");
		FileOutputStream out = new FileOutputStream(file);
		stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Activity mosaic = Robolectric.buildActivity(BeautifyMosaicActivity.class,
				new Intent().putExtra("imagePath", file.getPath())).setup().get();
		stroke(mosaic.findViewById(R.id.iv_content));
		TestApp.click(mosaic, R.id.iv_size_mosaic5);
		TestApp.click(mosaic, R.id.ib_confirm_mosaic);
		Bitmap saved = BitmapFactory.decodeFile(shadowOf(mosaic).getResultIntent().getStringExtra("imagePath"));
		assertEquals(128, Color.red(saved.getPixel(64, 64)), 40);
	}

	/**
	 * Two pictures from the picker: a long press on the strip's trailing add slot offers no
	 * deletion, deleting the picture before the chosen one keeps the chosen one for the editing,
	 * and 确定 can be tapped again after the user comes back from the publish screen.
	 */
	@Test
	public void theAddSlotStaysAndConfirmWorksAgain() throws Exception {
		TestApp.picture(Color.BLUE);
		TestApp.picture(Color.RED);
		BeautifyActivity editor = TestApp.editor(server, "13900000013", 2);

		AdapterView<?> strip = (AdapterView<?>) editor.findViewById(R.id.hlv_top_images);
		strip.getOnItemLongClickListener().onItemLongClick(strip, null, 2, 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("确定(2/9)", TestApp.text(editor.getWindow().getDecorView(), R.id.tv_right_title));

		// With the second picture chosen, the first is deleted: a sticker goes onto the one left.
		assertTrue(strip.getAdapter().getView(1, null, strip).findViewById(R.id.iv_image).performClick());
		strip.getOnItemLongClickListener().onItemLongClick(strip, null, 0, 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		ShadowLooper.idleMainLooper();
		sticker(editor, R.id.rb_paster_nav);
		assertEquals(2, ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.fl_beau_root)).getChildAt(0)).getChildCount());

		TestApp.click(editor, R.id.tv_right_title);
		TestApp.open(editor, PublishImageTextActivity.class);
		new Instrumentation().callActivityOnPause(editor);
		new Instrumentation().callActivityOnResume(editor);
		assertTrue(editor.findViewById(R.id.tv_right_title).isEnabled());
	}
}
