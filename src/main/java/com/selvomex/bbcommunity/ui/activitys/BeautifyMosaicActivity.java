/*
 * Lets the user paint a mosaic over one image, pick one of five stroke widths, switch between
 * brush and eraser, and save the result as a temporary JPEG whose path goes back to the caller.
 * onCreate reads the "imagePath" and "imageIndex" extras, then init finds the views, attaches the
 * three click listeners and loads the image into the MosaicView. The listeners and changeBrushType
 * share the current field, which keeps the highlighted icon in step with the view's erase mode.
 * done picks the output file, passes its path to the view and returns it only when the view's save
 * reports success.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.views.mosaic2.MosaicView;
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
public class BeautifyMosaicActivity extends Activity {
	private String TEMP_PHOTO_FILE_NAME = "temp_beautify_mosaic.jpg";// 临时图片文件名
	private File mFileTemp;// 保存结果的临时图片文件
	private final Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;
	private String imagePath;
	private boolean isRun;
	private int imageWidth, imageHeight;// 图片的宽高
	private ImageView ivSize1, ivSize2, ivSize3, ivSize4, ivSize5, ivBrush, ivEraser;// 画笔大小和画笔橡皮擦
	private List<ImageView> ivSizeList;// 画笔大小列表
	private ImageButton btnCancel, btnConfirm;// 取消和确定按钮
	private int current = 0;
	private final int BRUSH = 0, EARSER = 1;

	/** 默认画笔大小 */
	private int[] sizeDefArray = { R.drawable.ic_brush1_default, R.drawable.ic_brush2_default,
			R.drawable.ic_brush3_default, R.drawable.ic_brush4_default, R.drawable.ic_brush5_default };
	/** 选中画笔大小 */
	private int[] sizeSelArray = { R.drawable.ic_brush1_selected, R.drawable.ic_brush2_selected,
			R.drawable.ic_brush3_selected, R.drawable.ic_brush4_selected, R.drawable.ic_brush5_selected };
	
	/** 马赛克图片视图 */
	private MosaicView mvImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_beautify_mosaic);
		imagePath = getIntent().getStringExtra("imagePath");
		// The index becomes a prefix, so imageIndex 2 gives "2temp_beautify_mosaic.jpg" and a
		// missing extra gives "0temp_beautify_mosaic.jpg"; images with different indices are
		// therefore written to different files.
		TEMP_PHOTO_FILE_NAME = getIntent().getIntExtra("imageIndex", 0) + TEMP_PHOTO_FILE_NAME;
		init();
	}

	private void init() {
		ivSizeList = new ArrayList<ImageView>();
		// The layout's iv_content view is cast to MosaicView, so it must be that type in
		// act_beautify_mosaic.
		mvImage = (MosaicView) findViewById(R.id.iv_content);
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
		// The list order must match sizeDefArray and sizeSelArray, because setBrushSize pairs list
		// position i with array entry i.
		ivSizeList.add(ivSize1);
		ivSizeList.add(ivSize2);
		ivSizeList.add(ivSize3);
		ivSizeList.add(ivSize4);
		ivSizeList.add(ivSize5);

		// setBrushSize(0) only highlights the first icon and does not call setPathWidth, so the
		// view's width stays as it was until a size icon is tapped.
		initBitmap();
		setBrushSize(0);
		changeBrushType(BRUSH);
	}

	/**
	 * 初始化图片
	 */
	private void initBitmap() {
		// A null or empty path skips loading, and the view is left without a source image.
		if (!ValidateHelper.isEmptyString(imagePath)) {
			mvImage.setSrcPath(imagePath);
		}
	}

	/**
	 * Highlights only the icon at index and resets the other four. Valid indexes are 0 to 4; any
	 * other value leaves all five icons in their default look.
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
			// These defaults apply only when the clicked id matches no case. Icon 1 is then
			// highlighted, but the width is 10 instead of the 15 that icon 1 normally sets.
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
			// The new width applies to the strokes still to come; those drawn so far stay.
			mvImage.setPathWidth(size);
			// Picking a size while the eraser is active switches back to the brush, so the new
			// width is used for painting and not for erasing.
			if (current == EARSER) {
				current = BRUSH;
				changeBrushType(BRUSH);
				mvImage.setErase(false);
			}
		}
	};

	private View.OnClickListener brushListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_brush_mosaic:
				// The view's erase flag and the icon state are always changed together, so the
				// highlighted tool matches what the next stroke does.
				mvImage.setErase(false);
				changeBrushType(BRUSH);
				break;
			case R.id.iv_eraser_mosaic:
				mvImage.setErase(true);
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
				// Both buttons first reset to brush mode; cancel then closes without writing
				// anything, and confirm hands over to done, which may keep the screen open.
				mvImage.setErase(false);
				changeBrushType(BRUSH);
				finish();
				break;
			case R.id.ib_confirm_mosaic:
				mvImage.setErase(false);
				changeBrushType(BRUSH);
				done();
				break;
			default:
				break;
			}
		}
	};

	private void changeBrushType(int type) {
		// Values other than BRUSH and EARSER are ignored, and current keeps its previous value.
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
		// isRun blocks a second save from starting while one is running. It is cleared after both
		// success and failure, so after a failed save the user can tap confirm again.
		if (!isRun) {
			isRun = true;
			createTempFile();
			// The output path must be set before save(), because save() writes to that path.
			mvImage.setOutPath(mFileTemp.getAbsolutePath());
			if (mvImage.save()) {
				Intent it = new Intent();
				it.putExtra("imagePath", mFileTemp.getPath());
				// The caller receives BeautifyActivity.MOSAIC as the result code together with the
				// saved file path in the "imagePath" extra.
				setResult(BeautifyActivity.MOSAIC, it);// 结果码
				finish();// 结束
			} else {
				// On failure the activity stays open and no result is set.
				ToastUtil.showLongToast("保存失败!");
			}
			isRun = false;
		}
	}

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
			closeSilently(outputStream);
		}
		bmp.recycle();
		return true;
	}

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
		// When external storage is mounted, the file is placed in its root; otherwise it goes to
		// the app's internal files directory. The same name is used every time, so a later save
		// for the same index replaces the earlier file.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
	}
}
