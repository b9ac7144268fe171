package com.selvomex.bbcommunity.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.TestApp;
import com.selvomex.bbcommunity.album2.MultiImageSelectorActivity;
import com.selvomex.bbcommunity.backend.BackendServer;
import com.selvomex.bbcommunity.ui.views.HorizontalListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * Picking pictures from the app's start: home's camera, and the multi-picker that the camera's
 * album button and the editor's add cell open. (The photo dialog's album, ImageGridActivity, is
 * in PublishTest, where it hands the publish screen its pictures.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoPickTest.PictureCamera.class)
public class PhotoPickTest {

	/** Robolectric's camera, whose shot is a picture that the test makes, in color (red unless a test sets another). */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		/**
		 * Static because Robolectric makes the shadow instances, so a test sets the color here and
		 * not on an instance.
		 */
		static int color = Color.RED;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Only the jpeg callback is called, and with a null camera; the shutter and raw
			// callbacks are never used.
			Bitmap shot = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
			shot.eraseColor(color);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The system makes the camera's preview surface; the shutter button takes the picture. */
	static void shoot(Activity camera) {
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.sv_carame_surface);
		SurfaceHolder holder = surface.getHolder();
		// Robolectric makes no real surface, so the activity's surface callbacks are called by
		// hand, as the system would, before the shutter.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, 0, surface.getWidth(), surface.getHeight());
		}
		// Tapping the shutter before the surface callbacks have run would shoot with no preview
		// set up.
		TestApp.click(camera, R.id.btn_camera_take_btn);
	}

	/**
	 * Whether the camera's picture is at path: the square under the title bar, as wide as the
	 * camera's frame. (Robolectric's legacy graphics turn and scale no pixels, so only the size
	 * tells.)
	 */
	private static boolean shot(String path, Activity camera) {
		Bitmap shot = BitmapFactory.decodeFile(path);
		int side = camera.findViewById(R.id.ll_carame).getWidth();
		// side > 0 makes sure the frame was laid out. For example, a 480-wide frame must give a
		// 480 x 480 picture.
		return side > 0 && shot.getWidth() == side && shot.getHeight() == side;
	}

	@Test
	public void theCameraShotOpensTheEditor() throws Exception {
		Activity home = TestApp.home(server, "13900000011");
		TestApp.click(home, R.id.rb_home_camera);
		CameraActivity camera = TestApp.open(home, CameraActivity.class);
		shoot(camera);
		BeautifyActivity editor = TestApp.open(camera, BeautifyActivity.class);
		// The camera closes once it has handed the shot to the editor.
		assertTrue(camera.isFinishing());
		ArrayList<String> shots = editor.getIntent().getStringArrayListExtra("select_result");
		assertEquals(1, shots.size());
		assertTrue(shot(shots.get(0), camera));
	}

	@Test
	public void thePickerAddsAShotToTheEditor() throws Exception {
		String photo = TestApp.picture(Color.BLUE);
		BeautifyActivity editor = TestApp.editor(server, "13900000016");
		TextView confirm = (TextView) editor.findViewById(R.id.tv_right_title);
		assertEquals("确定(1/9)", confirm.getText().toString());

		// The strip's last cell adds pictures through the picker, which hands them back.
		HorizontalListView strip = (HorizontalListView) editor.findViewById(R.id.hlv_top_images);
		ListAdapter cells = strip.getAdapter();
		// A fresh view for the last position is built from the adapter, so the click reaches the
		// add cell's own listener.
		assertTrue(cells.getView(cells.getCount() - 1, null, strip).findViewById(R.id.iv_image).performClick());
		MultiImageSelectorActivity picker = TestApp.open(editor, MultiImageSelectorActivity.class);
		// 8 = 9 at most, less the 1 already chosen.
		assertEquals(8, picker.getIntent().getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
		TestApp.click(picker, R.id.tv_right_title);
		// With nothing picked, confirm only shows this toast and the picker stays open.
		assertEquals("请至少选择一张照片", ShadowToast.getTextOfLatestToast());

		// Its first cell is the camera: closed once, then a shot, which the picker takes.
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		// Position 0 of the grid is the camera, not a picture.
		grid.performItemClick(null, 0, 0);
		CameraActivity camera = TestApp.open(picker, CameraActivity.class);
		// This button closes the camera without taking a shot.
		TestApp.click(camera, R.id.btn_carame_pictrues);
		assertTrue(camera.isFinishing());
		grid.performItemClick(null, 0, 0);
		camera = TestApp.open(picker, CameraActivity.class);
		shoot(camera);
		// The camera does not finish at the tap, so wait for it.
		TestApp.await(camera::isFinishing);
		shadowOf(picker).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(),
				shadowOf(camera).getResultIntent());
		// The picker finishes by itself with the shot, with no second confirm.
		assertEquals(BeautifyActivity.RETURN_CODE, shadowOf(picker).getResultCode());
		shadowOf(editor).receiveResult(picker.getIntent(), BeautifyActivity.RETURN_CODE,
				shadowOf(picker).getResultIntent());

		assertEquals("确定(2/9)", confirm.getText().toString());
		TestApp.click(editor, R.id.tv_right_title);
		ArrayList<String> urls = TestApp.open(editor, PublishImageTextActivity.class).getIntent()
				.getStringArrayListExtra("imagesUrl");
		// Pictures already chosen keep their place, and the new shot is added after them.
		assertEquals(photo, urls.get(0));
		assertTrue(shot(urls.get(1), camera));
	}
}
