/*
 * Scales a source image to fit the screen area, stacks it under a same-sized MosaicView inside a
 * centred container, and lets the user choose a block size and switch between painting and
 * reverting. onCreate reads the "imagePath" and "imageIndex" extras, and init measures the
 * display, builds the container and calls initBitmap, which decodes, scales and creates
 * mosaicView. The listeners share the current field with changeBrushType to keep the icon
 * highlight and the view's revert flag in step. On confirm, done captures the container's drawing
 * cache, so the saved JPEG holds the image and the mosaic as drawn on screen, at the scaled size.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.views.mosaic.MosaicView;
import com.selvomex.bbcommunity.utils.ToastUtil;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图像美化
 */
public class BeautifyMosaicActivityBK extends Activity {
	private String TEMP_PHOTO_FILE_NAME = "temp_beautify_mosaic.jpg";// 临时图片文件名
	private File mFileTemp;// 保存结果的临时图片文件
	private final Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;
	private String imagePath;
	private boolean isRun;
	private FrameLayout root, canvasRoot;// canvasRoot为image和mosaicView的容器
	public int beautifyW, beautifyH;// 展示图片的框的宽高
	private int imageWidth, imageHeight;// 图片的宽高
	private ImageView ivSize1, ivSize2, ivSize3, ivSize4, ivSize5, ivBrush, ivEraser;// 画笔大小和画笔橡皮擦
	private List<ImageView> ivSizeList;// 画笔大小列表
	private ImageView image;// 被划开的图形
	private MosaicView mosaicView;// 马赛克控件
	private ImageButton btnCancel, btnConfirm;// 取消和确定按钮
	private int current = 0;
	private final int BRUSH = 0, EARSER = 1;

	/** 默认画笔大小 */
	private int[] sizeDefArray = { R.drawable.ic_brush1_default, R.drawable.ic_brush2_default,
			R.drawable.ic_brush3_default, R.drawable.ic_brush4_default, R.drawable.ic_brush5_default };
	/** 选中画笔大小 */
	private int[] sizeSelArray = { R.drawable.ic_brush1_selected, R.drawable.ic_brush2_selected,
			R.drawable.ic_brush3_selected, R.drawable.ic_brush4_selected, R.drawable.ic_brush5_selected };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_beautify_mosaic);
		imagePath = getIntent().getStringExtra("imagePath");
		// The index is prefixed to the name, so imageIndex 3 writes "3temp_beautify_mosaic.jpg",
		// and a missing extra gives a 0 prefix.
		TEMP_PHOTO_FILE_NAME = getIntent().getIntExtra("imageIndex", 0) + TEMP_PHOTO_FILE_NAME;
		init();
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// beautifyW is the full screen width, and beautifyH is the screen height minus the y264
		// dimension; initBitmap fits the image inside this box.
		beautifyW = dm.widthPixels;
		beautifyH = (int) (dm.heightPixels - getResources().getDimension(R.dimen.y264));
		root = (FrameLayout) findViewById(R.id.fl_mosaic_root);

		ivSizeList = new ArrayList<ImageView>();
		ivSize1 = (ImageView) findViewById(R.id.iv_size_mosaic1);
		ivSize2 = (ImageView) findViewById(R.id.iv_size_mosaic2);
		ivSize3 = (ImageView) findViewById(R.id.iv_size_mosaic3);
		ivSize4 = (ImageView) findViewById(R.id.iv_size_mosaic4);
		ivSize5 = (ImageView) findViewById(R.id.iv_size_mosaic5);
		ivBrush = (ImageView) findViewById(R.id.iv_brush_mosaic);
		ivEraser = (ImageView) findViewById(R.id.iv_eraser_mosaic);

		btnCancel = (ImageButton) findViewById(R.id.ib_cancel_mosaic);
		btnConfirm = (ImageButton) findViewById(R.id.ib_confirm_mosaic);

		ivSize1.setOnClickListener(sizeListener);
		ivSize2.setOnClickListener(sizeListener);
		ivSize3.setOnClickListener(sizeListener);
		ivSize4.setOnClickListener(sizeListener);
		ivSize5.setOnClickListener(sizeListener);
		ivBrush.setOnClickListener(brushListener);
		ivEraser.setOnClickListener(brushListener);
		btnCancel.setOnClickListener(operationListener);
		btnConfirm.setOnClickListener(operationListener);
		ivSizeList.add(ivSize1);
		ivSizeList.add(ivSize2);
		ivSizeList.add(ivSize3);
		ivSizeList.add(ivSize4);
		ivSizeList.add(ivSize5);

		// The container is created here, not in the layout. image is added first so that
		// mosaicView, added later in initBitmap, is drawn above it.
		canvasRoot = new FrameLayout(this);
		root.addView(canvasRoot);
		image = new ImageView(this);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		canvasRoot.addView(image);

		initBitmap();
		setBrushSize(0);
		changeBrushType(BRUSH);
	}

	/**
	 * 初始化图片
	 */
	private void initBitmap() {
		if (!ValidateHelper.isEmptyString(imagePath)) {
			// The first decode only reads the bounds into outWidth and outHeight without
			// allocating pixels, which gives the size needed to work out the scale.
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;
			newOpts.inMutable = true;
			BitmapFactory.decodeFile(imagePath, newOpts);
			newOpts.inJustDecodeBounds = false;
			int width = newOpts.outWidth;
			int height = newOpts.outHeight;
			float scale = 1.0f;
			// Only the longer side is fitted. For example, 2000x1000 on a 1080-wide box gives
			// scale 0.54, so the result is 1080x540. A square image is fitted like a landscape
			// one, and a landscape image that overflows only in height is left as it is.
			if (width >= height && width > beautifyW) {
				scale = (float) beautifyW / width;
			} else if (width < height && height > beautifyH) {
				scale = (float) beautifyH / height;
			}
			// This guards against a non-positive scale, for example when beautifyH is zero or
			// negative because the subtracted dimension is at least the screen height; the image
			// then keeps its original size.
			if (scale <= 0) {
				scale = 1.0f;
			}
			// Casting to int truncates: 1000 * 0.54 gives 540, and 1001 * 0.54 = 540.54 also gives
			// 540.
			int nWidth = (int) (width * scale);
			int nHeight = (int) (height * scale);
			// The file is decoded again at full size and then resized with filtering; that
			// full-size bitmap is used only as the source of the scaled copy.
			Bitmap zoomBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imagePath), nWidth, nHeight, true);
			imageWidth = (int) (width * scale);
			imageHeight = (int) (height * scale);
			image.setImageBitmap(zoomBitmap);// 显示缩放后的图片
			// One LayoutParams instance is shared by the container and mosaicView, so both take
			// the exact scaled size, and the CENTER gravity centres them inside root.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
			params.gravity = Gravity.CENTER;
			canvasRoot.setLayoutParams(params);
			// mosaicView is created only in this branch, after the scaled bitmap exists, and it
			// gets the same bitmap and size as the visible image.
			mosaicView = new MosaicView(this, zoomBitmap, imageWidth, imageHeight);
			mosaicView.setLayoutParams(params);
			mosaicView.setBitmap(zoomBitmap);
			canvasRoot.addView(mosaicView);
		}
	}

	/**
	 * Highlights only the icon at index and resets the other four. Valid indexes are 0 to 4,
	 * matching the positions of the list and both arrays.
	 */
	private void setBrushSize(int index) {
		for (int i = 0; i < ivSizeList.size(); i++) {
			if (i == index) {
				ivSizeList.get(i).setImageResource(sizeSelArray[i]);
			} else {
				ivSizeList.get(i).setImageResource(sizeDefArray[i]);
			}
		}
	}

	private View.OnClickListener sizeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// These defaults apply when the clicked id matches no case: icon 1 is highlighted, but
			// the block size is 10 and not 15.
			int index = 0;
			int size = 10;
			switch (v.getId()) {
			case R.id.iv_size_mosaic1:
				index = 0;
				size = 15;
				break;
			case R.id.iv_size_mosaic2:
				index = 1;
				size = 20;
				break;
			case R.id.iv_size_mosaic3:
				index = 2;
				size = 25;
				break;
			case R.id.iv_size_mosaic4:
				index = 3;
				size = 30;
				break;
			case R.id.iv_size_mosaic5:
				index = 4;
				size = 35;
				break;
			default:
				break;
			}
			setBrushSize(index);
			// After every block-size change, the listener calls init() on the view.
			mosaicView.setBlockSize(size);
			mosaicView.init();
			// Choosing a size while the eraser is active returns to painting: the icon and current
			// are reset, and the revert flag is cleared.
			if (current == EARSER) {
				current = BRUSH;
				changeBrushType(BRUSH);
				mosaicView.setRevert(false);
			}
		}
	};

	private View.OnClickListener brushListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The brush clears revert mode and the eraser sets it. The icon highlight is updated
			// in the same step, so the selected tool always matches the view's mode.
			case R.id.iv_brush_mosaic:
				mosaicView.setRevert(false);
				changeBrushType(BRUSH);
				break;
			case R.id.iv_eraser_mosaic:
				mosaicView.setRevert(true);
				changeBrushType(EARSER);
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener operationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_cancel_mosaic:
				// Both buttons leave brush mode selected; cancel then closes without a result, and
				// confirm goes to done.
				mosaicView.setRevert(false);
				changeBrushType(BRUSH);
				finish();
				break;
			case R.id.ib_confirm_mosaic:
				mosaicView.setRevert(false);
				changeBrushType(BRUSH);
				done();
				break;
			default:
				break;
			}
		}
	};

	private void changeBrushType(int type) {
		// Values other than BRUSH and EARSER are ignored, and current is left unchanged.
		if (type == EARSER) {
			current = EARSER;
			ivBrush.setImageResource(R.drawable.ic_brush_default);
			ivEraser.setImageResource(R.drawable.ic_eraser_selected);
		} else if (type == BRUSH) {
			current = BRUSH;
			ivBrush.setImageResource(R.drawable.ic_brush_selected);
			ivEraser.setImageResource(R.drawable.ic_eraser_default);
		}
	}

	public void done() {
		// isRun stops a second capture from starting while one is in progress, and it is cleared
		// after both success and failure.
		if (!isRun) {
			isRun = true;
			if (canvasRoot != null) {
				// The drawing cache renders canvasRoot with both children, so the result is the
				// scaled image with the mosaic layer on top, not the original full-resolution
				// file.
				canvasRoot.setDrawingCacheEnabled(true);
				canvasRoot.buildDrawingCache();
				Bitmap result = canvasRoot.getDrawingCache();
				createTempFile();
				if (saveOutput(result)) {
					Intent it = new Intent();
					it.putExtra("imagePath", mFileTemp.getPath());
					// The caller receives result code 8467, with the saved file's path in the
					// "imagePath" extra.
					setResult(8467, it);// 结果码
					finish();// 结束
				} else {
					ToastUtil.showLongToast("保存失败!");
				}
				isRun = false;
			}
		}
	}

	/**
	 * Returns false if there is no bitmap or no target file, or if opening the stream throws.
	 * Otherwise the bitmap is written as a JPEG at quality 90, and the passed bitmap is recycled
	 * before true is returned, so it must not be used afterwards.
	 */
	private boolean saveOutput(Bitmap bmp) {
		if (bmp == null) {
			return false;
		}
		if (mFileTemp == null) {
			return false;
		}
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(mFileTemp.getPath());
			if (outputStream != null) {
				bmp.compress(mOutputFormat, 90, outputStream);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			// The stream is closed in finally, so it is also released when the write throws.
			closeSilently(outputStream);
		}
		bmp.recycle();
		return true;
	}

	/**
	 * A null argument is ignored, and any Throwable raised by close is swallowed.
	 */
	public void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Throwable t) {

		}
	}

	/**
	 * 确定临时图片文件的路径
	 */
	private void createTempFile() {
		// When external storage is mounted, the file goes in its root; otherwise it goes in the
		// app's internal files directory. Each save under the same index replaces the previous
		// file.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
	}
}
