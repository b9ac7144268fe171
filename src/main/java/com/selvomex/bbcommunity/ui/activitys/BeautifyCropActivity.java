package com.selvomex.bbcommunity.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.utils.ImageUtils;
import com.selvomex.bbcommunity.utils.ToastUtil;

import java.io.File;

/**
 * Shows one image under a crop frame the user moves and resizes, saves the part inside the frame
 * as JPEG and returns its path in "imagePath" with result code BeautifyActivity.CROP.
 */
public class BeautifyCropActivity extends BeautifySubBaseActivity {

	/**
	 * The image index is put in front of this name so crops of different images go to separate
	 * files.
	 */
	private static final String TEMP_PHOTO_FILE_NAME = "temp_beautify_crop.jpg";

	private ImageView mImageView;
	private CropOverlayView mOverlay;
	private Bitmap mBitmap;
	private int mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_beautify_crop);
		mImagePath = getIntent().getStringExtra(PATH);
		mIndex = getIntent().getIntExtra(PATH_INDEX, 0);

		findViewById(R.id.tv_cancel_crop).setOnClickListener(onClickListener);
		findViewById(R.id.tv_confirm_crop).setOnClickListener(onClickListener);
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		mOverlay = (CropOverlayView) findViewById(R.id.crop_overlay);

		// Null when the path is missing or undecodable; confirm then reports a failure.
		mBitmap = BitmapFactory.decodeFile(mImagePath);
		mImageView.setImageBitmap(mBitmap);
		// The view's size and image matrix are known only after layout, so the frame is set there
		// and not here.
		mImageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * Once the image is laid out, the frame is limited to the area the image covers on screen.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			RectF shown = getShownImageRect();
			// This listener fires on every layout pass; hasBounds keeps a later pass from
			// resetting a frame the user has moved.
			if (shown != null && !mOverlay.hasBounds()) {
				mOverlay.setBounds(shown);
			}
		}
	};

	/**
	 * The rectangle, in view coordinates, that the bitmap covers inside the image view.
	 */
	private RectF getShownImageRect() {
		// Width 0 means the view is not laid out yet, so its image matrix cannot place the bitmap.
		if (mBitmap == null || mImageView.getWidth() == 0) {
			return null;
		}
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		Matrix matrix = new Matrix(mImageView.getImageMatrix());
		matrix.mapRect(rect);
		// The image matrix maps into the padded content area, so the padding is added to get view
		// coordinates.
		rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
		return rect;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_cancel_crop) {
				finish();
			} else if (id == R.id.tv_confirm_crop) {
				Bitmap cropped = crop();
				// A result is set only when both the crop and the file write succeed; otherwise
				// the screen stays open for another try.
				if (cropped != null && saveOutput(cropped)) {
					Intent data = new Intent();
					// mFileTemp was set by saveOutput in the condition above.
					data.putExtra(PATH, mFileTemp.getPath());
					setResult(BeautifyActivity.CROP, data);
					finish();
				} else {
					ToastUtil.showLongToast("图片裁剪失败!");
				}
			}
		}
	};

	/**
	 * Cuts the part of the bitmap under the frame, mapping the frame from screen to bitmap pixels.
	 */
	private Bitmap crop() {
		RectF shown = getShownImageRect();
		// A zero-size shown rectangle would mean dividing by zero in the scales below.
		if (shown == null || !mOverlay.hasBounds() || shown.width() <= 0 || shown.height() <= 0) {
			return null;
		}
		RectF frame = mOverlay.getCropRect();
		// Example: a 2000 px wide bitmap shown 500 px wide gives scaleX 4, so a frame edge 100 px
		// right of the image's left edge is bitmap column 400.
		float scaleX = mBitmap.getWidth() / shown.width();
		float scaleY = mBitmap.getHeight() / shown.height();
		int left = clamp(Math.round((frame.left - shown.left) * scaleX), 0, mBitmap.getWidth() - 1);
		int top = clamp(Math.round((frame.top - shown.top) * scaleY), 0, mBitmap.getHeight() - 1);
		// right is at least left + 1 and bottom at least top + 1. createBitmap therefore always
		// gets a width and height of one or more inside the bitmap, even for a frame off the
		// image.
		int right = clamp(Math.round((frame.right - shown.left) * scaleX), left + 1, mBitmap.getWidth());
		int bottom = clamp(Math.round((frame.bottom - shown.top) * scaleY), top + 1, mBitmap.getHeight());
		return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Writes the bitmap at JPEG quality 90 to a temp file named after the image's index, e.g.
	 * "2temp_beautify_crop.jpg", on external storage when mounted, else in the private files.
	 */
	private boolean saveOutput(Bitmap bitmap) {
		String name = mIndex + TEMP_PHOTO_FILE_NAME;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), name);
		} else {
			mFileTemp = new File(getFilesDir(), name);
		}
		return ImageUtils.saveJpeg(bitmap, mFileTemp.getPath());
	}

	/**
	 * Crop frame over the image: the area outside the frame is dimmed; dragging inside the frame
	 * moves it, dragging near a corner resizes it. The frame always stays inside the bounds.
	 */
	public static class CropOverlayView extends View {

		private static final int NONE = 0;
		private static final int MOVE = 1;
		private static final int LEFT_TOP = 2;
		private static final int RIGHT_TOP = 3;
		private static final int LEFT_BOTTOM = 4;
		private static final int RIGHT_BOTTOM = 5;

		private RectF bounds;
		private RectF cropRect;
		private Paint maskPaint = new Paint();
		private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float cornerSlop;
		private float minSize;
		private int mode = NONE;
		private float lastX, lastY;

		public CropOverlayView(Context context, AttributeSet attrs) {
			super(context, attrs);
			float density = getResources().getDisplayMetrics().density;
			// Slop and minimum size are in dp. At density 3 a corner grabs within 72 px and the
			// frame stays at least 144 px.
			cornerSlop = 24 * density;
			minSize = 48 * density;
			// Alpha 0x99 is 153 of 255, about 60% opaque black.
			maskPaint.setColor(0x99000000);
			framePaint.setColor(0xFFFFFFFF);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(2 * density);
		}

		public boolean hasBounds() {
			return bounds != null;
		}

		/**
		 * Limits the frame to bounds and starts it at the middle 80% of them.
		 */
		public void setBounds(RectF bounds) {
			// Copied so later changes to the caller's rectangle do not move the limits.
			this.bounds = new RectF(bounds);
			float dx = bounds.width() * 0.1f;
			float dy = bounds.height() * 0.1f;
			// Example: bounds 0,0-1000,800 give a starting frame of 100,80-900,720.
			cropRect = new RectF(bounds.left + dx, bounds.top + dy, bounds.right - dx, bounds.bottom - dy);
			invalidate();
		}

		public RectF getCropRect() {
			// A copy, so callers cannot move the frame by changing it.
			return new RectF(cropRect);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (cropRect == null) {
				return;
			}
			// Four rectangles around the frame dim everything outside it without covering the
			// inside.
			canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
			canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
			canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
			canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);
			canvas.drawRect(cropRect, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (cropRect == null) {
				return false;
			}
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mode = findMode(x, y);
				lastX = x;
				lastY = y;
				// Returning false for a touch outside the frame means this view gets no move or up
				// events for that gesture.
				return mode != NONE;
			case MotionEvent.ACTION_MOVE:
				if (mode == MOVE) {
					move(x - lastX, y - lastY);
				} else if (mode != NONE) {
					resize(x, y);
				}
				lastX = x;
				lastY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				return true;
			default:
				return true;
			}
		}

		private int findMode(float x, float y) {
			// Corners are tested before the interior, so a touch near a corner inside the frame
			// resizes it rather than moving it.
			if (near(x, y, cropRect.left, cropRect.top)) {
				return LEFT_TOP;
			} else if (near(x, y, cropRect.right, cropRect.top)) {
				return RIGHT_TOP;
			} else if (near(x, y, cropRect.left, cropRect.bottom)) {
				return LEFT_BOTTOM;
			} else if (near(x, y, cropRect.right, cropRect.bottom)) {
				return RIGHT_BOTTOM;
			} else if (cropRect.contains(x, y)) {
				return MOVE;
			}
			return NONE;
		}

		private boolean near(float x, float y, float cornerX, float cornerY) {
			return Math.abs(x - cornerX) <= cornerSlop && Math.abs(y - cornerY) <= cornerSlop;
		}

		private void move(float dx, float dy) {
			// The delta is clamped so the whole frame stays inside the bounds; a move never
			// changes the frame's size.
			dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, dx));
			dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
		}

		/**
		 * Moves the held corner to x, y, keeping the frame inside the bounds and at least minSize
		 * wide and high (or as large as the bounds when they are smaller).
		 */
		private void resize(float x, float y) {
			float minW = Math.min(minSize, bounds.width());
			float minH = Math.min(minSize, bounds.height());
			if (mode == LEFT_TOP || mode == LEFT_BOTTOM) {
				// The outer max is applied last, so when the bounds and the minimum size conflict,
				// the bounds win.
				cropRect.left = Math.max(bounds.left, Math.min(x, cropRect.right - minW));
			} else {
				cropRect.right = Math.min(bounds.right, Math.max(x, cropRect.left + minW));
			}
			if (mode == LEFT_TOP || mode == RIGHT_TOP) {
				cropRect.top = Math.max(bounds.top, Math.min(y, cropRect.bottom - minH));
			} else {
				cropRect.bottom = Math.min(bounds.bottom, Math.max(y, cropRect.top + minH));
			}
		}
	}
}
